/*
 * Shows the sentry recording settings as a dialog and keeps its eight option selectors and on/off
 * switch in step with SentrySettingViewModel. Each selector gets its choices from a view-model
 * list, and its checked index is reset from every state3 emission. User picks come back through
 * the shared onSelected callback, which dispatches on the view instance. The storage selector
 * reserves its last entry for a custom size. That entry is relabeled when a custom size is set,
 * and picking it opens the storage config dialog instead of a preset.
 */
package app.sentry2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.analytics.Analytics
import app.binding.RecordConfigBinding2
import app.config.AppConfig
import app.dialog5.BaseDialogFragment
import app.toast.ToastManager
import byd.helper.CameraIdResolver
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.widget.RecordConfigSelectView
import com.pelreza.escort_auto.widget.SwitchView
import log.Logger2

/**
 * Implements the selector listener itself, so all eight selectors registered in bindListeners
 * report through the one onSelected method.
 */
class SentrySettingDialog : BaseDialogFragment(), RecordConfigSelectView.OnSelectedListener {

    private lateinit var binding: RecordConfigBinding2

    private val viewModel: SentrySettingViewModel by viewModels()

    /**
     * These run in the constructor, so the size ratios and flags are set before any lifecycle
     * callback creates the dialog's view.
     */
    init {
        setLandscapeWidthRatio(0.88f)
        setLandscapeHeightRatio(0.75f)
        setPortraitWidthRatio(0.93f)
        setCancelable2(false)
        setTransparentBackground(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecordConfigBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindDataLists installs the plain storage list, and the state observer may later replace
        // it with the custom-size variant on each emission.
        bindListeners()
        bindDataLists()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.statusText.observe(viewLifecycleOwner) {
            binding.txtTitle.setText(it)
        }
        viewModel.state3.observe(viewLifecycleOwner) { state ->
            binding.svAutoOption.isChecked = state.enable
            binding.tvLeftOption.setChecked(state.sensibility)
            binding.tvEndOption.setChecked(state.detectFps)
            binding.ivCrashOption.setChecked(state.cameraFps)
            binding.tvTwoOption.setChecked(state.videoQuality)
            binding.ivAutoOption.setChecked(state.backCacheSec)
            binding.tvOneOption.setChecked(state.forwardCacheSec)
            // A custom size replaces the last entry of the storage list
            val spaceList = if (state.customStorageInGB > 0) {
                viewModel.levelList.toMutableList().apply {
                    removeLast()
                    add("自定义(${state.customStorageInGB}GB)")
                }.toList()
            } else {
                viewModel.levelList
            }
            binding.ivEndOption.setDataList(spaceList)
            // The index is looked up in the unmodified levelList, so a match on the last preset
            // still lands on the slot showing the custom label. indexOf yields -1 when
            // cycleStorage is absent.
            val index = viewModel.levelList.indexOf(state.cycleStorage)
            binding.ivEndOption.setChecked(index)
            binding.tvRightOption.setChecked(state.powerMode)
        }
    }

    private fun bindListeners() {
        binding.leftIcon.setOnClickListener {
            dismiss()
        }
        binding.svAutoOption.setOnCheckChangeListener(object : SwitchView.OnCheckChangeListener {
            override fun onCheckChanged(view: View, checked: Boolean) {
                // With no state yet, the switch is treated as currently off.
                val enabled = viewModel.state3.value?.enable ?: false
                // The model check only blocks turning sentry on. When enabled is true the check is
                // skipped, so switching off is always passed to toggleSentry.
                if (!CameraIdResolver.isPrimarySentryModel() && !CameraIdResolver.isSecondarySentryModel() && !enabled) {
                    ToastManager.show(R.string.str_laboratory_compat_not_support_apa_model)
                    Logger2.log("SentrySettingDialog", "not can use sentry, because is apa model", null)
                    return
                }
                viewModel.toggleSentry()
                // The tracked event code is chosen by the switch's new checked state.
                Analytics.track(Analytics.Event.ButtonTapEvent(if (checked) 13 else 14))
            }
        })
        binding.tvLeftOption.setOnSelectedListener(this)
        binding.tvEndOption.setOnSelectedListener(this)
        binding.ivCrashOption.setOnSelectedListener(this)
        binding.tvTwoOption.setOnSelectedListener(this)
        binding.ivAutoOption.setOnSelectedListener(this)
        binding.tvOneOption.setOnSelectedListener(this)
        binding.ivEndOption.setOnSelectedListener(this)
        binding.tvRightOption.setOnSelectedListener(this)
        binding.layoutFive.setOnClickListener {
            // The tips dialog appears until the user confirms it once. The flag is stored only on
            // ok, so a declined tip shows again on the next tap.
            if (!AppConfig.displaySentryDetectionTips) {
                DetectionTipsDialog.show(childFragmentManager) { ok ->
                    if (ok) {
                        SentryDetectionAreaDialog.show(childFragmentManager)
                        AppConfig.displaySentryDetectionTips = true
                    }
                }
            } else {
                SentryDetectionAreaDialog.show(childFragmentManager)
            }
        }
    }


    private fun bindDataLists() {
        binding.tvLeftOption.setDataList(viewModel.timeList)
        binding.tvEndOption.setDataList(viewModel.offsetList)
        binding.ivCrashOption.setDataList(viewModel.categoryList)
        binding.tvTwoOption.setDataList(viewModel.speedList)
        binding.ivAutoOption.setDataList(viewModel.backList)
        binding.tvOneOption.setDataList(viewModel.forwardList)
        binding.ivEndOption.setDataList(viewModel.levelList)
        binding.tvRightOption.setDataList(viewModel.durationList)
    }


    /**
     * when compares the reporting view against each binding field. The back and forward selectors
     * both go to updateRange, using named arguments to say which bound changed.
     */
    override fun onSelected(view: RecordConfigSelectView, index: Int) {
        when (view) {
            binding.tvLeftOption -> viewModel.selectTimeItem(index)
            binding.tvEndOption -> viewModel.selectOffsetItem(index)
            binding.ivCrashOption -> viewModel.selectCategoryItem(index)
            binding.tvTwoOption -> viewModel.selectSpeedItem(index)
            binding.ivAutoOption -> viewModel.updateRange(backIndex = index)
            binding.tvOneOption -> viewModel.updateRange(forwardIndex = index)
            binding.ivEndOption -> {
                // Indexes before lastIndex are preset quantities. For example, with four levels,
                // indexes 0 to 2 call selectQuantity and index 3 opens the custom dialog.
                if (index != viewModel.levelList.lastIndex) {
                    viewModel.selectQuantity(index)
                } else {
                    // the last entry opens the custom storage setting dialog
                    SentryStorageConfigDialog.show(childFragmentManager)
                }
            }
            binding.tvRightOption -> viewModel.selectDurationItem(index)
        }
    }

    companion object {
        /**
         * Any existing SentrySettingDialog under the same tag is removed in the same transaction
         * that adds the new one, so repeated calls replace the dialog rather than stacking copies.
         */
        fun show(fm: FragmentManager) {
            val t = fm.beginTransaction()
            val tag = "SentrySettingDialog"
            val f = fm.findFragmentByTag(tag)
            (f as? SentrySettingDialog)?.let { t.remove(it) }
            t.add(SentrySettingDialog(), tag)
            t.commit()
        }
    }

}
