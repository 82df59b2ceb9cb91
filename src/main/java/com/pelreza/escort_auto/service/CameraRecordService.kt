package com.pelreza.escort_auto.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Surface
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import com.pelreza.lib_adb.service.BinderHeartbeatService
import camera.CameraRecordModule
import camera.PanoCameraAgent
import com.pelreza.media.model.Camera2LensFacing
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.ui.main.MainActivity
import com.pelreza.escort_auto.service.illegal.IllegalMediaMainService
import com.pelreza.escort_auto.service.speech.WakeupByVoiceService
import com.pelreza.escort_auto.ui.record.widget.floatwindow.BackstageFloatPreviewWindow
import com.pelreza.escort_auto.widget.EscortLocationOverlayView
import com.pelreza.escort_auto.widget.EscortOverlayVehicleStatusView
import com.pelreza.escort_auto.widget.EscortVoiceView
import com.pelreza.escort_auto.worker.FreeUpLoopRecordingSpaceWorker
import com.pelreza.escort_auto.worker.MediaCheckWorker
import com.pelreza.escort_auto.worker.SentryMediaCheckWorker
import app.core.AppContextHolder
import app.core.ActivityTracker
import app.core.GsonHelper
import controller.CameraRecordController
import app.analytics.Analytics
import app.location.GeoLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.camera3.StateLiveData as AppProcessStateLiveData
import app.camera3.CameraConfigLiveData
import livedata.IllegalRecordLiveData
import app.camera3.OrientationLiveData
import livedata.PanoRecordLiveData
import livedata.RecordModuleHolder
import location.AddressService
import location.LocationHelper
import app.media.model.CameraSettingConfig
import app.media.model.IllegalMediaEntity
import app.media.model.MediaEntity
import livedata.RecordStateLiveData
import app.permission.PermissionHelper
import com.pelreza.escort_auto.service.startup.receiver.AdbConnectReceiver
import app.receiver.DeviceShutdownReceiver
import com.pelreza.escort_auto.service.startup.receiver.StorageDeviceReceiver
import camerarecord.ICameraRecord
import safety.HitCheckHelper
import safety.EmergencyHelper
import app.agent.IllegalMediaAgent
import app.agent.MediaFileAgent
import app.config.AppConfig
import camera.CameraController
import byd.livedata.DeviceEnvironment
import byd.livedata.TimestampLiveData
import byd.livedata.SpeechStateLiveData
import device2.AndroidUtil
import device2.SdCardInfo
import app.toast.ToastManager as ToastUtil
import log.Logger2 as LogUtil
import android.ext.registerReceiverCompat
import android.os.Environment
import androidx.lifecycle.Observer
import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData
import command.TextCommand
import watermark.WatermarkStyle
import repository.MediaRepository
import app.media.FileUtils
import app.vehiclestatus.VehicleStatusListener
import app.vehiclestatus.VehicleStatusManager
import tts.TtsManager
import java.io.File

/**
 * 相机记录仪service
 *
 */
