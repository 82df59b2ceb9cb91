/*
 * Shows a non-cancelable slider dialog that lets the user pick a size in whole units, up to a
 * limit worked out from the storage returned by AppConfig.sdCardInfo?.getBaseDir() and from
 * session totals read through sessionDao. onViewCreated sets the slider range and restores a saved
 * custom size, then fills a summary line. For the default card, a coroutine also builds a coloured
 * usage line. Confirming posts the slider value as a fragment result under "key_request", which
 * the listener set up in show forwards to the caller's callback.
 */
package com.pelreza.escort_auto.ui.main.service.laboratory

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import app.camera3.CameraConfigLiveData
import com.pelreza.escort_auto.R
import app.config.AppConfig
import data.escort.AppDatabaseHolder
import app.binding.SliderTextBinding
import device2.SdCardInfo
import app.dialog5.BaseDialogFragment
import app.media.model.CameraSettingConfig
import app.backlight.ConfigHelper
import spans.appendColorSpan
import app.storage.StoragePaths
import app.media.FileUtils
import java.io.File
import kotlin.math.ceil
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 更新循环存储对话框
 * 基于滑块布局的对话框
 */
class UpdateLoopStorageDialog : BaseDialogFragment(), View.OnClickListener {

    companion object {

        /**
         * A previous dialog under the same tag is removed in the same transaction that adds the
         * new one, so only one of these dialogs stays open. The callback gets "key_result", or 0
         * if the bundle lacks it.
         */
        fun show(fm: FragmentManager, callback: (size: Int) -> Unit) {
            val ft = fm.beginTransaction()
            val prev = fm.findFragmentByTag("UpdateLoopStorageDialog")

            prev?.let {
                if (prev is UpdateLoopStorageDialog) {
                    ft.remove(prev)
                }
            }

            UpdateLoopStorageDialog().apply {
                this.show(ft, "UpdateLoopStorageDialog")
                this.setFragmentResultListener("key_request") { _, bundle ->
                    callback(bundle.getInt("key_result", 0))
                }
            }
        }
    }

    init {
        setLandscapeWidthRatio(0.32f)
        setPortraitWidthRatio(0.68f)
        setCancelable2(false)
        setTransparentBackground(true)
    }

    /**
     * This is non-null only between onCreateView and onDestroyView; requireBinding throws outside
     * that window.
     */
    private var binding: SliderTextBinding? = null
    private fun requireBinding(): SliderTextBinding = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return SliderTextBinding.inflate(layoutInflater).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置点击监听器
        requireBinding().firstText.setOnClickListener(this)
        requireBinding().secondText.setOnClickListener(this)

        // The value label and the slider's own label both truncate the float value, so 7.9 is
        // shown as 7.
        requireBinding().slider.addOnChangeListener { _, value, _ ->
            requireBinding().valueText.text = resources.getString(R.string.format_ring_time_gb, value.toInt())
        }
        requireBinding().slider.setLabelFormatter { value ->
            resources.getString(R.string.format_ring_time_gb, value.toInt())
        }

        // With no base dir, the method returns here, so the slider keeps its layout range and the
        // summary text stays unset.
        val sdCardInfo = AppConfig.sdCardInfo?.getBaseDir() ?: return

