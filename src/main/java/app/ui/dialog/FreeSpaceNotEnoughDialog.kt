/*
 * Shows a dialog that breaks down storage space on the selected card. Once the view is created, a
 * coroutine on the IO dispatcher reads the card's total and free size and usage sums from the
 * session database. It builds colored label strings from these, then switches to the main thread
 * to fill text3 through text6. The layout depends on whether the selected card equals the default
 * card. The default card shows lock usage plus two used/limit lines; any other card shows cycle
 * and lock usage and hides text6. The view binding is valid only between onCreateView and
 * onDestroyView.
 */
package app.ui.dialog

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.dialog5.BaseDialogFragment
import app.binding.SevenTextBinding
import app.camera3.CameraConfigLiveData
import app.config.AppConfig
import data.escort.AppDatabaseHolder
import app.media.FileUtils
import com.pelreza.escort_auto.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import device2.SdCardInfo
import app.backlight.ConfigHelper
import spans.appendColorSpan
import app.storage.StoragePaths
import kotlin.math.ceil
import kotlin.math.roundToLong

class FreeSpaceNotEnoughDialog : BaseDialogFragment() {

    /**
     * The width ratio is set per orientation, and the dialog cannot be cancelled by the back key
     * or an outside tap, so text1's close handler is its way out here.
     */
    init {
        setLandscapeWidthRatio(0.35f)
        setPortraitWidthRatio(0.68F)
        setTransparentBackground(true)
        isCancelable = false
    }
    private var _binding: SevenTextBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    override fun onCreateView(
        inflater: LayoutInflater, 
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return SevenTextBinding.inflate(inflater, container, false).apply {
            _binding = this
        }.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
    private fun initView() {
        // Each early return below leaves the text views as the layout defines them.
        lifecycleScope.launch(Dispatchers.IO) {
            val ctx = context ?: return@launch
            val sdCardInfo = AppConfig.sdCardInfo ?: return@launch
            val baseDir = (sdCardInfo.getBaseDir() ?: return@launch)
            val total = FileUtils.getTotalSize(baseDir)
            val free = FileUtils.getAvailableSize(baseDir)
            // 剩余空间扣除总容量的 10% 作为可分配空间
            val availableSpace =
                ceil(free- total * 0.1).roundToLong()
            // Cycle usage is counted under the default card's path, while lock usage is counted
            // under the selected card's base directory; -1 and 1 are passed as the lock argument.
            val cycleUsed = AppDatabaseHolder.sessionDao.countByRootAndLock(-1, SdCardInfo.getDefault().path)
            val lockUsed = AppDatabaseHolder.sessionDao.countByRootAndLock(1, baseDir)
            // Example: with total 64 GB and free 10 GB, availableSpace is 10 − 6.4 = 3.6 GB, so
            // the result is 3.6 GB plus cycleUsed. With free 5 GB the value is negative and
            // cycleUsed alone is shown. Cycle usage is added in either case.
            val totalAvailableSpace = if (availableSpace > 0) availableSpace + cycleUsed else cycleUsed
            val color = ContextCompat.getColor(ctx, R.color.BlueViolet)
            // Equality with the default card decides both whether the extra lines are built and
            // which layout is used.
            val isDefault = AppConfig.sdCardInfo == SdCardInfo.getDefault()
            val s1 = SpannableStringBuilder().apply {
                append("可分配空间：")
                appendColorSpan(
                    FileUtils.formatFileSize(totalAvailableSpace).replace(" ", ""),
                    color, false)
            }
            val cycleUsedStr = SpannedString(s1)
            val s2 = SpannableStringBuilder().apply {
                append("循环空间：")
                appendColorSpan(
                    FileUtils.formatFileSize(cycleUsed).replace(" ", ""),
                    color, false)
            }
            val cycleUsedStr2 = SpannedString(s2)
            val s3 = SpannableStringBuilder().apply {
                append("锁定占用：")
                appendColorSpan(
                    FileUtils.formatFileSize(lockUsed).replace(" ", ""),
                    color, false)
            }
            val lockUsedStr = SpannedString(s3)
            var cycleUsedStr3: SpannedString?=null
            var lockUsedStr2: SpannedString?=null
            if (isDefault) {
                val s4 = SpannableStringBuilder().apply {
                    append("记录仪占用:")
                    // Falls back to 0 when no camera config or size is set, so the limit then
                    // reads as zero.
                    val maxSize = CameraConfigLiveData.getValue()?.maxStorageSize?.size?:0L
                    appendColorSpan(
                        "${
                            FileUtils.formatFileSize(cycleUsed).replace(" ","")}/${
                            FileUtils.formatFileSize(maxSize).replace(" ","")}",
                        color, false
                    )
                }
                cycleUsedStr3 = SpannedString(s4)
                val s5 = SpannableStringBuilder().apply {
                    append("哨兵占用：")
                    // Runs another query, summing with lock argument -1 under the video directory,
                    // and pairs it with the byte limit from the loaded config.
                    appendColorSpan(
                        "${
                            FileUtils.formatFileSize(AppDatabaseHolder.sessionDao
                                .countByRootAndLock(-1, StoragePaths.videoDir))
                                .replace(" ","")}/${
                            FileUtils.formatFileSize(ConfigHelper.loadConfig().getMaxStorageBytes())
                                .replace(" ","")}",
                        color, false
                    )
                }
                lockUsedStr2 = SpannedString(s5)
            }
            // Views are updated only on the main thread.
            withContext(Dispatchers.Main) {
                binding.text3.text = cycleUsedStr
                if (isDefault){
                    binding.text4.text = lockUsedStr
                    binding.text5.text = cycleUsedStr3
                    binding.text6.visibility = View.VISIBLE
                    binding.text6.text = lockUsedStr2
                }else{
                    binding.text4.text = cycleUsedStr2
                    binding.text5.text = lockUsedStr
                    binding.text6.visibility = View.GONE
                }
            }
        }
        // Registered right away on the calling thread, so the close action works before the IO
        // work finishes.
        binding.text1.setOnClickListener {onCloseClicked(it)  }
    }
    private fun onCloseClicked(view: View) {
        dismiss()
    }
    companion object{
        fun show(fm: FragmentManager){
            fm.beginTransaction().apply {
                // Any dialog already shown under this tag is removed in the same transaction, so
                // repeated calls replace it rather than stacking copies.
                val fragment = fm.findFragmentByTag("FreeSpaceNotEnoughDialog") as? FreeSpaceNotEnoughDialog
                fragment?.also { remove(it) }
                FreeSpaceNotEnoughDialog().show(this, "FreeSpaceNotEnoughDialog")
            }
        }
    }
}
