/*
 * Shows a live camera preview for panoramic recording and routes actions from the record config
 * view to navigation, permission and dialog handlers. onViewCreated wires the config and status
 * views, then observes three streams from PanoramaRecordController. Camera state switches the
 * status views, and record status feeds the status view. Each preview size rebuilds the preview:
 * old surfaces are dropped, the frame is resized to the camera's aspect ratio and a new
 * SurfaceView is added. That surface's surfaceChanged starts a preview session whose id is kept in
 * cameraSessionId, and surfaceDestroyed or a later surface stops it.
 */
package com.pelreza.escort_auto.ui.record

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import app.analytics.Analytics
import app.binding.RecordPreviewBinding
import camera.CameraController
import camera.PanoramaRecordController
import com.gyf.immersionbar.ImmersionBar
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.service.speech.WakeupByVoiceService
import app.dialog5.ImmersiveActivity
import com.pelreza.escort_auto.ui.base.BaseFragment
import app.dialog5.CommonAlertDialogFragment
import com.pelreza.escort_auto.ui.main.filemanager.FileManagerHomeFragment
import com.pelreza.escort_auto.ui.main.service.MineHomeFragment
import com.pelreza.escort_auto.ui.main.service.laboratory.LaboratoryHomeFragment
import com.pelreza.escort_auto.ui.main.service.startup.SelfStartupFragment
import com.pelreza.escort_auto.ui.main.voice.VoiceHomeFragment
import com.pelreza.escort_auto.widget.PanoramaRecordStatusView
import com.pelreza.escort_auto.widget.RecordConfigView
import app.config.AppConfig
import byd.livedata.DeviceEnvironment
import app.ui.dialog.FreeSpaceNotEnoughDialog
import app.solletec.ExportActions
import app.solletec.ExportViewModel
import log.Logger2
import miniapp.MiniAppHelper
import app.permission.PermissionHelper
import com.permissionx.guolindev.PermissionX
import app.camera3.CameraConfigLiveData
import app.toast.ToastManager

