/*
 * Binds the record settings panel to the shared camera config in both directions. Most option
 * lists are filled once when the panel is built. Each user choice goes straight to a
 * CameraConfigLiveData setter, and the config's observer redraws every row through showConfig.
 * setLifecycle must be called before the panel shows current values or refreshes its storage row.
 * Until setClickListener is called, taps that need the record screen do nothing.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.binding.RecordSettingsBinding
import app.camera3.CameraConfigLiveData
import app.media.model.CameraSettingConfig
import app.media.model.CameraSettingConfig.MaxStorageSize
import app.media.model.CameraSettingConfig.MotionSensitivity
import app.media.model.CameraSettingConfig.VideoQuality
import com.pelreza.escort_auto.ui.main.service.laboratory.UpdateLoopStorageDialog

/**
 * The record settings panel shown over the preview while the record menu's setting entry is checked. Each row shows
 * the current [CameraConfigLiveData] and a choice goes to its setter; what needs the record screen (permissions,
 * pages, closing) goes to the [RecordConfigListener]. The record screen hands it the view's lifecycle.
 */
class RecordConfigView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null
) : FrameLayout(context, attr) {

    /** Implemented by the record screens. */
    interface RecordConfigListener {
        /** Closes the panel and goes back to recording. */
        fun startRecording()
        /** Asks to free space when the storage is too full to record. */
        fun showRecordDialog()
        fun setAutoRecord(checked: Boolean)
        fun requestAudioPermission()
        fun openSelfStartup()
        fun openLaboratory()
    }

    /**
     * Inflated with attachToParent set, so the rows are children of this panel.
     */
    private val binding = RecordSettingsBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Null until setLifecycle; while it is null, onVisibilityChanged skips the storage refresh.
     */
    private var lifecycleOwner: LifecycleOwner? = null
    private var listener: RecordConfigListener? = null

    init {
        // The binding's field names don't follow its ids: each row is named by its id here.
        val config = CameraConfigLiveData
        val videoDuration = binding.qualitySelect
        // The list is read once from the LiveData's current value. If the durations are not loaded
        // yet, the list stays empty, because nothing here refills it later.
        videoDuration.setDataList(config.durations.value.orEmpty().map { it.name })
        videoDuration.setOnSelectedListener(onSelected { config.setVideoDuration(it) })
        val videoQuality = binding.audioSelect
        videoQuality.setDataList(VideoQuality.all().map { it.title })
        // The row's index maps back to a quality through VideoQuality.fromIndex, so the list must
        // keep the order of VideoQuality.all().
        videoQuality.setOnSelectedListener(onSelected { config.setVideoQuality(VideoQuality.fromIndex(it)) })
        // This row's list is filled in setLifecycle from the observed sizes; a selection goes
        // through selectStorageSize.
        binding.bitrateSelect.setOnSelectedListener(onSelected(::selectStorageSize))
        val orientation = binding.frameRateSelect
        orientation.setDataList(config.screenOrientations.value.orEmpty().map { it.title })
        orientation.setOnSelectedListener(onSelected { config.setScreenOrientation(it) })
        val rotation = binding.modeSelect
        rotation.setDataList(config.cameraRotations.value.orEmpty().map { it.title })
        rotation.setOnSelectedListener(onSelected { config.setCameraRotation(it) })
        val hitSensibility = binding.resolutionSelect
        hitSensibility.setDataList(MotionSensitivity.entries.map { it.title })
        // The index is passed on as it is, so the rows must keep the order of
        // MotionSensitivity.entries.
        hitSensibility.setOnSelectedListener(onSelected { config.setHitSensibility(it) })
        binding.checkConfig.setData(WATERMARKS)
        binding.checkConfig.setOnCheckedListener(object : RecordConfigCheckView.OnCheckedListener {
            override fun onChecked(view: RecordConfigCheckView, checkIds: List<Int>) {
                // The checked items' flags are summed, for example both checked gives 2 + 8 = 10
                // and only the second gives 8. Since the flags are distinct bits, the sum equals
                // their bitwise OR.
                config.setWatermarkFlags(checkIds.sumOf { WATERMARK_FLAGS[it] })
            }
        })

        // A switch flips itself; where the setting is left as it was (no permission yet, not a BYD car), the
        // switch goes back to the current setting.
        binding.switchTimestamp.setOnCheckChangeListener { _, checked ->
            if (checked) listener?.requestAudioPermission() else config.setRecordAudio(false)
            // If the config has no value yet, nothing is reset and the switch keeps its flipped
            // icon.
            showCurrent()
        }
        // Auto record goes to the record screen, not the config. Without a listener, showCurrent
        // puts the switch back.
        binding.switchSound.setOnCheckChangeListener { _, checked ->
            listener?.setAutoRecord(checked)
            showCurrent()
        }
        // These switches write straight to the config and are not reset here; the observer redraws
        // them once the config changes.
        binding.switchWatermark.setOnCheckChangeListener { _, checked -> config.setAutoHideBackstageWindow(checked) }
        binding.switchMotion.setOnCheckChangeListener { _, checked -> config.setHideAppTaskList(checked) }
        binding.switchAudio.setOnCheckChangeListener { _, checked -> config.setHitCheckEnabled(checked) }
        binding.switchParking.setOnCheckChangeListener { _, checked -> config.setSelfStartup(checked) }
        // The rest of the self-start row opens the guide to the car's self-start permission.
        binding.switchParking.setOnClickListener { listener?.openSelfStartup() }
        binding.switchGps.setOnCheckChangeListener { _, checked -> config.setVehicleStatusEnabled(checked) }
        binding.switchLoop.setOnCheckChangeListener { _, checked -> config.setVideoEnhanced(checked) }
        // The clear button and a tap anywhere else on the storage row lead to different actions.
        binding.storageView.setOnClearClickListener { listener?.showRecordDialog() }
        binding.storageView.setOnClickListener { listener?.openLaboratory() }
        binding.imageButton.setOnClickListener { listener?.startRecording() }
    }

    /**
     * Each call adds another pair of observers. Both stop with the owner's lifecycle, and the
     * config observer redraws the panel on every change.
     */
    fun setLifecycle(owner: LifecycleOwner) {
        lifecycleOwner = owner
        CameraConfigLiveData.storageSizes.observe(owner) { sizes ->
            binding.bitrateSelect.setDataList(sizes.map { it.name + it.getSizeLabel() })
        }
        // A null config is skipped, so the rows keep what they showed.
        CameraConfigLiveData.observe(owner) { it?.let(::showConfig) }
    }

    fun setClickListener(listener: RecordConfigListener) {
        this.listener = listener
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        val owner = lifecycleOwner
        // Only the panel's own visibility counts; changes to ancestors also arrive here but are
        // filtered out.
        if (changedView == this && visibility == VISIBLE && owner != null) binding.storageView.refresh(owner)
    }

    private fun showCurrent() {
        CameraConfigLiveData.value?.let(::showConfig)
    }

    /**
     * SwitchView.setChecked does not call its listener, so redrawing the switches writes nothing
     * back to the config.
     */
    private fun showConfig(config: CameraSettingConfig) {
        // indexOf gives -1 when the config's duration is not among the known durations.
        binding.qualitySelect.setChecked(CameraConfigLiveData.durations.value.orEmpty().indexOf(config.recordDuration))
        binding.audioSelect.setChecked(config.videoQuality.index)
        binding.bitrateSelect.setChecked(config.maxStorageSize.index)
        binding.frameRateSelect.setChecked(config.screenOrientation.index)
        binding.modeSelect.setChecked(config.rotation.index)
        binding.switchAudio.setChecked(config.mirror)
        // The sensitivity row shows only while this flag is set.
        binding.resolutionSelect.visibility = if (config.mirror) VISIBLE else GONE
        binding.resolutionSelect.setChecked(config.sensitivity.index)
        // The watermark flags are turned back into item indices; for example, a config that has
        // only flag 8 checks [1].
        binding.checkConfig.setChecked(WATERMARK_FLAGS.indices.filter { config.hasFlag(WATERMARK_FLAGS[it]) })
        binding.switchTimestamp.setChecked(config.lockExposure)
        // The night mode row is redrawn from its own part of the config on every change.
        binding.nightModeConfig.setConfig(config.recordNightMode)
        binding.switchLoop.setChecked(config.timestamp)
        binding.switchSound.setChecked(config.enabled)
        binding.switchWatermark.setChecked(config.hdrEnabled)
        binding.switchMotion.setChecked(config.stabilization)
        binding.switchParking.setChecked(config.audioEnabled)
        binding.switchGps.setChecked(config.faceDetection)
    }

    /** The custom size is asked for first, in gigabytes, as the laboratory does. */
    private fun selectStorageSize(index: Int) {
        // Any other index is stored directly; only the custom entry asks for a size first.
        val custom = MaxStorageSize.custom().index
        if (index != custom) {
            CameraConfigLiveData.setStorageSize(index)
            return
        }
        // findFragment needs this panel to be inside a fragment's view. The entered gigabytes
        // become bytes, for example 64 gives 68,719,476,736.
        UpdateLoopStorageDialog.show(FragmentManager.findFragment<Fragment>(this).childFragmentManager) { limit ->
            CameraConfigLiveData.setStorageSize(custom, limit * 1024 * 1024 * 1024L)
        }
    }

    /**
     * Adapts a plain index callback to the select view's listener interface, ignoring which view
     * fired.
     */
    private fun onSelected(select: (Int) -> Unit) = object : RecordConfigSelectView.OnSelectedListener {
        override fun onSelected(view: RecordConfigSelectView, index: Int) = select(index)
    }

    private companion object {
        /** The watermark's items and their config flags: speed and time, as the device report names them. */
        val WATERMARKS = listOf("速度", "时间")
        /**
         * The indices match WATERMARKS, so item i has flag WATERMARK_FLAGS[i].
         */
        val WATERMARK_FLAGS = listOf(2, 8)
    }
}
