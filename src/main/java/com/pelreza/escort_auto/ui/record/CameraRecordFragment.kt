/*
 * Shows a live camera preview and routes the record screen's buttons and menu choices to the
 * shared ExportViewModel, CameraController, PanoramaRecordController and navigation. The view is
 * built in onViewCreated, which wires click listeners and then subscribes to LiveData tied to
 * viewLifecycleOwner, so every observer stops before the binding is cleared. Each camera state
 * update from CameraController tears down the preview, and only state 1 schedules a new
 * TextureView. That view's surface callbacks start and stop a preview stream whose id is kept in
 * streamId. Menu and dialog callbacks from RecordConfigView and ExportActions either navigate or
 * flip config flags.
 */
package com.pelreza.escort_auto.ui.record

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.core.view.doOnLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import app.analytics.Analytics
import camera.CameraController
import camera.PanoramaRecordController
import com.gyf.immersionbar.ImmersionBar
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.service.speech.WakeupByVoiceService
import com.pelreza.escort_auto.ui.base.BaseFragment
import com.pelreza.escort_auto.ui.main.filemanager.FileManagerHomeFragment
import com.pelreza.escort_auto.ui.main.service.MineHomeFragment
import com.pelreza.escort_auto.ui.main.service.laboratory.LaboratoryHomeFragment
import com.pelreza.escort_auto.ui.main.service.startup.SelfStartupFragment
import com.pelreza.escort_auto.ui.main.voice.VoiceHomeFragment
import com.pelreza.escort_auto.widget.CameraRecordStatus
import com.pelreza.escort_auto.widget.PanoramaRecordStatusView
import com.pelreza.escort_auto.widget.RecordConfigView
import app.config.AppConfig
import app.binding.RecordPreviewBinding
import byd.livedata.DeviceEnvironment
import app.dialog5.ImmersiveActivity
import app.dialog5.CommonAlertDialogFragment
import app.solletec.ExportActions
import app.solletec.ExportViewModel
import log.Logger2
import miniapp.MiniAppHelper
import app.permission.PermissionHelper
import com.permissionx.guolindev.PermissionX
import app.camera3.CameraConfigLiveData
import app.ui.dialog.FreeSpaceNotEnoughDialog
import app.toast.ToastManager