class PanoramaPreviewFragment : BaseFragment(), ExportActions, SurfaceHolder.Callback,
    RecordConfigView.RecordConfigListener {

    companion object {
        private const val TAG = "PanoramaPreviewFragment"
        private const val FRAGMENT_TAG = "PanoramaPreviewFragment"

        /**
         * commit() is asynchronous, so findFragment can return null until the transaction has run.
         */
        fun attach(fm: FragmentManager, containerId: Int) {
            fm.beginTransaction()
                .add(containerId, PanoramaPreviewFragment(), FRAGMENT_TAG)
                .commit()
        }

        /**
         * Does nothing when no PanoramaPreviewFragment is registered under FRAGMENT_TAG.
         */
        fun detach(fm: FragmentManager) {
            (fm.findFragmentByTag(FRAGMENT_TAG) as? PanoramaPreviewFragment)?.let {
                fm.beginTransaction()
                    .remove(it)
                    .commit()
            }
        }

        fun findFragment(fm: FragmentManager): PanoramaPreviewFragment? {
            return fm.findFragmentByTag(FRAGMENT_TAG) as? PanoramaPreviewFragment
        }
    }

    /**
     * Set in onCreateView and not cleared in this class; requireBinding throws if read before
     * onCreateView.
     */
    private var binding: RecordPreviewBinding? = null
    private val viewModel: ExportViewModel by activityViewModels()

    /**
     * Holds the id returned by startPreview; null or blank means there is no session to stop.
     */
    private var cameraSessionId : String? = null
    private val requireBinding: RecordPreviewBinding
        get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecordPreviewBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    /**
     * removePreviewSurfaces reads requireBinding, so this relies on binding still being set after
     * the view is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        removePreviewSurfaces()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val bar = ImmersionBar.with(this, false)
            .statusBarDarkFont(true)
            .transparentStatusBar()
            .navigationBarColor(R.color.bg_translucent_40)
            .navigationBarDarkIcon(true)
        // The status bar is transparent, so the status view is pushed down by the status bar
        // height to stay visible.
        bar.titleBarMarginTop(requireBinding.panoramaStatus)
        bar.init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecordViews()
        observeCamera()
    }

    /**
     * 观察摄像头状态、录制状态以及预览尺寸
     */
    private fun observeCamera() {
        // State 1 hides cameraStatus; 0 shows it in mode 1; -3 shows it in mode 2 and hides
        // panoramaStatus. Any other value only passes the state on and leaves cameraStatus
        // visible.
        PanoramaRecordController.cameraStatus.observe(viewLifecycleOwner) { state ->
            requireBinding.panoramaStatus.setCameraState(state)
            requireBinding.cameraStatus.visibility =
                if (state == 1) View.GONE else View.VISIBLE
            when (state) {
                0 -> {
                    requireBinding.cameraStatus.setViewMode(1)
                }
                1 -> {
                    // Even with the camera in state 1, panoramaStatus is shown only while the
                    // panoramic recording flag in AppConfig is on.
                    requireBinding.panoramaStatus.visibility =
                        if (AppConfig.isEnableBydPanoramicRecording) View.VISIBLE else View.GONE
                }

                -3 -> {
                    requireBinding.cameraStatus.setViewMode(2)
                    requireBinding.panoramaStatus.visibility = View.GONE
                }
            }
        }
        PanoramaRecordController.recordStatus.observe(viewLifecycleOwner) { s ->
            requireBinding.panoramaStatus.setRecordStatus(s)
        }
        PanoramaRecordController.previewSize.observe(viewLifecycleOwner) { size ->
            Logger2.debug(TAG, "camera size:$size", null)
            // Runs before the null check, so a null size clears the preview. Callbacks are removed
            // before the views, so this removal does not reach surfaceDestroyed here.
            removePreviewSurfaces()
            if (size == null) return@observe
            // Posted so the frame has been laid out and its width, height and measured sizes are
            // known.
            requireBinding.previewFrame.post {
                val cameraArea = requireBinding.previewFrame
                val cameraWidth: Int
                val cameraHeight: Int
                // A landscape frame 1920x1080 with size 1280x720 gives scale 1.777 and 1920x1080.
                // A portrait frame 1080 wide gives scale 0.5625 and height 607. A square frame
                // takes the else branch.
                if (cameraArea.width > cameraArea.height) {
                    val scale = size.width / size.height.toFloat()
                    cameraWidth = (scale * requireBinding.previewFrame.measuredHeight).toInt()
                    cameraHeight = requireBinding.previewFrame.measuredHeight
                } else {
                    val scale = size.height / size.width.toFloat()
                    cameraWidth = requireBinding.previewFrame.measuredWidth
                    cameraHeight = (scale * requireBinding.previewFrame.measuredWidth).toInt()
                }
                run {
                    val container = requireBinding.previewFrame
                    val params = container.layoutParams
                    params.width = cameraWidth
                    params.height = cameraHeight
                    // Assigning layoutParams back is what applies the new size and requests a
                    // layout pass.
                    container.layoutParams = params
                }
                // context is null if the fragment was detached before the posted block ran; then
                // no surface is added.
                context?.let {
                    val surfaceView = SurfaceView(it)
                    // Registering this fragment is what later starts the session in
                    // surfaceChanged.
                    surfaceView.holder.addCallback(this)
                    requireBinding.previewFrame.addView(
                        surfaceView,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                    Logger2.debug(TAG, "add preview holder", null)
                }
            }
        }
    }

    /**
     * 设置录制相关视图以及事件监听
     */
    private fun setupRecordViews() {
        requireBinding.configView.apply {
            setLifecycle(viewLifecycleOwner)
            setClickListener(this@PanoramaPreviewFragment)
        }
        requireBinding.panoramaStatus.apply {
            setViewMode(1)
            setListener(StopRecordingAction())
        }
        // A null value returns early and leaves configView's visibility as it was.
        viewModel.getChecked().observe(viewLifecycleOwner) { checked ->
            requireBinding.configView.visibility = checked?.let { isVisible ->
                if (isVisible) View.VISIBLE else View.GONE
            } ?: return@observe

        }

    }

    /**
     * Unregisters this fragment from every SurfaceView child first, so those surfaces no longer
     * call back before all children are removed.
     */
    private fun removePreviewSurfaces() {
        requireBinding.previewFrame.children
            .filterIsInstance(SurfaceView::class.java)
            .forEach { view ->
                val holder = view.holder
                holder.removeCallback(this)
            }
        requireBinding.previewFrame.removeAllViews()
    }

    /**
     * Left empty because starting a session needs the size that only surfaceChanged provides.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {

    }

    /**
     * May fire more than once per surface, and each call restarts the session with the new width
     * and height.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Logger2.debug(TAG, "surface changed:$width,$height", null)
        val surface = holder.surface
        startCameraSession(surface, width, height)
    }

    private fun startCameraSession(surface: Surface, width: Int, height: Int) {
        // Stopping first keeps at most one tracked session; the old id would otherwise be
        // overwritten and never stopped.
        if (!cameraSessionId.isNullOrBlank()) {
            stopCameraSession()
        }
        // If startPreview returns null, the later stopCameraSession skips stopPreview.
        cameraSessionId = PanoramaRecordController.startPreview(surface, width, height)
    }

    private fun stopCameraSession() {
        cameraSessionId?.let {
            PanoramaRecordController.stopPreview(it)
        }
        cameraSessionId = null
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Logger2.debug(TAG, "surfaceDestroyed", null)
        stopCameraSession()
    }


    override fun openSelfStartup() {
        SelfStartupFragment.navigateToSelfStartup(navController)
    }

    /**
     * The backstage flag is set before the home screen is launched. If starting the launcher
     * throws, the flag stays set and only a toast asks the user to go back manually.
     */
    override fun onPrimarySelected() {
        try {
            CameraController.backstageFlag().set(true)
            val launcher = Intent(Intent.ACTION_MAIN)
            launcher.addCategory(Intent.CATEGORY_HOME)
            launcher.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(launcher)
        } catch (e: Exception) {
            ToastManager.show("返回到桌面失败，请手动返回")
        }
    }

    override fun onSecondarySelected() {
        // Throws ClassCastException if the hosting activity is not an ImmersiveActivity.
        FileManagerHomeFragment.navigate(
            requireActivity() as ImmersiveActivity,
            false,
            102,
            3
        )
    }

    override fun onTertiarySelected() {
        // Skipped when getInstance() returns null.
        MiniAppHelper.getInstance()?.bindDevice()
    }

    override fun onQuaternarySelected() {
        // Flips the shared checked flag that setupRecordViews observes to show or hide configView.
        viewModel.toggleChecked()
    }

    override fun onQuinarySelected() {
        LaboratoryHomeFragment.navigateToLab(navController)
    }

    /**
     * Acts as the status view's retry callback and starts recording again, with no reference to
     * the fragment.
     */
    private class StopRecordingAction : PanoramaRecordStatusView.RetryListener {
        override fun onRetry() {
            PanoramaRecordController.startRecord()
        }
    }

    /**
     * When RECORD_AUDIO is already granted, audio recording is enabled at once and no request is
     * made.
     */
    override fun requestAudioPermission() {
        val hasPermission =
            PermissionHelper.isGranted(requireContext(), Manifest.permission.RECORD_AUDIO)
        if (hasPermission) {
            CameraConfigLiveData.setRecordAudio(true)
            return
        }
        // The request is bound to the parent fragment; requireParentFragment throws if this
        // fragment has no parent fragment.
        PermissionX.init(requireParentFragment())
            .permissions(Manifest.permission.RECORD_AUDIO)
            .request { isAllGranted, granted, denied ->
                onAudioPermissionResult(isAllGranted, granted, denied)
            }
    }

    override fun startRecording() {
        // Resets the activity-scoped checked flag that also drives configView's visibility.
        viewModel.resetChecked()
    }

    /**
     * 授权音频的结果回调
     * @param isAllGranted 是否都通过了
     * @param granted 通过的权限列表
     * @param denied 拒绝的权限列表
     */
    private fun onAudioPermissionResult(
        isAllGranted: Boolean,
        granted: List<String>,
        denied: List<String>
    ) {
        // Audio is enabled only when every requested permission was granted; otherwise a toast
        // asks the user to grant it manually.
        if (isAllGranted) {
            CameraConfigLiveData.setRecordAudio(true)
        } else {
            ToastManager.show("权限获取失败，请手动授予音频权限")
        }
    }

    override fun showRecordDialog() {
        // Both dialogs use childFragmentManager, so they belong to this fragment's lifecycle.
        CommonAlertDialogFragment.Builder(childFragmentManager)
            .setTitle(res = R.string.tips_title)
            .setContent(res = R.string.dialog_message_free_space_not_enough)
            .setPositiveButton(res = R.string.dialog_positive_free_space_not_enough) {
                FreeSpaceNotEnoughDialog.show(
                    childFragmentManager
                )
            }.show()
    }

    override fun openLaboratory() {
        LaboratoryHomeFragment.navigateToLab(navController)
    }

    override fun showMenu() {
        MineHomeFragment.navigateToPage(navController)
    }

    override fun setAutoRecord(enable: Boolean) {
        // On other devices the call has no effect.
        if (DeviceEnvironment.isBydDevice()) {
            CameraConfigLiveData.setBackstageWindowEnabled(enable)
        }
    }

    override fun dismissMenu() {
        // With the voice command switch on, speech recognition starts in place. Otherwise an
        // analytics event is tracked and the app navigates to the voice page.
        if (AppConfig.voiceCmdSwitch) {
            WakeupByVoiceService.startSpeechRecognition(requireActivity())
        } else {
            Analytics.track(Analytics.Event.TtsEvent(1))
            VoiceHomeFragment.navigateToVoice(navController)
        }
    }
}
