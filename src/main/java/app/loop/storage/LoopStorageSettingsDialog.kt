/*
 * Shows a slider dialog that sets the loop-storage cap, in whole gigabytes, for normal or sentry
 * media, as chosen by the mediaType argument. The view model is shared with the parent fragment,
 * or with this dialog when there is none. setupView reads storage info and the current cap from
 * that view model and bounds the slider between 1 and the rounded loop total. On confirm,
 * onConfirmClick either saves the cap at once or opens a confirm dialog that asks the view model
 * to free storage first. observeReleaseState then toggles a loading indicator and, once freeing is
 * done, saves the cap and closes.
 */
package app.loop.storage

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.binding.SliderFormBinding
import app.dialog5.BaseDialogFragment
import app.dialog5.DialogState
import app.media.FileUtils
import com.pelreza.escort_auto.R
import app.toast.ToastManager
import com.google.android.material.slider.Slider
import colors.ColorHelper
import device2.SdCardInfo
import loading.DialogHelper
import kotlin.math.min
import kotlin.math.roundToLong
import spans.appendColorSpan

class LoopStorageSettingsDialog : BaseDialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: SliderFormBinding? = null
    private val requireBinding: SliderFormBinding
        get() = binding!!

    private val viewModel: DeviceStorageViewModel by viewModels(ownerProducer = { this.parentFragment ?: this})
    init {
        setLandscapeWidthRatio(0.32f)
        setPortraitWidthRatio(0.68f)
        setCancelable2(false)
        setTransparentBackground(true)
    }
    /**
     * The type is read on first access, so a missing argument or -1 throws
     * IllegalArgumentException then, not at construction.
     */
    @get:JvmName("mediaTypeValue")
    private val mediaType by lazy {
     (arguments?.getInt(KEY,-1) ?: -1).let {
         if(it==-1){
             throw IllegalArgumentException("mediaType is invalid")
         }else{
             it
         }
     }
    }

    companion object {
        private const val TAG = "LoopDifferentStorageSettingsDialog"
        private const val KEY="key.extra"
        // One gigabyte in bytes
        private const val GB = 1073741824L

        /**
         * Any dialog already shown under TAG is removed in the same transaction, so at most one
         * copy is shown; the type travels in arguments so it survives recreation.
         */
        fun show(fm: FragmentManager, mediaType:Int) {
            with(fm) {
                val ft = beginTransaction()
                (findFragmentByTag(TAG) as? LoopStorageSettingsDialog)?.let { ft.remove(it) }
                LoopStorageSettingsDialog().also {fragment->
                    fragment.arguments= Bundle().apply {
                        putInt(KEY,mediaType)
                    }
                    fragment.show(ft, TAG)
                }
            }
        }
    }

    private fun getMediaType()=mediaType
    /**
     * Uses the LiveData's current value, which is null if storage info has not loaded yet.
     */
    private fun getStorageInfo() = if (isCloudMode()) viewModel.getSentryStorageInfoLiveData().value else viewModel.getNormalStorageInfoLiveData().value
    // Media type 6 selects the sentry storage
    private fun isCloudMode() = getMediaType() == 6
    /**
     * Only dismisses the shared loading dialog from DialogHelper.
     */
    private fun stopMediaServiceNow() {
        DialogHelper.dismiss()
    }

    private fun startMediaServiceNow() {
        DialogHelper.show(requireContext())
    }

    /**
     * Runs only after confirmation; a slider at 32 becomes 32 * 1073741824 = 34359738368 bytes.
     * The outcome arrives through the view model state handled in observeReleaseState.
     */
    private fun confirmSetLimit(storageInfo: SdCardInfo) {
        DeviceStorageLoopConfirmDialog.show(childFragmentManager) { confirmed ->
            if (!confirmed) return@show
            val currentLimit = requireBinding.slider.value.toInt() * GB
            viewModel.freeNormalAndSentryLoopStorage(storageInfo,currentLimit)
        }
    }
    /**
     * The sentry counterpart passes the same byte value to the other freeing method.
     */
    private fun confirmSetQuota(storageInfo: SdCardInfo) {
        DeviceStorageLoopConfirmDialog.show(childFragmentManager) { confirmed ->
            if (!confirmed) return@show
            val currentQuota = requireBinding.slider.value.toInt() * GB
            viewModel.freeSentryAndNormalLoopStorage(storageInfo,currentQuota)
        }
    }

    /**
     * Ignores its parameters and rereads the slider, truncating to whole gigabytes for the label.
     */
    private fun onSliderChanged(slider:Slider,value: Float,isUser:Boolean){
        val valueText = getString(R.string.format_available_size, requireBinding.slider.value.toInt())
        requireBinding.tv1.text = valueText
    }

    /**
     * Example: slider 20, usedLoop 10 GB, loop total 64 GB and live usage 30 GB: nothing is
     * reduced and 30 GB fits in 64 − 20 GB, so the cap is saved directly; otherwise a confirm
     * dialog is shown.
     */
    private fun onConfirmClick(usedLoop:Long,totalAvailable:Long,storageInfo:SdCardInfo,v:View){
        val quotaGb = bytesToGb(usedLoop).toFloat()
        val store = requireBinding.slider.value
        val liveUsage = viewModel.getStorageUsage(storageInfo, isCloudMode())
        val quotaReduced = store < quotaGb
        val mediaFreed = (requireBinding.slider.value * GB).toFloat()
        val loopOutgrown = liveUsage > totalAvailable - mediaFreed
        // Storage has to be freed first when the new limit does not fit the current usage
        if (!quotaReduced && !loopOutgrown) {
            if (isCloudMode()) {
                // The sentry cap is passed as whole gigabytes, while the normal cap on the next
                // branch is passed in bytes.
                viewModel.updateSentryMaxStorage(requireBinding.slider.value.toInt())
            } else {
                val quota = requireBinding.slider.value * GB.toFloat()
                viewModel.updateNormalMaxStorage(quota.roundToLong())
            }
            dismiss()
            return
        }
        if (isCloudMode()) confirmSetQuota(storageInfo) else confirmSetLimit(storageInfo)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * For example, 5368709120 bytes gives 5.0.
     */
    private fun bytesToGb(bytes: Long): Float = bytes / 1073741824f

    /**
     * Ignores a negative from, a to not above the current valueFrom, and a target outside the
     * range, leaving the slider's earlier bounds or value in place.
     */
    private fun setSliderValues(slider: Slider,
                                from: Float?,
                                to: Float?,
                                target: Float?) {
        if(from!=null){
            if(from>=0f) slider.valueFrom=from
        }
        if(to!=null){
            if(to>slider.valueFrom)   slider.valueTo=to
        }
        if(target!=null&&target<=slider.valueTo&&slider.valueFrom<=target)    slider.value=target
    }

    private fun observeReleaseState() {
          // Null states are skipped; every other state shows or hides the loading dialog according
          // to isProgress.
          viewModel.state.observe(viewLifecycleOwner){
              if(it==null)  return@observe
              if(it.isProgress) startMediaServiceNow() else stopMediaServiceNow()
              if (it is DialogState.Error){
                  if(it.code==1010){
                      ToastManager.show("释放失败")
                  }
              }else if(it is DialogState.Done){
                  // After freeing finishes, the cap is re-read from the slider and saved in the
                  // same units as in onConfirmClick.
                  if(it.type==1009){
                      if(isCloudMode()){
                          viewModel.updateSentryMaxStorage(requireBinding.slider.value.toInt())
                      }else{
                          viewModel.updateNormalMaxStorage(requireBinding.slider.value.toInt() * GB)
                      }
                      ToastManager.show("释放成功")
                      dismiss()
                  }
              }
          }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View  {
       binding= SliderFormBinding.inflate(inflater)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding=null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        observeReleaseState()
    }

    private fun setupView() {
        // With no storage info, no listeners are attached, so the buttons do nothing.
        val storageInfo = getStorageInfo() ?: return
        val totalGb = viewModel.getTotalStorageSize(storageInfo)
        val recordingGb = if (isCloudMode()) viewModel.getStorageUsage(storageInfo, true) else viewModel.getStorageUsage(storageInfo, false)
        val loopGb = viewModel.getStorageUsageNormalTotal(storageInfo)
        // The normal cap is unwrapped with !! and throws if not loaded, while a missing sentry cap
        // counts as 0.
        val storeGb = if (isCloudMode()) (viewModel.getSentryMaxStorageLiveData().value ?: 0L) else viewModel.getNormalMaxStorageLiveData().value!!

        val usedLoop = recordingGb
        requireBinding.tv2.text = getString(R.string.format_total_available,
            bytesToGb(totalGb),
            bytesToGb(loopGb))

        val builder = SpannableStringBuilder()
        builder.append(if (isCloudMode()) "已用容量（哨兵）：" else "已用容量（记录仪）：")
        builder.appendColorSpan(
            FileUtils.formatFileSize(usedLoop),
            ColorHelper.getColor(requireContext(), R.color.color_fc5659))
        requireBinding.tv3.text = SpannedString(builder)

        // Example: a 59.6 GB loop total gives an upper bound of 60, and a stored 64 GB cap gives
        // target min(64, 60) = 60; a cap below 1 GB is outside the range, so the value is left
        // unchanged.
        setSliderValues(
            slider=requireBinding.slider,
            from=1f,
            to=bytesToGb(loopGb).roundToLong().toFloat(),
            target=min(bytesToGb(storeGb).roundToLong().toFloat(), bytesToGb(loopGb).roundToLong().toFloat())
        )
        requireBinding.tv1.text =
            getString(R.string.format_available_size, requireBinding.slider.value.toInt())
        // Confirm is enabled only when the loop total exceeds one gigabyte, because the slider
        // starts at 1.
        requireBinding.next.isEnabled = loopGb > GB

        requireBinding.slider.addOnChangeListener { slider, value, fromUser ->
            onSliderChanged(slider,value,fromUser)
        }

        requireBinding.next.setOnClickListener {
            onConfirmClick(usedLoop,loopGb,storageInfo,it)
        }

        // Tapping the title closes the dialog without saving.
        requireBinding.title.setOnClickListener {
            onCancelClick(it)
        }
    }
}