class CameraRecordFragment : BaseFragment(), View.OnClickListener,
    RecordConfigView.RecordConfigListener, TextureView.SurfaceTextureListener, ExportActions {

    /**
     * Set only while the view exists, from onCreateView until onDestroyView, so the binding getter
     * throws outside that window.
     */
    private var _binding: RecordPreviewBinding? = null
    private val binding: RecordPreviewBinding
        get() = _binding!!

    /**
     * Scoped to the activity, so the checked flag, scan and export actions are shared with other
     * fragments of the same activity.
     */
    private val viewModel: ExportViewModel by activityViewModels()
    /**
     * Id returned by CameraController.startPreview for the current surface; null when no preview
     * stream is running.
     */
    private var streamId: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initLiveData()
    }

    override fun onDestroyView() {
        // The record button must be removed as a lifecycle observer before the binding is nulled
        // below, because the binding getter throws once _binding is null.
        runCatching { applyLifecycle(false) }
        super.onDestroyView()
        _binding = null
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger2.log(TAG, "onConfigurationChanged", null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = RecordPreviewBinding.inflate(inflater, container, false).also {
        _binding = it
    }.root

    override fun initImmersionBar() {
        val bar = ImmersionBar.with(this, false)
        bar.apply {
            statusBarDarkFont(true)
            transparentStatusBar()
            navigationBarColor(R.color.white)
            navigationBarDarkIcon(true)
            titleBarMarginTop(binding.recordButton)
        }
        bar.init()
    }
    private fun initViews() {
        // Registers the record button as an observer of the view lifecycle; onDestroyView undoes
        // this.
        applyLifecycle(true)
        binding.leftImage.setOnClickListener(this)
        binding.recordButton.setOnClickListener(this)
        binding.rightImage.setOnClickListener(this)
        binding.configView.setLifecycle(viewLifecycleOwner)
        binding.configView.setClickListener(this)
        binding.previewFrame.setOnClickListener {
            startVoiceWakeup(it)
        }
        binding.panoramaStatus.apply {
            // Sets the panorama status view to mode 1 and hands it a listener that restarts
            // panorama recording on retry.
            setViewMode(1)
            setListener(PanoramaStatusListener())
        }
        binding.cameraStatus.apply {
            setOnCameraStatusHandlerListener(CameraStatusListener())
        }
    }

    private fun initLiveData() {
        val TAG = "CameraRecordFragment"
        Logger2.log(TAG, "initLivedata: start", null)
        viewModel.getChecked().observe(viewLifecycleOwner) {
            val settingView = binding.configView
            // A null checked value leaves the config view's visibility as it was; true shows it
            // and false hides it.
            if (it != null) {
                settingView.visibility = if (it) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
        CameraController.recordStatus().observe(viewLifecycleOwner) { status ->
            binding.recordButton.recording = status?.isActive() == true
        }
        PanoramaRecordController.cameraStatus.observe(viewLifecycleOwner) {
            binding.panoramaStatus.setCameraState(it)
        }
        PanoramaRecordController.recordStatus.observe(viewLifecycleOwner) {
            binding.panoramaStatus.setRecordStatus(it)
        }
        CameraController.cameraState().observe(viewLifecycleOwner) {
            Logger2.log(TAG, "initLivedata: $it", null)
            // Every non-null state first removes the old preview, so a repeated state 1 rebuilds
            // the TextureView and its stream from scratch.
            if (it == null) return@observe
            clearPreviewViews()
            when (it) {
                1 -> {
                    schedulePreviewLayout()
                }
            }
            binding.cameraStatus.run {
                // The camera status overlay appears for every state except 1, including values
                // with no branch below, which get no other changes.
                visibility = if (it == 1) View.GONE else View.VISIBLE
            }
            when (it) {
                1 -> {
                    binding.apply {
                        recordButton.visibility = View.VISIBLE
                        rightImage.visibility = View.VISIBLE
                        leftImage.visibility = View.VISIBLE
                        // In state 1 the panorama status is shown only when
                        // AppConfig.isEnableBydPanoramicRecording is true.
                        panoramaStatus.visibility = if (AppConfig.isEnableBydPanoramicRecording) View.VISIBLE else View.GONE
                    }
                }

                -3 -> {
                    // State -3 sets status view mode 2 and hides all controls, while state 0 only
                    // sets mode 1 and leaves control visibility as it was.
                    binding.cameraStatus.setViewMode(2)
                    binding.apply {
                        recordButton.visibility = View.GONE
                        rightImage.visibility = View.GONE
                        leftImage.visibility = View.GONE
                        panoramaStatus.visibility = View.GONE
                    }
                }

                0 -> {
                    binding.cameraStatus.setViewMode(1)
                }
            }
        }
    }

    // Rotates the preview texture to follow the current display rotation.
    private fun applyPreviewTransform() {
        val matrix = Matrix()
        val frame = binding.previewFrame
        // Only the frame's first child is checked; when it is not a TextureView, no transform is
        // applied.
        val texture = frame.children.firstOrNull() as? TextureView ?: return
        val w = texture.width.toFloat()
        val h = texture.height.toFloat()
        val rotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the rotation comes from the fragment's own display, and earlier versions
            // use the deprecated default display; with no context both fall back to ROTATION_0.
            context?.display?.rotation
        } else {
            @Suppress("DEPRECATION")
            (context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.rotation
        } ?: Surface.ROTATION_0
        // Reads the system-wide configuration rather than the fragment's resources, so this
        // orientation follows the device as a whole.
        val orientation = Resources.getSystem().configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT && rotation == Surface.ROTATION_180) {
            // Portrait upside-down turns the image 180 degrees about the view center.
            matrix.postRotate(180f, w / 2, h / 2)
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE && Surface.ROTATION_90 == rotation) {
            // Maps the corners top-left, top-right, bottom-left, bottom-right to bottom-left,
            // top-left, bottom-right, top-right, which turns the image a quarter turn
            // counter-clockwise inside the same w by h box.
            matrix.setPolyToPoly(
                floatArrayOf(0f, 0f, w, 0f, 0f, h, w, h), 0,
                floatArrayOf(
                    0f, h, 0f,
                    0f, w, h,
                    w, 0f
                ), 0, 4
            )
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE && Surface.ROTATION_270 == rotation) {
            // Maps the same corners to top-right, bottom-right, top-left, bottom-left, which is a
            // quarter turn clockwise; any other pairing of orientation and rotation keeps the
            // identity matrix.
            matrix.setPolyToPoly(
                floatArrayOf(0f, 0f, w, 0f, 0f, h, w, h), 0,
                floatArrayOf(
                    w, 0f,
                    w, h,
                    0f, 0f,
                    0f, h
                ), 0, 4
            )
        }
        texture.setTransform(matrix)
    }

    private fun clearPreviewViews() {
        binding.apply {
            // Detaching the TextureView destroys its surface, which calls
            // onSurfaceTextureDestroyed and stops the running stream.
            previewFrame.removeAllViews()
        }
    }

    private fun schedulePreviewLayout() {
        binding.apply {
            // Posting defers the add until after the pending layout pass, so the frame's width and
            // height are measured when it runs.
            previewFrame.post(::addPreviewTextureView)
        }
    }

    private fun applyLifecycle(register: Boolean) {
        // The viewLifecycleOwner getter throws when no view exists, so failures are swallowed
        // here.
        runCatching {
            if (register) {
                viewLifecycleOwner.lifecycle.addObserver(binding.recordButton)
            } else {
                viewLifecycleOwner.lifecycle.removeObserver(binding.recordButton)
            }
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Stops any earlier stream first, so at most one preview started here stays running.
        streamId?.run {
            CameraController.stopPreview(this)
        }
        streamId = CameraController.startPreview(Surface(surface), width, height)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        streamId?.also {
            CameraController.stopPreview(it)
        }
        streamId = null
        // Returning true tells the TextureView it may release the SurfaceTexture itself after this
        // call.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit

    // Fits a 16:9 preview into the container, centered.
    private fun addPreviewTextureView() {
        // Returns without adding a view when the fragment is detached and has no context.
        val ctx = context ?: return
        var w = binding.previewFrame.width
        var h = binding.previewFrame.height
        // Example: a 1920x1200 frame gives 1.6, below 16/9, so h becomes 1920*9/16 = 1080; a
        // 2400x1080 frame gives about 2.22, so w becomes 16*1080/9 = 1920.
        val ratio = 1F * w / h
        if (ratio >= RATIO_16_9) {
            w = (16F * h / 9).toInt()
        } else {
            h = (w * 9 / 16F).toInt()
        }
        val preview = TextureView(ctx)
        preview.surfaceTextureListener = this@CameraRecordFragment
        binding.previewFrame.addView(
            preview, FrameLayout.LayoutParams(w, h, Gravity.CENTER)
        )
        // Waits for the TextureView's own layout so applyPreviewTransform reads real width and
        // height instead of zero.
        preview.doOnLayout { applyPreviewTransform() }
    }


    override fun onClick(v: View?) {
        if (v == binding.rightImage) {
            viewModel.startScan()
        } else if (v == binding.recordButton) {
            val status = CameraController.recordStatus().value
            // When the record status is active or recording, the record button opens the SD card
            // export; otherwise, including a null status, it opens the local export.
            if (status?.isActive() == true || status?.isRecording() == true) {
                viewModel.openSdCardExport()
            } else {
                viewModel.openLocalExport()
            }
        } else if (v == binding.leftImage) {
            viewModel.clearCache()
        }
    }

    override fun startRecording() {
        viewModel.resetChecked()
    }

    override fun showRecordDialog() {
        val fm = childFragmentManager
        CommonAlertDialogFragment.Builder(fm)
            .setTitle(res = R.string.tips_title)
            .setContent(res = R.string.dialog_message_free_space_not_enough)
            .setPositiveButton(res = R.string.dialog_positive_free_space_not_enough) {
                // The positive button opens the second dialog on the same child fragment manager.
                FreeSpaceNotEnoughDialog.show(childFragmentManager)
            }.show()
    }

    override fun setAutoRecord(checked: Boolean) {
        // The backstage window flag is changed only when DeviceEnvironment.isBydDevice() returns
        // true; otherwise checking does nothing.
        if (DeviceEnvironment.isBydDevice()) {
            CameraConfigLiveData.setBackstageWindowEnabled(checked)
        }
    }

    override fun requestAudioPermission() {
        if (!PermissionHelper.isGranted(requireContext(), "android.permission.RECORD_AUDIO")) {
            // Requests through the parent fragment, so requireParentFragment throws if this
            // fragment has no parent; the result is handled by onAudioPermissionResult.
            PermissionX.init(requireParentFragment())
                .permissions(Manifest.permission.RECORD_AUDIO)
                .request { granted, grantedList, deniedList ->
                    onAudioPermissionResult(granted, grantedList, deniedList)
                }
        } else {
            // When audio recording is already permitted, it is enabled at once without a prompt.
            CameraConfigLiveData.setRecordAudio(true)
        }
    }

    override fun openSelfStartup() {
        SelfStartupFragment.navigateToSelfStartup(navController)
    }

    override fun showMenu() {
        MineHomeFragment.navigateToPage(navController)
    }

    override fun onPrimarySelected() {
        try {
            // The backstage flag is set before the home screen is launched; an exception from
            // either step only shows a toast.
            CameraController.backstageFlag().set(true)
            
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: Exception) {
            ToastManager.show("返回到桌面失败，请手动返回")
        }
    }

    override fun onSecondarySelected() {
        // Casts the activity, so it throws if the host is not an ImmersiveActivity.
        FileManagerHomeFragment.navigate(requireActivity() as ImmersiveActivity)
    }

    override fun onTertiarySelected() {
        // Does nothing when MiniAppHelper.getInstance() returns null.
        MiniAppHelper.getInstance()?.bindDevice()
    }

    override fun onQuaternarySelected() {
        viewModel.toggleChecked()
    }

    override fun onQuinarySelected() {
        LaboratoryHomeFragment.navigateToLab(navController)
    }

    /**
     * A nested class rather than inner, so the listener holds no reference to the fragment.
     */
    private class PanoramaStatusListener : PanoramaRecordStatusView.RetryListener {

        override fun onRetry() {
            PanoramaRecordController.startRecord()
        }
    }

    private class CameraStatusListener : CameraRecordStatus.CameraStatusHandler {

        override fun handle() {
            CameraController.toggleRecording()
        }
    }
    private fun startVoiceWakeup(view: View) {
        // Stops speech recognition on the activity; the clicked view is not used.
        WakeupByVoiceService.stopSpeechRecognition(requireActivity())
    }

    override fun openLaboratory() {
        LaboratoryHomeFragment.navigateToLab(navController)
    }

    override fun dismissMenu() {
        // With voiceCmdSwitch on, speech recognition starts directly; otherwise a TTS analytics
        // event is tracked and the voice page opens.
        if(AppConfig.voiceCmdSwitch){
            WakeupByVoiceService.startSpeechRecognition(requireActivity())
        }else{
            Analytics.track(
                Analytics.Event.TtsEvent(1)
            )
            VoiceHomeFragment.navigateToVoice(navController)
        }
    }

    override fun onResume() {
        super.onResume()
        Logger2.log(TAG, "onResume", null)
        // Runs on every resume, not only the first.
        CameraController.onResume()
    }

    override fun onPause() {
        super.onPause()
        Logger2.log(TAG, "onPause", null)
    }

    companion object {

        internal const val TAG = "CameraRecordFragment"
        private const val RATIO_16_9 = 16F / 9

        fun addTo(fm: FragmentManager, containerId: Int) {
            fm.commit {
                // Replaces whatever occupies the container and tags the new fragment with TAG, so
                // find and removeFrom can locate it later.
                replace(containerId, CameraRecordFragment(), TAG)
            }
        }

        fun removeFrom(fm: FragmentManager) {
            (fm.findFragmentByTag(TAG) as? CameraRecordFragment)
                ?.also { fm.beginTransaction().remove(it).commit() }
        }

        fun find(fm: FragmentManager): CameraRecordFragment? {
            return fm.findFragmentByTag(TAG) as? CameraRecordFragment
        }

        private fun onAudioPermissionResult(
            granted: Boolean,
            grantedList: List<String?>,
            deniedList: List<String?>
        ) {
            // A denial shows a toast and leaves the record-audio setting unchanged.
            if (granted) {
                CameraConfigLiveData.setRecordAudio(true)
            }else{
                ToastManager.show("权限获取失败，请手动授予音频权限")
            }
        }
    }
}