        // Holds back 10% of the total, so with 64 GiB total and 20 GiB free, canUseSizeBytes is 20
        // − 6.4 = 13.6 GiB in bytes.
        val prePercent = 0.1
        val totalSizeBytes = FileUtils.getTotalSize(sdCardInfo)
        val totalSizeGB = (totalSizeBytes / 1024 / 1024 / 1024).toInt()
        val canUseSizeBytes =
            FileUtils.getAvailableSize(sdCardInfo) - totalSizeBytes * prePercent
        val config = ConfigHelper.loadConfig()
        // This reserve applies only on the default card with the config enabled. It takes the
        // larger of the configured maximum and the bytes already in videoDir. listFiles only sums
        // top-level entries, and a null listing counts as 0.
        val preUseBytes =
            if (AppConfig.sdCardInfo == SdCardInfo.getDefault() && config.enable) {
                val max = config.getMaxStorageBytes()
                val fileSum = File(StoragePaths.videoDir).listFiles()?.sumOf { it.length() } ?: 0L
                maxOf(max, fileSum)
            } else {
                0L
            }
        val canUseGB = ceil(canUseSizeBytes - preUseBytes).roundToLong()
        val currentUseGB =
            AppDatabaseHolder.sessionDao.countByRootAndLock(-1, sdCardInfo)
        // If nothing is left (≤ 0), the limit is the current total rounded up, so 1610612736 /
        // 1073741824 = 1.5 becomes 2. Otherwise the sum is truncated, so 3758096384 bytes gives 3.
        val userableGB = if (canUseGB <= 0) {
            val ceil = ceil(currentUseGB / 1073741824f).toInt()
            ceil
        } else {
            val userableSizeBytes = canUseGB + currentUseGB
            (userableSizeBytes / 1024 / 1024 / 1024).toInt()
        }
        requireBinding().thirdText.text =
            resources.getString(R.string.format_parking_videos_can_use_size, totalSizeGB, userableGB)
        // Below 1, the range is left as it was and the confirm text is disabled. clampSliderValue
        // then does nothing.
        if (userableGB >= 1) {
            requireBinding().slider.valueFrom = 0f
            requireBinding().slider.valueTo = userableGB.toFloat()
            requireBinding().secondText.isEnabled = true
        } else {
            requireBinding().secondText.isEnabled = false
        }
        // findLast takes the last entry whose index matches the custom option, if storageSizes has
        // one.
        val customSizeGB =
            CameraConfigLiveData.storageSizes.value?.findLast { it.index == CameraSettingConfig.MaxStorageSize.custom().index }?.sizeGb
        customSizeGB?.let {
            clampSliderValue(customSizeGB)
        }

        if (AppConfig.sdCardInfo != SdCardInfo.getDefault()) {
            requireBinding().fifthText.isVisible = false
        } else {
            val context = context ?: return
            // The DAO reads and formatting run on Dispatchers.Default. Only the finished
            // SpannedString, an immutable copy of the builder, is passed to the main thread for
            // the view update.
            lifecycleScope.launch(Dispatchers.Default) {
                val color = ContextCompat.getColor(context, R.color.orange)
                val builder = SpannableStringBuilder()

                val recordSizeBytes =
                    AppDatabaseHolder.sessionDao.countByRootAndLock(-1, FileUtils.getWorkDir())
                // The formatted sizes have their spaces removed, so each pair reads as used/limit
                // with no gaps.
                val recordSizeBytesEx = FileUtils.formatFileSize(recordSizeBytes).replace(" ", "")
                val configSize =
                    CameraConfigLiveData.value?.maxStorageSize?.size ?: 0L
                val configSizeEx = FileUtils.formatFileSize(configSize).replace(" ", "")
                builder.append("记录仪占用:")
                builder.appendColorSpan("$recordSizeBytesEx/$configSizeEx", color, false)

                builder.append(",")

                builder.append("哨兵占用:")
                val parkSizeBytes = AppDatabaseHolder.sessionDao.countByRootAndLock(
                    -1,
                    StoragePaths.videoDir
                )
                val parkMaxBytes = ConfigHelper.loadConfig().getMaxStorageBytes()
                val parkSizeBytesEx = FileUtils.formatFileSize(parkSizeBytes).replace(" ", "")
                val parkMaxBytesEx = FileUtils.formatFileSize(parkMaxBytes).replace(" ", "")
                builder.appendColorSpan("$parkSizeBytesEx/$parkMaxBytesEx", color, false)
                val result = SpannedString(builder)
                withContext(Dispatchers.Main) {

                    requireBinding().fifthText.isVisible = true
                    requireBinding().fifthText.text = result
                }
            }
        }
    }


    /**
     * The first text dismisses with no result. The second posts the truncated slider value first
     * and then dismisses, so the result is set before the dialog goes away.
     */
    override fun onClick(view: View?) {
        when (view) {
            requireBinding().firstText -> {
                dismiss()
            }

            requireBinding().secondText -> {
                setFragmentResult(
                    "key_request",
                    bundleOf("key_result" to requireBinding().slider.value.toInt())
                )
                dismiss()
            }
        }
    }

    /**
     * Out-of-range values go to the top of the range, not the nearest end. With a range of 0..12,
     * 5 stays 5 and 20 becomes 12, and a negative value would also become 12.
     */
    private fun clampSliderValue(value: Int) {
        if (!requireBinding().secondText.isEnabled) {
            return
        }
        val maxSize = requireBinding().slider.valueTo.toInt()
        val minSize = requireBinding().slider.valueFrom.toInt()
        requireBinding().slider.value = if (value in minSize..maxSize) {
            value.toFloat()
        } else {
            maxSize.toFloat()
        }
    }
}
