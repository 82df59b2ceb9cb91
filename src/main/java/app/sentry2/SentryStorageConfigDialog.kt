/*
 * Shows a dialog for picking a custom sentry storage size in whole GB with a seek bar. On view
 * creation it wires the buttons and slider. It then works out from the card's total and free space
 * how many GB can be allotted, sets the slider range, and loads a usage breakdown on a background
 * coroutine. It shares SentrySettingViewModel with its parent fragment, and the confirm button
 * saves the slider value as the last, custom storage option before dismissing.
 */
package app.sentry2

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.backlight.ConfigHelper
import app.binding.SeekBarPanelBinding
import app.camera3.CameraConfigLiveData
import app.config.AppConfig
import app.dialog5.BaseDialogFragment
import app.media.FileUtils
import app.storage.StoragePaths
import com.pelreza.escort_auto.R
import data.escort.AppDatabaseHolder
import device2.SdCardInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import colors.ColorHelper
import spans.appendColorSpan
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToLong

class SentryStorageConfigDialog : BaseDialogFragment(), SeekBar.OnSeekBarChangeListener {

    lateinit var binding: SeekBarPanelBinding

    /**
     * Scoped to the parent fragment so the dialog edits the same model as the settings screen;
     * with no parent it resolves to null and every model call is skipped.
     */
    private val viewModel = lazy {
        val host = parentFragment
        if (host != null) ViewModelProvider(host)[SentrySettingViewModel::class.java] else null
    }

    private val settingViewModel: SentrySettingViewModel? get() = viewModel.value

    init {
        setLandscapeWidthRatio(0.32f)
        setPortraitWidthRatio(0.68f)
        setCancelable2(false)
        setTransparentBackground(true)
    }

    companion object{
        fun show(fm: FragmentManager) {
            val ft = fm.beginTransaction()
            // Any dialog already added under this tag is removed in the same transaction, so at
            // most one instance is present.
            val prev = fm.findFragmentByTag("SentryCycleStorageConfigDialog") as? SentryStorageConfigDialog
            prev?.let { ft.remove(it) }
            ft.add(SentryStorageConfigDialog(), "SentryCycleStorageConfigDialog")
            ft.commit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SeekBarPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        loadStorageInfo()
    }

    /** 初始化数据 */
    private fun loadStorageInfo() {
        // 总大小、剩余可用
        val unit = 1024L * 1024L * 1024L
        val total = FileUtils.getTotalSize(SdCardInfo.getDefault().path)
        val available = FileUtils.getAvailableSize(SdCardInfo.getDefault().path)
        // Space held for the recorder counts only on the default card, as the larger of the bytes
        // in files directly under the card root and the configured maximum.
        val cacheUsedSizeInByte = if (AppConfig.sdCardInfo == SdCardInfo.getDefault()) {
            val reservedReal = File(SdCardInfo.getDefault().path).listFiles()?.sumOf { it.length() } ?: 0L
            val reserved = CameraConfigLiveData.value?.maxStorageSize?.size ?: 0L
            max(reservedReal, reserved)
        } else {
            0L
        }
        // 剩余可用量
        val remaining = ceil(available - total * 0.1 - cacheUsedSizeInByte).roundToLong()

        // 总大小(GB)
        val totalGB = (total / unit).toInt()
        // 已使用的产品存储量
        val usedBytes = File(StoragePaths.videoDir).listFiles()?.sumOf { it.length() } ?: 0L
        // In GiB units: total 64, available 30 and cache 10 give remaining 30 − 6.4 − 10 = 13.6;
        // with 2 of sentry videos the maximum is 15.6, truncated to 15. When remaining is 0 or
        // less, only the space already used counts, rounded up, so 2.5 gives 3.
        val maxStorageInGB = if (remaining <= 0L) ceil(usedBytes / unit.toFloat()).toInt() else ((remaining + usedBytes) / unit).toInt()

        binding.titleText.text = resources.getString(
            R.string.cycle_storage_summary,
            totalGB,
            maxStorageInGB
        )

        // 可调最大量
        val maxS = settingViewModel?.state3?.value?.customStorageInGB ?: 0
        // Below 1 GB the confirm button is disabled and the slider keeps its defaults.
        if (maxStorageInGB < 1){
            binding.secondText.isEnabled = false
        }else{
            binding.secondText.isEnabled = true
            // A saved custom size outside 0..max is replaced by the maximum. The range comes first, as
            // a progress beyond the slider's current maximum is cut to it.
            binding.seekBar.max = maxStorageInGB
            binding.seekBar.progress = if (maxS in 0..maxStorageInGB) maxS else maxStorageInGB
        }
        // 占用详情仅在默认存储卡下显示
        if (AppConfig.sdCardInfo != SdCardInfo.getDefault()) {
            binding.fourthText.visibility = View.GONE
        } else {
            // A fragment that is no longer attached loads no breakdown.
            val ctx = context ?: return
            // Database counts and file sizes are read on the IO dispatcher, and the built text is
            // applied on Main.
            lifecycleScope.launch(Dispatchers.IO) {
                val tip = ColorHelper.getColor(ctx, R.color.color_blue)
                val span = SpannableStringBuilder().also {
                    val storageUsed = AppDatabaseHolder.sessionDao.countByRootAndLock(-1, SdCardInfo.getDefault().path)
                    val used = FileUtils.formatFileSize(storageUsed).replace(" ", "")
                    // 最大容量
                    val configuration = CameraConfigLiveData.value
                    val max = configuration?.maxStorageSize?.size ?: 0L
                    val storageReservedStr = FileUtils.formatFileSize(max).replace(" ", "")
                    it.append("记录仪占用:")
                    it.appendColorSpan("$used/$storageReservedStr", tip, false)
                    it.append(",")

                    it.append("哨兵占用:")
                    val sentryUsed = AppDatabaseHolder.sessionDao.countByRootAndLock(-1, StoragePaths.videoDir)//只要哨兵文件
                    val sentryUsedGb = FileUtils.formatFileSize(sentryUsed).replace(" ", "")
                    // The sentry maximum comes from a fresh load of the stored configuration, not
                    // from the shared model.
                    val sentryMax = FileUtils.formatFileSize(ConfigHelper.loadConfig().getMaxStorageBytes()).replace(" ", "")//哨兵最大大小
                    it.appendColorSpan("$sentryUsedGb/${sentryMax}", tip, false)
                }.let {
                    SpannedString(it)
                }
                withContext(Dispatchers.Main) {
                    binding.fourthText.visibility = View.VISIBLE
                    binding.fourthText.text = span
                }
            }
        }
    }

    /** 绑定点击/拖拽事件 */
    private fun bindListeners() {
        binding.firstText.setOnClickListener { dismiss() }
        binding.secondText.setOnClickListener {
            // Saves through the custom option with the slider value; selectQuantity ignores 0, so
            // confirming at 0 only dismisses.
            val index = settingViewModel?.levelList?.lastIndex?:return@setOnClickListener
            settingViewModel?.selectQuantity(index,binding.seekBar.progress)
            dismiss()
        }
        binding.seekBar.setOnSeekBarChangeListener(this)
    }

    private fun showSizeLabel(gb: Int) {
        binding.fifthText.text = "${gb}GB"
    }
    /**
     * The label follows every progress change, including the one set in code by loadStorageInfo.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        showSizeLabel(progress)
    }
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        seekBar?.let { showSizeLabel(it.progress) }
    }
}