class CameraRecordService : LifecycleService(), CameraRecordController, LocationHelper.LocationListener2,
    AddressService.Listener, CameraRecordModule.Callback, PanoCameraAgent.Callback, ICameraRecord {

    /**
     * Holds a config that arrived while a loop or illegal recording was running; it is applied
     * after the current segment finishes, or dropped when the camera is prepared again.
     */
    private var cameraConfigCache: CameraSettingConfig? = null

    private var floatWindow: BackstageFloatPreviewWindow? = null
    private var voiceView: EscortVoiceView? = null
    private var locationOverlay: EscortLocationOverlayView? = null
    private var vehicleStatusOverlay: EscortOverlayVehicleStatusView? = null

    /**
     * Counts pano camera init errors; it drives the 15 s step backoff and resets on a successful
     * prepare.
     */
    private var panoErrorCount = 0
    /**
     * Counts pano recording failures in a row; a saved pano segment resets it to 0.
     */
    private var panoFailedCount = 0
    /**
     * Stays true while a pano storage check is in flight, so a second start is ignored.
     */
    private var panoStarting = false
    private var panoPrepared = false
    /**
     * While false, checkPanoState does nothing, so pano segments are not restarted.
     */
    private var panoRunning = false

    private var cameraPrepared = false
    /**
     * Once set, the next completion check calls requestExit again instead of starting a new
     * segment.
     */
    private var exitRequested = false
    private var cameraInitializing = false
    /**
     * True while loop recording should go on: each finished segment starts the next one.
     */
    private var recordLooping = false
    /**
     * Set only by stopRecord and cleared by startRecord. While it is set, a camera prepare or a
     * storage retry does not start loop recording.
     */
    private var stoppedByUser = false
    private var recordPending = false
    private var illegalRecordPending = false
    private var takePhotoPending = false
    /**
     * Guards the async storage check shared by loop and illegal starts; resetCameraModule clears
     * it.
     */
    private var checkingStorage = false
    private var recordFailCount = 0
    private var cameraErrorCount = 0
    private var retryCount = 0
    private var floatWindowEnabled = false
    private var startCommandFlag = false

    /**
     * True when the camera is closed on purpose (idle timer or destroy), so onCameraClosed skips
     * its error recovery.
     */
    private var cameraClosedNormally = true

    /**
     * While the last free-up work has failed, finished loop and pano files are deleted instead of
     * saved.
     */
    private var freeUpFailed: Boolean = false

    private var recordStatus: RecordStateLiveData.Status? = null

    private var storageSpaceJob: Job? = null

    private var cameraModule: CameraRecordModule? = null

    val recordManager = HitCheckHelper

    private val cameraHandler = Handler(Looper.getMainLooper())

    private val panoHandler = Handler(Looper.getMainLooper())

    private val timerHandler = Handler(Looper.getMainLooper())

    private val configHandler = Handler(Looper.getMainLooper())

    private var vehicleConfig: VehicleStatusManager.RegisterConfig = VehicleStatusManager.RegisterConfig.systemService()

    val adbReceiver = AdbConnectReceiver()

    private val powerOffReceiver = DeviceShutdownReceiver()

    private val shutdownLogReceiver = com.pelreza.escort_auto.service.startup.receiver.DeviceShutdownReceiver(this)

    private val storageRetryTimer = StorageDeviceReceiver(this)

    private val vehicleStatusListener = object : VehicleStatusListener.VehicleStatusListenerStub() {
        override fun onStatusChanged(message: VehicleStatusData?) {
            // Null messages and content that does not parse are dropped, leaving the overlay
            // unchanged.
            message ?: return
            val result = GsonHelper.fromJson(message.result ?: return, VehicleStatusData.Result::class.java) ?: return
            vehicleStatusOverlay?.updateResult(result)
        }

        // A disconnect or error leaves the overlay showing the last status.
        override fun onDisconnected() = Unit

        override fun onError() = Unit
    }

    private val nightModeReceiver = NightModeAlarmReceiver()

    private val heartbeatReceiver = HeartbeatRestartReceiver()

    /** The record screens reach the front camera through [CameraController]. */
    private val screenCallback = object : CameraController.Callback {
        override fun addPreview(surface: Surface, width: Int, height: Int, withOverlay: Boolean): String? =
            cameraModule?.addPreview(surface, width, height, withOverlay)

        override fun removePreview(name: String) {
            cameraModule?.removePreview(name)
        }

        override fun onStart() = checkCameraStatusAndStartRecord()

        override fun onStop() = stopRecord()

        override fun onRestart() = tryInitCameraView()
    }

    private val cameraAgent by lazy { PanoCameraAgent(this) }

    /**
     * Pano failure count is kept on purpose, so the next failure after this restart goes to the
     * give-up branch of checkPanoState.
     */
    override fun restartPanoCamera() {
        releasePanoCamera()
        initPanoCamera()
    }

    private fun startPanoRecordIfCameraPrepared() {
        if (cameraPrepared) {
            startPanoRecord()
        }
    }

    /** The selected storage came back while the retry watcher listened: recording resumes as after a valid retry. */
    override fun onStorageMounted() {
        stopRetryStorageTask()
        resumeRecord()
        startPanoRecordIfCameraPrepared()
    }

    override fun onShutdown() = requestExit()

    fun unregisterBydVehicle() {
        runCatching {
            LogUtil.d(TAG, "unregisterBYDVehicleStatusListener: config[$vehicleConfig], listener[$vehicleStatusListener]")
            VehicleStatusManager.unregisterListener(vehicleConfig, vehicleStatusListener)
        }
    }

    override fun onBindError(e: Exception) {
        LogUtil.e(TAG, "onBindError", e)
    }

    /**
     * 检测相机权限
     */
    fun hasCameraPermissions(): Boolean {
        val permissionHelper = PermissionHelper
        val groups = permissionHelper.group
        val permissions = groups.cameraPermissions + groups.storagePermissions
        return permissionHelper.filterNotGranted(applicationContext, permissions).isEmpty()
    }

    /**
     * All the calls share one try, so one failure skips the rest.
     */
    fun unregisterReceivers() {
        try {
            unregisterReceiver(adbReceiver)
            unregisterReceiver(powerOffReceiver)
            unregisterReceiver(shutdownLogReceiver)
            unregisterReceiver(nightModeReceiver)
            unregisterReceiver(heartbeatReceiver)
        } catch (e: Exception) {
            LogUtil.e(TAG, "unregister receiver failed ", e)
        }
    }

    override fun onSnapshotFailed(e: Exception) {
        LogUtil.e(TAG, "snapshot failed", e)
        ToastUtil.show("抓拍失败")
    }

    /**
     * If the camera is not ready, the request is kept as a flag and run by onCameraPrepared.
     */
    fun checkCameraStatusAndStartIllegalVideoRecord() {
        LogUtil.d(TAG, "checkCameraStatusAndStartIllegalVideoRecord, isCameraPrepared[$cameraPrepared]")
        if (cameraPrepared) {
            startIllegalVideoRecord()
        } else {
            illegalRecordPending = true
            tryInitCameraView()
            sendBroadcast(Intent(ACTION_CAMERA_SERVICE_REINITIALIZED))
            scheduleCameraFree()
        }
    }

    override fun takePhoto() {
        // Without a resolution in the config, no photo is taken and no toast is shown.
        val previewSize = CameraConfigLiveData.value?.videoQuality?.previewSize ?: return
        val result = cameraModule?.let { module ->
            module.takePhoto(MediaFileAgent.newPhotoFilePath(), previewSize.width, previewSize.height)
            true
        }
        if (result == null) {
            ToastUtil.show("相机未就绪")
        }
    }

    fun checkCameraStatusAndStartRecord() {
        LogUtil.d(TAG, "checkCameraStatusAndStartRecord, isCameraPrepared[$cameraPrepared]")
        if (cameraPrepared) {
            startRecord()
        } else {
            recordPending = true
            tryInitCameraView()
            sendBroadcast(Intent(ACTION_CAMERA_SERVICE_REINITIALIZED))
        }
    }

    override fun onRecordStarted() {
        // Only the first segment of a loop session shows the toast and starts recordManager; later
        // segments just update the holder.
        if (!recordLooping) {
            val value = CameraConfigLiveData.value
            if (value != null && value.mirror) {
                recordManager.addHit(0)
            }
            ToastUtil.show("开始录制")
            recordLooping = true
        }
        RecordModuleHolder.onRecordStarted()
    }

    fun checkCameraStatusAndTakePhoto() {
        LogUtil.d(TAG, "checkCameraStatusAndTakePhoto, isCameraPrepared[$cameraPrepared]")
        if (cameraPrepared) {
            takePhoto()
        } else {
            takePhotoPending = true
            tryInitCameraView()
            sendBroadcast(Intent(ACTION_CAMERA_SERVICE_REINITIALIZED))
            scheduleCameraFree()
        }
    }

    /**
     * Called for every finished loop segment. It saves or deletes the file, then either applies a
     * cached config or queues the next segment.
     */
    override fun onRecordSuccess(path: String) {
        LogUtil.d(TAG, "record success")
        recordFailCount = 0
        val recordStateValue = RecordModuleHolder.value
        // Without holder state there is no createTime or address to save with, so the file is left
        // as is.
        if (recordStateValue == null) {
            LogUtil.w(TAG, "recordStatus is null")
            return
        }
        if (freeUpFailed) {
            LogUtil.d(TAG, "freeUpFail, delete file[$path]")
            runCatching { File(path).delete() }
        } else {
            // The screens' status of this segment carries its lock (EmergencyHelper).
            MediaFileAgent.saveMediaAsync(1, path, CameraController.recordStatus().value?.takeIf { it.path == path })
        }

        // Looping was switched off, so this was the last segment. The toast says if the user
        // stopped it or if it was stopped by the background rule.
        if (!recordLooping) {
            recordManager.removeHit(0)

            if (stoppedByUser) {
                ToastUtil.show("停止录制")
            } else {
                ToastUtil.show("停止录制，后台录制需配置中启用后台小窗")
            }
        }

        RecordModuleHolder.reset()

        LogUtil.d(TAG, "check camera config cache: $cameraConfigCache")
        // When the cached config changes the preview size or the facing, it is kept and the next
        // segment is not queued here; onCameraPrepared clears the cache.
        if (hasCameraConfigCache()) {
            LogUtil.d(TAG, "start update camera config cache")
            val updateSuccess = applyConfig(cameraConfigCache)
            LogUtil.d(TAG, "end update camera config cache")
            if (!updateSuccess) {
                checkRecordState()
                cameraConfigCache = null
            }
        } else {
            checkRecordState()
        }
    }

    /**
     * Decides what follows a finished or failed pano segment, based on panoFailedCount.
     */
    fun checkPanoState() {
        if (!panoRunning) {
            return
        }

        if (exitRequested) {
            LogUtil.d(TAG, "checkPanoState -> require exit sign , stop service")
            requestExit()
            return
        }

        when {
            // Count 0 restarts at once; counts 1 to 5 wait 1 s between tries.
            panoFailedCount <= 5 -> {
                LogUtil.d(TAG, "checkPanoState->FailedCount($panoFailedCount)")
                panoHandler.postDelayed({
                    startPanoRecord()
                }, if (panoFailedCount == 0) 0L else 1_000L)
            }

            // At the sixth failure the pano camera is released and set up again one time.
            panoFailedCount == 6 -> {
                LogUtil.d(TAG, "checkPanoState=>record failed to more times , re init")
                restartPanoCamera()
            }

            else -> {
                // From the seventh failure on, pano recording gives up until something else
                // restarts it.
                releasePanoCamera()
                PanoRecordLiveData.setCameraState(-1)
                LogUtil.d(TAG, "checkPanoState=>record failed , and stop record")
                ToastUtil.show("多次录制失败，请重启APP或者设备重试")
            }
        }
    }

    /**
     * The camera is reset first, which clears cameraHandler, and only then is the retry posted, so
     * the retry survives.
     */
    override fun onCameraError(requireRestart: Boolean, e: Exception) {
        LogUtil.e(TAG, "onCameraError:requireRestart($requireRestart)", e)
        cameraPrepared = false
        cameraErrorCount++
        CameraController.setCameraState(-1)
        if (RecordModuleHolder.isRecording()) {
            stopRecordInternal()
        }
        resetCameraModule()
        if (requireRestart) {
            when {
                cameraErrorCount <= 5 -> {
                    // Linear backoff: 15 s, 30 s, 45 s, 60 s, 75 s for error counts 1 to 5.
                    // onCameraPrepared sets the count back to 0.
                    cameraHandler.postDelayed({ reinitCamera() }, cameraErrorCount * 15_000L)
                }

                else -> {
                    showCameraErrorTip()
                }
            }
        } else {
            // The module asks for no restart only when the head unit has no such camera.
            CameraController.setCameraOpened(false)
            showCameraErrorTip()
        }
    }

    /**
     * Runs after each loop segment ends or fails. It starts the next one, rebuilds the camera, or
     * finishes a pending exit.
     */
    fun checkRecordState() {
        if (exitRequested) {
            LogUtil.d(TAG, "checkState -> require exit sign , stop service")
            requestExit()
            return
        }
        when {
            recordFailCount <= 5 -> {
                LogUtil.d(TAG, "checkState->FailedCount($recordFailCount),Looping($recordLooping)")
                // The next segment is queued only while looping; after a stop the state just
                // settles.
                if (recordLooping) {
                    cameraHandler.postDelayed({
                        checkAndStartRecord()
                    }, if (recordFailCount == 0) 0L else 1_000L)
                }
            }

            // After six failures in a row the camera is rebuilt. resetCameraModule sets
            // recordFailCount back to 0, so the 1 s retries begin again.
            recordFailCount > 5 -> {
                LogUtil.d(TAG, "record failed to more times , re init")
                reinitCamera()
            }

            else -> {
                LogUtil.d(TAG, "record failed , and stop record")
                ToastUtil.show("多次录制失败，请重启APP或者设备重试")
            }
        }
    }

    /**
     * Only a chosen storage that differs from the default and whose path is missing or reports 0
     * total space is checked further. A null choice or the default storage always passes.
     */
    private fun checkStorageValid(): Boolean {
        val defaultStorage = SdCardInfo.getDefault()
        val preStorage = AppConfig.sdCardInfo
        if (preStorage != null
            //判断存储 不相同 切 不可用
            && preStorage.path != defaultStorage.path
            && (!File(preStorage.path).exists()
                    || FileUtils.getTotalSize(preStorage.path) == 0L)
        ) {
            // The storage must still be listed. If it is listed but unavailable, a 5 s retry task
            // is started and false is returned.
            val storage = AndroidUtil.getStorageInfo(this).find { it.path == preStorage.path }
            if (storage == null) {
                LogUtil.d(TAG, "record storage invalid: $preStorage")
                return false
            }
            val available = storage.state == Environment.MEDIA_MOUNTED
            if (!available) {
                startRetryStorageTask()
            }
            return available
        }
        return true
    }

    /**
     * 是否需要更新相机配置
     */
    fun hasCameraConfigCache(): Boolean = cameraConfigCache != null

    /**
     * Applies a camera config to overlays and the module. It returns true when the preview size
     * changed or the camera facing differs, and false for a null config.
     */
    private fun applyConfig(config: CameraSettingConfig?): Boolean {
        val value = config ?: return false
        if (!value.mirror) {
            recordManager.removeHit(0)
        }
        if (value.flags != 0) {
            if (locationOverlay == null) {
                val overlay = EscortLocationOverlayView(this)
                val orientation = OrientationLiveData.value
                // Throws if no time tick has been published yet.
                overlay.setInitialState(orientation, TimestampLiveData.value!!)
                overlay.setLocation(AddressService.currentLocation, AddressService.currentAddress())
                setLocationOverlay(overlay)
            }
            // Flags 2, 4 and 8 select which overlay items are shown.
            locationOverlay?.setItemsVisible(
                value.hasFlag(2),
                value.hasFlag(4),
                value.hasFlag(8)
            )
        } else {
            setLocationOverlay(null)
        }

        if (value.faceDetection) {
            registerVehicleStatus()
            if (vehicleStatusOverlay == null) {
                setVehicleStatusOverlay(EscortOverlayVehicleStatusView(this))
            }
        } else {
            unregisterBydVehicle()
            setVehicleStatusOverlay(null)
        }

        // Overlays and watermark scale against the capture width, for example 1920 for a 1920x1080
        // resolution.
        val captureSetting = value.videoQuality.previewSize
        locationOverlay?.setBaseWidth(captureSetting.width)
        vehicleStatusOverlay?.setTargetWidth(captureSetting.width)
        WatermarkStyle.updateReferenceWidth(captureSetting.width)

        var sizeChanged = cameraModule?.setPreviewSize(
            captureSetting.width,
            captureSetting.height
        ) ?: false

        val currentCameraPosition = cameraModule?.cameraFacing
        if (currentCameraPosition != null) {
            // A facing change also counts as a change, even when the size stays the same.
            if (!sizeChanged) {
                sizeChanged = currentCameraPosition != Camera2LensFacing.LENS_FACING_BACK
            }
            if (currentCameraPosition != Camera2LensFacing.LENS_FACING_BACK) {
                // Earlier pending reinits are cancelled so that quick config changes lead to one
                // rebuild, 500 ms after the last one.
                configHandler.removeCallbacksAndMessages(null)
                resetCameraModule(true)
                configHandler.postDelayed({
                    reinitCamera()
                }, 500L)
            }
        }

        cameraModule?.setBitRate(value.videoQuality.bitrate)
        cameraModule?.setDisplayRotation(value.rotation.degrees)
        // A config change restarts the idle timer, which only runs while nothing is recording.
        scheduleCameraFree()

        return sizeChanged
    }

    /**
     *  注册业务回调
     */
    fun registerCallbacks() {

        // Process states 1 and 5 may show the background preview window; state 2 removes it and
        // turns the float window flag off.
        AppProcessStateLiveData.observe(this) { state ->
            if (state == null) return@observe
            LogUtil.d(TAG, "onProcess State Changed :$state")
            when (state) {
                1 -> {
                    if (floatWindowEnabled) {
                        setFloatWindow(BackstageFloatPreviewWindow(this))
                    }
                }

                2 -> {
                    setFloatWindow(null)
                    floatWindowEnabled = false
                }

                5 -> {
                    val enableFloatWindow = CameraConfigLiveData.value?.enabled ?: false
                    val isRecording = RecordModuleHolder.isRecording()

                    // Reached with the float window off and background recording disabled, or with
                    // nothing recording. Idle does nothing. An active recording is stopped with
                    // stoppedByUser false, so onRecordSuccess shows the "enable background window"
                    // toast.
                    if (!floatWindowEnabled && (!enableFloatWindow || !isRecording)) {
                        if (!isRecording) {
                            return@observe
                        }
                        recordLooping = false
                        stopRecordInternal()
                        stoppedByUser = false
                    } else {
                        setFloatWindow(BackstageFloatPreviewWindow(this))
                    }
                }
            }
        }

        // On each tick, a recording whose elapsed time passes its duration is stopped. For a 60
        // 000 ms segment started at t, the loop stops on the first tick after t + 60 000; pano
        // uses >= and stops on the tick that reaches it.
        TimestampLiveData.observe(this) { timestamp ->
            if (timestamp == null) return@observe
            locationOverlay?.update(timestamp = timestamp)

            val recordStateValue = RecordModuleHolder.value
            // A non-zero startTime counts as running even if the status is no longer recording.
            if (recordStateValue != null
                && (recordStateValue.status == RecordStateLiveData.Status.STATUS_RECORDING
                        || recordStateValue.startTime != 0L)
                && timestamp - recordStateValue.startTime > recordStateValue.duration
            ) {
                stopRecordInternal()
            }
            val recordStateValue2 = IllegalRecordLiveData.value
            if (recordStateValue2 != null
                && recordStateValue2.status == RecordStateLiveData.Status.STATUS_RECORDING
                && timestamp - recordStateValue2.startTime > recordStateValue2.duration
            ) {
                stopIllegalVideoRecordInternal()
            }
            val panoRecordStateValue = PanoRecordLiveData
            val panoRecordValue = panoRecordStateValue.value
            if (panoRecordValue != null
                && panoRecordStateValue.isRecording()
                && timestamp - panoRecordValue.startTime >= panoRecordValue.duration
            ) {
                stopPanoRecord()
            }
        }

        LocationHelper.instance.addObserver(this)
        AddressService.addListener(this)

        // During any loop or illegal recording the config is only cached, so the encoder is not
        // reconfigured mid-segment.
        CameraConfigLiveData.observe(this) { value ->
            if (!RecordModuleHolder.isRecording() && !IllegalRecordLiveData.isRecording()) {
                applyConfig(value)
            } else {
                LogUtil.d(TAG, "camera config cache update")
                cameraConfigCache = value
            }
            // The pano agent gets every non-null config at once, even while recording.
            cameraAgent.updateConfig(value ?: return@observe)
        }

        OrientationLiveData.observe(this) { orientation ->
            val overlay = locationOverlay
            if (overlay != null && orientation != null) {
                overlay.update(orientation = orientation)
            }
        }

        RecordModuleHolder.observe(this) { value ->
            if (value == null) return@observe
            // A change in loop status restarts the idle timer, so it only runs after the loop
            // becomes idle.
            if (recordStatus != value.status) {
                LogUtil.d(TAG, "record status changed, old :$recordStatus , new : ${value.status}")
                scheduleCameraFree()
            }
            recordStatus = value.status
        }

        FreeUpLoopRecordingSpaceWorker.getWorkInfoLiveData(this)
            .observe(this) { value ->
                if (value.isNullOrEmpty()) return@observe
                // Only the first WorkInfo is read.
                val state = value.first().state
                LogUtil.d(TAG, "FreeUpLoopRecordingSpaceWorker state: $state")
                when (state) {
                    // Once free-up fails, all running recordings are stopped and later segments
                    // are deleted.
                    WorkInfo.State.FAILED -> {
                        freeUpFailed = true
                        if (RecordModuleHolder.isRecording()) {
                            notifyCapacityTip()
                            stopRecord()
                        }
                        if (IllegalRecordLiveData.isRecording()) {
                            notifyCapacityTip()
                            stopIllegalVideoRecord()
                        }
                        if (PanoRecordLiveData.isRecording()) {
                            notifyCapacityTip()
                            stopPanoRecord()
                        }
                    }

                    // A cancelled run keeps the last free-up result.
                    WorkInfo.State.CANCELLED -> {
                        //do nothing
                    }

                    else -> {
                        freeUpFailed = false
                    }
                }
            }

        // This observer only manages the voice overlay and its text; commands are handled by the
        // next observer on the same data.
        SpeechStateLiveData.observe(this) { voiceState ->
            if (voiceState == null) return@observe
            // Shown only while a recognition runs: idle (the first value), force-stop and errors remove it.
            if (!voiceState.isIdle && !voiceState.isForceStop && voiceState.result?.isError != true) {
                if (voiceView == null) {
                    setVoiceView(EscortVoiceView(this))
                }
            } else {
                setVoiceView(null)
            }
            val text = when {
                voiceState.isForceStop -> "试试说“违章拍摄”"
                else -> voiceState.result?.recognitionResults?.firstOrNull() ?: ""
            }
            voiceView?.showText(text)
            if (voiceState.isForceStop || voiceState.isFinished || voiceState.result?.isError == true) {
                voiceView?.stopWave()
            }
        }

        // Commands act only when recognition has reached STATUS_FINISHED. A non-blank reply is
        // shown and listening is asked to run again.
        SpeechStateLiveData.observe(this) { value ->
            if (value == null || value.status != SpeechStateLiveData.RecognitionStatus.STATUS_FINISHED) {
                return@observe
            }
            val replyText = value.errorText
            if (!replyText.isNullOrBlank()) {
                ToastUtil.show(replyText)
                WakeupByVoiceService.speak(this, "again")
            }

            val command = value.resolveCommand()
            if (command is TextCommand.IllegalRecord || command == TextCommand.IllegalRecordDefault) {
                sendVoiceHint("违章抓拍")
                if (IllegalRecordLiveData.isRecording()) {
                    ToastUtil.show("当前正在录制违法视频")
                    return@observe
                }
                ToastUtil.show("执行【${command.cmdTextList.first()}】")
                checkCameraStatusAndStartIllegalVideoRecord()

            } else if (command is TextCommand.StartRecord) {
                sendVoiceHint("开始录制")
                if (RecordModuleHolder.isRecording()) {
                    ToastUtil.show("当前正在录制视频")
                    return@observe
                }
                ToastUtil.show("执行【${command.cmdTextList.first()}】")
                checkCameraStatusAndStartRecord()
                WakeupByVoiceService.speak(this, "start_record")

            } else if (command is TextCommand.StopRecord) {
                sendVoiceHint("停止录制")
                if (!RecordModuleHolder.isRecording()) {
                    ToastUtil.show("当前暂未开始录制视频")
                    return@observe
                }
                ToastUtil.show("执行【${command.cmdTextList.first()}】")
                stopRecord()
                WakeupByVoiceService.speak(this, "stop_record")

            } else if (command is TextCommand.TakePhoto || command == TextCommand.TakePhotoDefault) {
                sendVoiceHint("拍照")
                ToastUtil.show("执行【${command.cmdTextList.first()}】")
                WakeupByVoiceService.speak(this, "take_photo")
                checkCameraStatusAndTakePhoto()

            } else if (command is TextCommand.OpenMiniProgram) {
                sendVoiceHint("开启小程序")
                // When the app is already in the foreground, the command is ignored.
                if (AppProcessStateLiveData.isReady()) {
                    return@observe
                }
                ToastUtil.show("执行【${command.cmdTextList.first()}】")
                MainActivity.start(AppContextHolder.getContext(), false)
            } else if (command is TextCommand.CloseMiniProgram) {
                sendVoiceHint("关闭小程序")
                if (AppProcessStateLiveData.isReady()) {
                    return@observe
                }
                ToastUtil.show("执行【${command.cmdTextList.first()}】")
                MainActivity.start(AppContextHolder.getContext(), false)
            } else if (command is TextCommand.LockVideo) {
                sendVoiceHint("锁定视频")
                ToastUtil.show("执行【${command.cmdTextList.first()}】")
                EmergencyHelper.trigger()
                WakeupByVoiceService.speak(this, "lock_video")
            } else if (command is TextCommand.OpenSentry || command is TextCommand.CloseSentry) {
                val open = command is TextCommand.OpenSentry
                sendVoiceHint(if (open) "打开哨兵模式" else "关闭哨兵模式")
                ToastUtil.show("执行【${command.cmdTextList.first()}】")
                // MainActivity's receiver switches sentry through its view model.
                sendBroadcast(Intent("escort.service.camera.record.voice.command.${if (open) "open" else "close"}.sentry"))
                WakeupByVoiceService.speak(this, if (open) "open_sentry" else "close_sentry")
            } else {
                sendVoiceHint("error")
                if (replyText.isNullOrBlank()) {
                    WakeupByVoiceService.speak(this, "again")
                    ToastUtil.show("没听清你在说什么")
                }
            }
        }
    }

    /**
     * Does nothing when pano recording is off in settings. Otherwise it clears the pano flags and
     * sets panoRunning before the agent starts.
     */
    fun initPanoCamera() {
        LogUtil.d(TAG, "initPanoCamera")
        if (!AppConfig.isEnableBydPanoramicRecording) {
            LogUtil.d(TAG, "disable to start byd pano reocrd")
            return
        }
        PanoRecordLiveData.setCameraState(0)
        panoStarting = false
        panoPrepared = false
        panoRunning = true
        cameraAgent.initialize()
        LogUtil.d(TAG, "pano camera agent inited")
    }

    private fun notifyCapacityTip() {
        if (AppProcessStateLiveData.isReady()) {
            sendBroadcast(Intent(ACTION_SERVICE_CAMERA_UNDER_CAPACITY))
        } else
            ToastUtil.show(R.string.under_capacity)
    }

    /**
     * Guard order: permissions, a check already running, an active storage retry, storage
     * validity, then an async free-space check.
     */
    fun checkAndStartIllegalVideo() {
        if (!hasPermissions()) {
            LogUtil.d(TAG, "_startIllegalVideoRecord -> permission not granted , return")
            return
        }
        LogUtil.d(TAG, "_startIllegalVideoRecord -> start check free space")
        if (checkingStorage) {
            LogUtil.d(TAG, "_startIllegalVideoRecord -> the checking free space, return")
            ToastUtil.show(R.string.checking_free_space)
            return
        }

        if (storageSpaceJob?.isActive == true) {
            LogUtil.d(
                TAG,
                "_startIllegalVideoRecord -> retryStorageSpaceJob?.isActive, return"
            )
            return
        }

        if (!checkStorageValid()) {
            // checkStorageValid may have just started the retry task. In that case the task
            // reports progress, and no error toast or broadcast is sent.
            if (storageSpaceJob?.isActive == true) {
                LogUtil.d(
                    TAG,
                    "_startIllegalVideoRecord -> retryStorageSpaceJob?.isActive, return"
                )
                return
            }
            ToastUtil.show(R.string.space_error)
            sendBroadcast(Intent(ACTION_SERVICE_CAMERA_RECORD_STORAGE_INVALID))
            return
        }

        // Cleared in the callback; resetCameraModule clears it too if the camera is torn down
        // while a check is pending.
        checkingStorage = true

        MediaRepository.checkStorageSpace { canAllocateStorage ->
            checkingStorage = false
            LogUtil.d(
                TAG,
                "_startIllegalVideoRecord -> space check success,canAllocateStorage($canAllocateStorage)"
            )

            if (!canAllocateStorage) {
                notifyCapacityTip()
                return@checkStorageSpace
            }

            // The camera can be released while the space check runs, so readiness is checked again
            // here.
            if (!cameraPrepared) {
                LogUtil.d(TAG, "_startIllegalVideoRecord -> camera is not prepared,return")
                return@checkStorageSpace
            }

            val recordStateValue = IllegalRecordLiveData
            if (recordStateValue.isProcessing()) {
                LogUtil.d(TAG, "_startIllegalVideoRecord -> current is process record,return")
                return@checkStorageSpace
            }

            try {
                // The status is set before starting, so a second start or stop returns early. Any
                // throw, including the !! on config or module, resets the state.
                recordStateValue.updateStatus(RecordStateLiveData.Status.STATUS_PROCESSING)
                val path = MediaFileAgent.newVideoFilePath()
                val previewSize = CameraConfigLiveData.value!!.videoQuality.previewSize
                // Illegal clips have a fixed 15 000 ms length and are recorded without audio.
                recordStateValue.prepare(path, 15_000L, AddressService.currentAddress())
                cameraModule!!.startIllegalRecord(path, previewSize.width, previewSize.height, false)
                LogUtil.d(TAG, "_startIllegalVideoRecord -> finish")
            } catch (e: Exception) {
                LogUtil.e(TAG, "_startIllegalVideoRecord -> failed", e)
                IllegalRecordLiveData.reset()
            }
        }
    }

    /**
     * Same guards as checkAndStartIllegalVideo; the segment length and audio come from the camera
     * config.
     */
    fun checkAndStartRecord() {
        if (!hasPermissions()) {
            LogUtil.d(TAG, "_startRecord -> permission not granted , return")
            return
        }
        LogUtil.d(TAG, "_startRecord -> start check free space")
        if (checkingStorage) {
            LogUtil.d(TAG, "_startRecord -> the checking free space, return")
            ToastUtil.show(R.string.checking_free_space)
            return
        }
        if (storageSpaceJob?.isActive == true) {
            LogUtil.d(TAG, "_startRecord -> retryStorageSpaceJob isActive, return")
            return
        }
        if (!checkStorageValid()) {
            if (storageSpaceJob?.isActive == true) {
                LogUtil.d(TAG, "_startRecord -> retryStorageSpaceJob isActive, return")
                return
            }
            ToastUtil.show(R.string.space_error)
            sendBroadcast(Intent(ACTION_SERVICE_CAMERA_RECORD_STORAGE_INVALID))
            return
        }
        checkingStorage = true
        MediaRepository.checkStorageSpace { canAllocateStorage ->
            checkingStorage = false
            LogUtil.d(TAG, "_startRecord -> space check success,canAllocateStorage($canAllocateStorage)")
            if (!canAllocateStorage) {
                notifyCapacityTip()
                return@checkStorageSpace
            }
            if (!cameraPrepared) {
                LogUtil.d(TAG, "_startRecord -> camera is not prepared,return")
                return@checkStorageSpace
            }
            val recordStateValue = RecordModuleHolder
            if (recordStateValue.isProcessing()) {
                LogUtil.d(TAG, "_startRecord -> current is process record,return")
                return@checkStorageSpace
            }

            try {
                recordStateValue.updateStatus(RecordStateLiveData.Status.STATUS_PROCESSING)
                val path = MediaFileAgent.buildMediaFilePath(FileUtils.getVideoDir(), 1, System.currentTimeMillis())
                val cameraConfig = CameraConfigLiveData.value!!
                val previewSize = cameraConfig.videoQuality.previewSize
                val address = AddressService.currentAddress()
                recordStateValue.prepare(path, cameraConfig.recordDuration.duration, address)

                cameraModule!!.startLoopRecord(path, previewSize.width, previewSize.height, cameraConfig.lockExposure)

                LogUtil.d(TAG, "_startRecord -> finish")
            } catch (e: Exception) {
                LogUtil.e(TAG, "_startRecord -> failed", e)
                RecordModuleHolder.reset()
                recordFailCount++
                checkRecordState()
            }
        }
    }

    /**
     * Returns while a start or stop is in progress. Otherwise the status stays processing until
     * the module reports success or failure.
     */
    private fun stopIllegalVideoRecordInternal() {
        LogUtil.d(TAG, "_stopIllegalVideoRecord -- called")
        val recordStateValue = IllegalRecordLiveData
        if (recordStateValue.isProcessing()) {
            LogUtil.d(TAG, "_stopIllegalVideoRecord-> record status is processing , return")
            return
        }
        try {
            recordStateValue.updateStatus(RecordStateLiveData.Status.STATUS_PROCESSING)
            cameraModule?.stopIllegalRecord()
            LogUtil.d(TAG, "_stopIllegalVideoRecord-> finish")
        } catch (e: Exception) {
            LogUtil.e(TAG, "_stopIllegalVideoRecord-> failed", e)
            IllegalRecordLiveData.reset()
        }
    }

    private fun stopRecordInternal() {
        LogUtil.d(TAG, "_stopRecord -- called")
        val recordStateValue = RecordModuleHolder
        if (recordStateValue.isProcessing()) {
            LogUtil.d(TAG, "_stopRecord-> record status is processing , return")
            return
        }
        try {
            recordStateValue.updateStatus(RecordStateLiveData.Status.STATUS_PROCESSING)
            cameraModule?.stopLoopRecord()
            LogUtil.d(TAG, "_stopRecord-> finish")
        } catch (e: Exception) {
            LogUtil.e(TAG, "_stopRecord-> failed", e)
            RecordModuleHolder.reset()
        }
    }

    override fun onPanoRecordSuccess(path: String) {
        LogUtil.d(TAG, "onPanoRecordSuccess:$path")
        panoFailedCount = 0
        // Throws if the pano state was cleared before this callback.
        val recordStateValue = PanoRecordLiveData.value!!
        if (freeUpFailed) {
            LogUtil.d(TAG, "freeUpFail, delete file[$path]")
            kotlin.runCatching {
                File(path).delete()
            }
        } else {
            MediaFileAgent.saveMediaAsync(5, path, null)
        }

        PanoRecordLiveData.reset()

        checkPanoState()
    }

    /**
     * 检测权限
     */
    fun hasPermissions(): Boolean {
        val permissionHelper = PermissionHelper
        val cameras = permissionHelper.group.cameraPermissions
        val isCameraDenied = permissionHelper.filterNotGranted(applicationContext, cameras).isNotEmpty()
        val isAudioDenied = permissionHelper.filterNotGranted(
            applicationContext,
            listOf("android.permission.RECORD_AUDIO")
        ).isNotEmpty()
        if (isCameraDenied) {
            ToastUtil.show("未授予相机权限，无法开始录制")
            return false
        }
        if (CameraConfigLiveData.value?.lockExposure == true && isAudioDenied) {
            ToastUtil.show("未授予录音权限，无法开始录制")
            return false
        }
        return true
    }

    override fun onSnapshotSuccess(path: String) {
        LogUtil.d(TAG, "snapshot success")
        MediaFileAgent.saveMediaAsync(2, path, null)
        ToastUtil.show("照片已保存")
    }

    /**
     * Tears down and rebuilds the camera. In the background, the preview window is shown again for
     * the new module.
     */
    fun reinitCamera() {
        resetCameraModule()
        vehicleStatusOverlay?.updateStatus(VehicleStatusData.Result.empty(), true)
        cameraModule = null
        cameraPrepared = false
        tryInitCameraView()
        if (!AppProcessStateLiveData.isReady()) {
            setFloatWindow(BackstageFloatPreviewWindow(this))
        }
        sendBroadcast(Intent(ACTION_CAMERA_SERVICE_REINITIALIZED))
    }

    override fun onPanoRecordError(code: Int, msg: String) {
        LogUtil.d(TAG, "onPanoRecordError:$code,$msg")
        val panoRecord = PanoRecordLiveData
        panoRecord.setRecordState(0)
        // A media check is scheduled 30 s later after a failed segment.
        MediaCheckWorker.schedule(this, 30_000L)
        ToastUtil.show(if (msg.isBlank()) "录制失败" else msg)
        panoFailedCount++
        panoRecord.reset()
        checkPanoState()
    }

    /**
     * vehicleConfig changes only after register succeeds, so unregister uses the config that was
     * registered.
     */
    fun registerBydSystemVehicle() {
        if (PermissionHelper.getMissingPermissions(this).isEmpty()) {
            try {
                LogUtil.d(TAG, "BYDSystemVehicleService register called.")
                val config = VehicleStatusManager.RegisterConfig.systemService()
                VehicleStatusManager.registerListener(config, vehicleStatusListener)
                vehicleConfig = config
            } catch (ex: Exception) {
                LogUtil.e(TAG, "BYDSystemVehicleService register fail.", ex)
            }
        }
    }

    override fun onPanoRecordStarted() {
        LogUtil.d(TAG, "onPanoRecordStarted")
        PanoRecordLiveData.setRecordState(2)
    }

    fun registerBydThirdPartyVehicle() {
        try {
            LogUtil.d(TAG, "BYDThirdPartyVehicleService register called.")
            val config = VehicleStatusManager.RegisterConfig.thirdPartyService()
            VehicleStatusManager.registerListener(config, vehicleStatusListener)
            vehicleConfig = config
        } catch (ex: Exception) {
            LogUtil.e(TAG, "BYDThirdPartyVehicleService register fail.", ex)
        }
    }

    override fun onLocationChanged(location: GeoLocation) {
        locationOverlay?.updateLocation(location = location)
    }

    fun registerVehicleStatus() {
        if (DeviceEnvironment.isSystemApp()) {
            registerBydSystemVehicle()
        } else {
            registerBydThirdPartyVehicle()
        }
    }

    override fun onPreviewSurfaceDestroyed(surface: SurfaceTexture) {
        cameraModule?.removePreviewSurface(surface)
    }

    fun registerReceivers() {
        try {
            registerReceiverCompat(
                adbReceiver,
                IntentFilter(ACTION_ADB_CONNECTED)
            )
            registerReceiverCompat(
                powerOffReceiver,
                IntentFilter(ACTION_SERVICE_DEVICE_POWER_OFF)
            )
            registerReceiverCompat(shutdownLogReceiver, IntentFilter("escort.service.device.shutdown.log"))
            // One receiver serves both night mode actions and tells them apart in onReceive.
            registerReceiverCompat(
                nightModeReceiver,
                IntentFilter(ACTION_ALARM_OPEN_NIGHT_MODE)
            )
            registerReceiverCompat(
                nightModeReceiver,
                IntentFilter(ACTION_ALARM_STOP_NIGHT_MODE)
            )
            registerReceiverCompat(
                heartbeatReceiver,
                IntentFilter(ACTION_RESTART_HEARTBEAT_BINDER)
            )
        } catch (e: Exception) {
            LogUtil.e(TAG, "register receiver failed", e)
        }
    }

    override fun onAddressChanged(location: GeoLocation, address: String) {
        locationOverlay?.updateLocation(address = address)
        // A blank address is stored as "未知" in the record state, while the overlay gets the raw
        // value.
        val displayAddress = if (address.isBlank()) "未知" else address
        RecordModuleHolder.updateAddress(displayAddress)
        PanoRecordLiveData.updateAddress(displayAddress)
        IllegalRecordLiveData.updateAddress(
            displayAddress
        )
    }

    /**
     * 释放相机层相关对象
     */
    fun resetCameraModule(releaseFloat: Boolean = true) {
        timerHandler.removeCallbacksAndMessages(null)
        cameraHandler.removeCallbacksAndMessages(null)
        if (releaseFloat) {
            setFloatWindow(null)
        }
        vehicleStatusOverlay?.updateStatus(VehicleStatusData.Result.empty(), true)
        cameraModule?.release()
        cameraModule = null
        cameraPrepared = false
        recordFailCount = 0
        cameraInitializing = false
        checkingStorage = false
    }

    override fun onRecordFailed(e: Exception) {
        LogUtil.e(TAG, "record failed", e)
        MediaCheckWorker.schedule(this, 30_000L)
        e.message?.let { ToastUtil.show(it) }
        recordFailCount++
        RecordModuleHolder.reset()
        checkRecordState()
    }

    /**
     * 释放全景
     */
    fun releasePanoCamera() {

        LogUtil.d(TAG, "releasePanoCamera")
        panoRunning = false
        panoStarting = false
        panoPrepared = false

        val value = PanoRecordLiveData
        if (value.isRecording()) {
            stopPanoRecord()
        }
        cameraAgent.release()
        value.reset()

        LogUtil.d(TAG, "pano camera agent released")
    }

    override fun resumeRecord() {
        if (!stoppedByUser) {
            checkAndStartRecord()
        }
    }

    /**
     * 更新定位覆盖对象
     */
    fun setLocationOverlay(value: EscortLocationOverlayView?) {
        locationOverlay = value
        cameraModule?.setLocationOverlay(value)
    }

    override fun onPreviewSurfaceAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        cameraModule?.addPreviewSurface(surface, width, height)
    }

    /**
     * 设置float window
     */
    private fun setFloatWindow(value: BackstageFloatPreviewWindow?) {
        // The old window is always dismissed before the new one is shown, so two are never on
        // screen.
        val currentWindow = floatWindow
        currentWindow?.removeFromWindowManager()
        floatWindow = value
        value?.addToWindowManager()
    }

    override fun onIllegalRecordStarted() {
        val illegalRecord = IllegalRecordLiveData
        illegalRecord.onRecordStarted()
        // The evidence is submitted when recording starts; onIllegalRecordSuccess submits it again
        // with the finished media.
        val value = illegalRecord.value ?: return
        val path = value.path ?: return
        val illegalInfo = IllegalMediaEntity(value.startTime, path, 0)
        val illegalRecordMedia = MediaEntity(path, 4)
        illegalRecordMedia.startTime = value.startTime
        illegalRecordMedia.cameraName = AddressService.currentAddress()
        IllegalMediaAgent.insertIllegalMedia(illegalInfo, illegalRecordMedia)
        WakeupByVoiceService.speak(this, "start_illegal_record")
    }

    /**
     * 设置语音提示
     */
    private fun setVoiceView(value: EscortVoiceView?) {
        voiceView?.fadeOut()
        voiceView = value
        value?.addToWindow()
    }

    /**
     * With nothing recording, everything is released and the service stops. Otherwise each
     * recording is stopped; the loop, illegal and pano completion paths see exitRequested and
     * call this again.
     */
    override fun requestExit() {
        exitRequested = true
        val recordState = RecordModuleHolder
        if (!recordState.isRecording() && !IllegalRecordLiveData.isRecording() && !PanoRecordLiveData.isRecording()) {
            resetCameraModule()
            releasePanoCamera()
            stopSelf()
        } else {
            if (recordState.isRecording()) {
                stopRecord()
            }
            if (IllegalRecordLiveData.isRecording()) {
                stopIllegalVideoRecord()
            }
            if (PanoRecordLiveData.isRecording()) {
                stopPanoRecord()
            }
        }
    }

    /**
     * 设置当前job
     */
    fun setStorageJob(value: Job?) {
        // Clearing the job also cancels it if it is still running; setting a new job does not
        // cancel the old one.
        val innerValue = value
        if (innerValue == null) {
            val isActive = storageSpaceJob?.isActive ?: false
            if (isActive) {
                storageSpaceJob?.cancel()
            }
        }
        storageSpaceJob = innerValue
    }

    /**
     * A close that was not requested is treated like a camera error, with the same 15 s step
     * backoff.
     */
    override fun onCameraClosed() {
        LogUtil.d(TAG, "on camera closed :is normal close($cameraClosedNormally)")
        cameraPrepared = false
        if (cameraClosedNormally) {
            return
        }
        if (RecordModuleHolder.isRecording()) {
            stopRecordInternal()
        }
        cameraErrorCount++
        resetCameraModule()
        when {
            cameraErrorCount <= 5 -> {
                // On the system build in the background, a close is taken as the camera being used
                // by another app; it is not retried and only a toast is shown.
                if (!AppProcessStateLiveData.isReady() && DeviceEnvironment.isSystemApp()) {
                    ToastUtil.show("摄像头已被占用，护驾行车记录仪中断，请关闭占用相机的应用后重试")
                    return
                }
                cameraHandler.postDelayed({
                    reinitCamera()
                }, cameraErrorCount * 15_000L)
            }

            else -> {
                showCameraErrorTip()
            }
        }
    }

    /**
     * 设置车辆信息覆盖层
     */
    fun setVehicleStatusOverlay(overlay: EscortOverlayVehicleStatusView?) {
        vehicleStatusOverlay = overlay
        cameraModule?.setVehicleStatusOverlay(overlay)
    }

    override fun onIllegalRecordSuccess(path: String) {
        val value = IllegalRecordLiveData.value ?: return
        val illegalInfo = IllegalMediaEntity(value.startTime, path, 1)
        // A throw from createMedia shows a toast and skips the upload; a null result skips it
        // without a toast.
        val illegalRecordMedia = runCatching {
            MediaFileAgent.createMediaEntity(path, 4)?.also {
                it.type = 4
            }
        }.getOrElse {
            ToastUtil.show("违法视频创建失败")
            null
        } ?: return
        val loopRecord = RecordModuleHolder
        // The upload is delayed by 3000 ms when no loop recording is active.
        if (loopRecord.isIdle()) {
            IllegalMediaAgent.checkIllegalMedia(3000L)
        }
        IllegalMediaAgent.insertIllegalMedia(illegalInfo, illegalRecordMedia)
        IllegalRecordLiveData.reset()
        WakeupByVoiceService.speak(this, "stop_illegal_record")
        if (exitRequested) {
            requestExit()
            return
        }
        if (!loopRecord.isRecording()) {
            scheduleCameraFree()
        }
    }

    /**
     * 空闲一段时间后释放相机
     */
    private fun scheduleCameraFree() {
        timerHandler.removeCallbacksAndMessages(null)
        if (RecordModuleHolder.value?.status == RecordStateLiveData.Status.STATUS_IDLE
            && IllegalRecordLiveData.isIdle()
        ) {
            LogUtil.d(TAG, "current is idle , start camera free timer : ${CAMERA_FREE_DELAY_SECONDS}s")
            timerHandler.postDelayed({
                if (RecordModuleHolder.value?.status == RecordStateLiveData.Status.STATUS_IDLE
                    && IllegalRecordLiveData.isIdle()
                ) {
                    LogUtil.d(TAG, "time up ，start free camera")
                    // Set before the reset so the close callback does not start error recovery;
                    // the float window is kept.
                    cameraClosedNormally = true
                    resetCameraModule(false)
                    sendBroadcast(Intent(ACTION_CAMERA_RELEASED_FOR_DORMANT))
                }
            }, CAMERA_FREE_DELAY_SECONDS * 1_000L)
        }
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        return ServiceBinder(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Foreground is entered first, before receivers, callbacks and camera work.
        startForegroundNotification()
        registerReceivers()
        registerCallbacks()
        CameraController.addCallback(screenCallback)

        DataCollectService.start(this)
        CameraSnapshotService.start(this)
        IllegalMediaMainService.startService(this)
        val settings = AppConfig
        if (settings.panoRecordSwitch) {
            PanoramaRecordService.start(this)
        }
        if (settings.voiceCmdSwitch) {
            WakeupByVoiceService.startService(this)
        }
        BinderHeartbeatService.start(this)
        if (settings.isEnableBydPanoramicRecording) {
            initPanoCamera()
        }
        val cameraConfig = CameraConfigLiveData.value
        if (cameraConfig != null && cameraConfig.faceDetection) {
            registerVehicleStatus()
        }

        // Reports 1 when any camera id is present, and 2 when there is none or the query throws.
        val cameraNums = kotlin.runCatching {
            val cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val idList = cameraManager.cameraIdList
            if (idList.isNotEmpty()) {
                1
            } else {
                2
            }
        }.getOrDefault(2)
        Analytics.track(Analytics.Event.AutoRunEvent(cameraNums))

        AppConfig.serviceRecoverPending = false
    }

    override fun onDestroy() {
        super.onDestroy()

        // Marked as a normal close before release, so onCameraClosed does not post a reinit.
        cameraClosedNormally = true

        timerHandler.removeCallbacksAndMessages(null)
        panoHandler.removeCallbacksAndMessages(null)
        configHandler.removeCallbacksAndMessages(null)

        recordManager.removeHit(0)
        CameraController.removeCallback(screenCallback)
        LocationHelper.instance.removeObserver(this)
        AddressService.removeListener(this)

        releasePanoCamera()
        resetCameraModule()

        unregisterReceivers()
        unregisterBydVehicle()
        DataCollectService.stop(this)
        CameraSnapshotService.stop(this)
        IllegalMediaMainService.stopService(this)
        PanoramaRecordService.stop(this)
        WakeupByVoiceService.stopService(this)
        BinderHeartbeatService.stop(this)
        MediaCheckWorker.cancel(this)
        SentryMediaCheckWorker.cancel(this)

        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH)

        TtsManager.release()
        LogUtil.d(TAG, "service destroyed")
        if (AppConfig.isManualExitApp) ActivityTracker.exitApp()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val result = super.onStartCommand(intent, flags, startId)
        // Each start command reads the boot setting again and replaces any earlier
        // enableFloatWindow call.
        startCommandFlag = CameraConfigLiveData.value?.enabled == true
        floatWindowEnabled = startCommandFlag
        tryInitCameraView()
        // Switches changed while the service runs (sendAction) start or stop their services as onCreate does.
        when (intent?.action) {
            "action.voice.enable.changed" ->
                if (intent.getBooleanExtra("extra.value", false)) WakeupByVoiceService.startService(this)
                else WakeupByVoiceService.stopService(this)
            "action.panorama.record.enable.changed" ->
                if (AppConfig.panoRecordSwitch) PanoramaRecordService.start(this) else PanoramaRecordService.stop(this)
            "action.panorama.realtime.record.enable.changed" -> refreshPanoCamera()
        }
        return result
    }

    override fun onPanoCameraPrepared() {
        LogUtil.d(TAG, "onPanoCameraPrepared")
        panoErrorCount = 0
        panoPrepared = true
        PanoRecordLiveData.setCameraState(1)
        startPanoRecord()
    }

    fun startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                CHANNEL_ID_CAMERA_RECORD_SERVICE,
                "录制服务",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.setShowBadge(false)
            manager.createNotificationChannel(channel)
        }
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID_CAMERA_RECORD_SERVICE).build()
        startForeground(1, notification)
    }

    /**
     * Pending retries are cleared. Loop recording resumes 1 s later unless the user stopped it;
     * otherwise one pending action runs in the order record, illegal, photo, or the idle timer
     * starts.
     */
    override fun onCameraPrepared() {
        LogUtil.d(TAG, "onCameraPrepared")
        cameraInitializing = false
        cameraPrepared = true
        cameraErrorCount = 0
        CameraController.setCameraOpened(true)
        // The screens' readers (photos, previews) size themselves from it when the state turns 1.
        CameraConfigLiveData.value?.videoQuality?.previewSize?.let { CameraController.setPreviewSize(it.width, it.height) }
        CameraController.setCameraState(1)
        cameraHandler.removeCallbacksAndMessages(null)
        if (!stoppedByUser) {
            // The new module was built from the current config, so a cached config is no longer
            // needed.
            if (hasCameraConfigCache()) {
                cameraConfigCache = null
            }
            cameraHandler.postDelayed({
                startRecord()
            }, 1_000L)
        } else if (recordPending) {
            recordPending = false
            cameraHandler.postDelayed({
                startRecord()
            }, 1_000L)
        } else if (illegalRecordPending) {
            illegalRecordPending = false
            cameraHandler.postDelayed({
                startIllegalVideoRecord()
            }, 1_000L)
        } else if (takePhotoPending) {
            takePhotoPending = false
            cameraHandler.postDelayed({
                takePhoto()
            }, 1_000L)
        } else {
            scheduleCameraFree()
        }

    }

    override fun startIllegalVideoRecord() {
        LogUtil.d(TAG, "startIllegalVideoRecord -- called")
        checkAndStartIllegalVideo()
    }

    override fun onIllegalRecordFailed(e: Exception) {
        e.message?.let { ToastUtil.show(it) }
        IllegalRecordLiveData.reset()
        WakeupByVoiceService.speak(this, "stop_illegal_record")
        if (exitRequested) {
            requestExit()
            return
        }
        if (!RecordModuleHolder.isRecording()) {
            //无常规录制时 可进入dormant
            scheduleCameraFree()
        }
    }

    /**
     * Same guard order as checkAndStartRecord, using panoStarting and panoPrepared. Pano segments
     * use the loop segment duration.
     */
    fun startPanoRecord() {
        LogUtil.d(TAG, "startPanoRecord -> start check free space")
        if (panoStarting) {
            LogUtil.w(TAG, "startPanoRecord -> is checking space return")
            return
        }
        if (storageSpaceJob?.isActive == true) {
            LogUtil.d(TAG, "startPanoRecord -> retryStorageSpaceJob isActive, return")
            return
        }
        if (!checkStorageValid()) {
            if (storageSpaceJob?.isActive == true) {
                LogUtil.d(TAG, "startPanoRecord -> retryStorageSpaceJob isActive, return")
                return
            }
            ToastUtil.show(R.string.space_error)
            sendBroadcast(Intent(ACTION_SERVICE_CAMERA_RECORD_STORAGE_INVALID))
            return
        }
        panoStarting = true

        MediaRepository.checkStorageSpace { canAllocateStorage ->
            panoStarting = false
            LogUtil.d(TAG, "startPanoRecord -> space check success ($canAllocateStorage)")
            if (!canAllocateStorage) {
                notifyCapacityTip()
                return@checkStorageSpace
            }
            if (!panoPrepared) {
                LogUtil.d(TAG, "startPanoRecord -> camera is not prepared,return")
                return@checkStorageSpace
            }
            val recordStateValue = PanoRecordLiveData
            if (recordStateValue.isProcessing()) {
                LogUtil.d(TAG, "startPanoRecord -> current is process record,return")
                return@checkStorageSpace
            }
            recordStateValue.setRecordState(1)
            val path = MediaFileAgent.buildMediaFilePath(FileUtils.getVideoDir(), 5, System.currentTimeMillis())
            val cameraConfig = CameraConfigLiveData.value!!
            val address = AddressService.currentAddress()

            recordStateValue.prepare(
                path,
                cameraConfig.recordDuration.duration, address
            )
            cameraAgent.startRecord(path)

            LogUtil.d(TAG, "startPanoRecord -> finish")
        }
    }

    override fun refreshPanoCamera() {
        if (AppConfig.isEnableBydPanoramicRecording) {
            initPanoCamera()
        } else {
            releasePanoCamera()
        }
    }

    /**
     * Runs at most once at a time, trying every 5 s. A valid try, or 12 tries (about 60 s, matching
     * the 60 000 ms watcher), resets the count and the job cancels itself.
     */
    fun startRetryStorageTask() {
        LogUtil.d(TAG, "startRetryStorageSpaceAvailableTask[${storageSpaceJob?.isActive}]")
        if (storageSpaceJob?.isActive == true) return
        storageRetryTimer.registerTemporarily(60_000L)
        setStorageJob(lifecycleScope.launch(Dispatchers.IO) {
            while (isActive) {
                // retryCount is set back to 0 whenever the task stops.
                if (retryCount < 12) {
                    val result = checkStorageValid()
                    LogUtil.d(TAG, "retry[$result] count[$retryCount]")
                    // A valid result ends the task first, as the starts return while it is active.
                    if (result) {
                        stopRetryStorageTask()
                        resumeRecord()
                        startPanoRecordIfCameraPrepared()
                        return@launch
                    } else {
                        ToastUtil.show("SD卡装载中")
                    }
                    retryCount++
                    delay(5_000L)
                } else {
                    // 重试次数用完后停止任务，job取消后循环结束
                    stopRetryStorageTask()
                }
            }
        })
    }

    override fun stopIllegalVideoRecord() {
        LogUtil.d(TAG, "stopIllegalVideoRecord -- called")
        stopIllegalVideoRecordInternal()
    }

    /**
     * User stop: looping ends, so the last segment is saved without a restart and later camera
     * prepares do not start recording.
     */
    override fun stopRecord() {
        LogUtil.d(TAG, "stopRecord -- called")
        stoppedByUser = true
        recordLooping = false
        stopRecordInternal()
    }

    private fun stopPanoRecord() {
        LogUtil.d(TAG, "stopPanoRecord -- called")
        val recordStateValue = PanoRecordLiveData
        // Returns while a pano start or stop is in progress.
        if (recordStateValue.isProcessing()) {
            LogUtil.d(
                TAG,
                "stopPanoRecord-> record status is processing , return"
            )
            return
        }
        // The same state value as at start is used while the stop is pending.
        recordStateValue.setRecordState(1)
        cameraAgent.stopRecord()
        LogUtil.d(TAG, "stopPanoRecord-> finish")
    }

    override fun startRecord() {
        stoppedByUser = false
        checkAndStartRecord()
    }

    private fun stopRetryStorageTask() {
        LogUtil.d(TAG, "stopRetryStorageSpaceAvailableTask[${storageSpaceJob?.isActive}]")
        retryCount = 0
        setStorageJob(null)
        storageRetryTimer.unregister()
    }

    override fun enableFloatWindow() {
        floatWindowEnabled = true
    }

    /**
     * 全景相机与相机均多次失败时提示
     */
    fun showCameraErrorTip() {
        // Shown only when both the main camera and pano have failed at least 5 times. It uses the
        // pano recording failure count, not the init error count.
        if (panoFailedCount >= 5 && cameraErrorCount >= 5)
            ToastUtil.show("相机异常，请重启车机再试")
    }

    private fun sendVoiceHint(value: String) {
        Analytics.track(Analytics.Event.TtsEvent(17, value))
    }

    override fun onPanoCameraError(code: Int, msg: String) {
        val manager = PanoRecordLiveData
        manager.setCameraState(-1)
        // Codes -3, -2 and -5 are never retried; the user is told to contact support.
        val unsupported = code == -3 || code == -2 || code == -5
        LogUtil.e(TAG, "onPanoCameraError:support(${!unsupported}) , $msg", null)
        panoPrepared = false
        panoErrorCount++
        if (manager.isRecording()) {
            stopPanoRecord()
        }
        releasePanoCamera()
        if (unsupported) {
            ToastUtil.show("全景相机无法初始化，请联系客服反馈")
            return
        }
        when {
            panoErrorCount <= 5 -> {
                // Linear backoff of 15 s per pano error, up to 5 tries, then the combined error
                // tip.
                panoHandler.postDelayed({
                    initPanoCamera()
                }, panoErrorCount * 15_000L)
            }

            else -> {
                showCameraErrorTip()
            }
        }
    }

    /**
     * Builds the camera module when permissions allow and no module is ready or being built. The
     * result comes through onCameraPrepared, onCameraError or onCameraClosed.
     */
    fun tryInitCameraView() {
        LogUtil.d(TAG, "tryInitCameraView called")
        if (!hasCameraPermissions()) {
            LogUtil.w(TAG, "permission not granted, stop")
            return
        }
        LogUtil.d(
            TAG, "onStartCommand-> permission granted ，start try init camera"
        )
        if (cameraInitializing) {
            LogUtil.d(TAG, "tryInitCameraView -> current is initializing , return")
            return
        }
        if (cameraModule != null && cameraPrepared) {
            LogUtil.d(TAG, "tryInitCameraView -> camera record module has been initialized , return")
            return
        } else {
            CameraController.setCameraState(0)
        }
        cameraInitializing = true
        // Throws if no camera config has been published yet.
        val cameraConfig = CameraConfigLiveData.value!!

        cameraModule = CameraRecordModule(
            applicationContext,
            Camera2LensFacing.LENS_FACING_BACK,
            this
        ).apply {
            setLocationOverlay(locationOverlay)
            setVehicleStatusOverlay(vehicleStatusOverlay)
            val previewSize = cameraConfig.videoQuality.previewSize
            setPreviewSize(previewSize.width, previewSize.height)
            setBitRate(cameraConfig.videoQuality.bitrate)
            setDisplayRotation(cameraConfig.rotation.degrees)
        }
        // From here on, any camera close counts as unexpected until the idle timer or onDestroy
        // sets the flag again.
        cameraClosedNormally = false
    }

    inner class ServiceBinder(val service: CameraRecordService) : Binder()

    /**
     * 处理夜间模式的广播
     */
    class NightModeAlarmReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            LogUtil.d(TAG, "alarm received : ${intent?.action}")
            when (intent?.action) {
                ACTION_ALARM_OPEN_NIGHT_MODE -> {
                    // shouldReschedule is false so that handling an alarm does not schedule it
                    // again.
                    CameraConfigLiveData.setNightMode(true, fromUser = false)
                }

                ACTION_ALARM_STOP_NIGHT_MODE -> {
                    CameraConfigLiveData.setNightMode(false, fromUser = false)
                }
            }
        }
    }


    /**
     * 收到广播后重启binder心跳服务
     */
    class HeartbeatRestartReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if ((intent?.action ?: "") == ACTION_RESTART_HEARTBEAT_BINDER) {
                LogUtil.d(TAG, "try restart binder service")
                BinderHeartbeatService.start(AppContextHolder.getContext())
            }

        }
    }

    companion object {
        /** Starts the app's main foreground service, which owns the recorders. */
        fun start(context: Context) {
            context.startForegroundService(Intent(context, CameraRecordService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, CameraRecordService::class.java))
        }

        fun stopMainService(context: Context) = stop(context)

        /** Tells the running service that a setting changed, with the new value when there is one. */
        @JvmOverloads
        fun sendAction(context: Context, action: String, value: Boolean? = null) {
            val intent = Intent(context, CameraRecordService::class.java).setAction(action)
            value?.let { intent.putExtra("extra.value", it) }
            context.startService(intent)
        }

        private const val TAG = "CameraRecordService"
        private const val CHANNEL_ID_CAMERA_RECORD_SERVICE = "channel_id_camera_record_service"
        /**
         * 180 s equals 180 000 ms before an idle camera is released.
         */
        private const val CAMERA_FREE_DELAY_SECONDS = 180
        private const val ACTION_CAMERA_SERVICE_REINITIALIZED = "escort.camera.service.reinitialized"
        private const val ACTION_CAMERA_RELEASED_FOR_DORMANT = "escort.service.camera.released.for.dormant"
        private const val ACTION_SERVICE_CAMERA_UNDER_CAPACITY = "escort.service.camera.under.capacity"
        private const val ACTION_SERVICE_CAMERA_RECORD_STORAGE_INVALID = "escort.service.camera.record.storage.invalid"
        private const val ACTION_ADB_CONNECTED = "action.adb.connected"
        private const val ACTION_SERVICE_DEVICE_POWER_OFF = "escort.service.device.power.off"
        private const val ACTION_ALARM_OPEN_NIGHT_MODE = "broadcast.action.alarm.open.night.mode"
        private const val ACTION_ALARM_STOP_NIGHT_MODE = "broadcast.action.alarm.stop.night.mode"
        private const val ACTION_RESTART_HEARTBEAT_BINDER = "action.restart.binder.heartbeat.service"
    }
}
