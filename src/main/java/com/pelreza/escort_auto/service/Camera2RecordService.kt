/*
 * Runs as a lifecycle-bound background service that opens the camera through Camera2RecordAgent
 * and records video in timed segments, starting the next segment after each one ends for as long
 * as recording stays enabled. Camera state and the current record status live in CameraController,
 * which this service both reads and updates, while recordEnabled, the two error counters and
 * pendingConfig are local state shared by the observers, agent callbacks and scheduled tasks. The
 * usual order is: onStartCommand schedules the camera open, onCameraOpen marks it prepared and
 * schedules startManually, and timestamp ticks stop the segment at its end time. onRecordStop then
 * stores the file and calls checkRecordState, which applies a parked config or schedules the next
 * start, a retry, a camera reopen, or gives up. ControlCallback lets outside code attach previews
 * and start, stop or reopen through CameraController.
 */
package com.pelreza.escort_auto.service

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.Surface
import androidx.lifecycle.LifecycleService
import com.pelreza.escort_auto.R
import com.pelreza.media.model.VideoEffectConfig
import camera.CameraController
import error.ApiException
import error.RecorderException
import safety.HitCheckHelper
import listener.RecordListener
import app.camera3.CameraConfigLiveData
import app.camera3.NightModeLiveData
import app.camera3.StateLiveData
import log.Logger2
import app.permission.PermissionHelper
import avm.Camera2RecordAgent
import app.media.model.CameraSettingConfig
import app.backlight.StorageManager2
import app.sdk.TaggedTaskScheduler
import text.StringUtils
import byd.livedata.TimestampLiveData
import app.toast.ToastManager

/**
 * Extends LifecycleService so the LiveData observers registered in onCreate are bound to this
 * service's lifecycle.
 */
class Camera2RecordService : LifecycleService() {
    /**
     * All delayed work is queued here under one of two string tags, camera open or record, and
     * releaseCamera calls cancelAll on it.
     */
    private val scheduler = TaggedTaskScheduler(2)
    /**
     * Counts consecutive camera errors; a successful open resets it, and onCameraError uses it to
     * set the retry delay and the retry limit.
     */
    private var cameraErrorCount = 0
    /**
     * Counts start failures and recorder errors since the last completed segment; onRecordStop
     * resets it, and checkRecordState chooses what to do next from its value.
     */
    private var recordErrorCount = 0

    /**
     * Gets the size limit from each config, is trimmed before each segment, builds output paths
     * and takes in finished files.
     */
    private var storage = StorageManager2(this, 1)

    /**
     * The agent is built on first use, with a listener that routes its callbacks back into this
     * service.
     */
    private val cameraLazy = lazy {
        Camera2RecordAgent(this@Camera2RecordService).apply {
            setListener(CameraEventListener())
        }
    }

    private val camera by cameraLazy


    /**
     * Set by the manual start and stop paths; while false, checkRecordState and startRecordTask do
     * not start the next segment.
     */
    private var recordEnabled = true

    /**
     * Set only when a parked config reopens the camera, so that onCameraOpen resumes recording; it
     * is cleared after every open.
     */
    private var resumeRecordAfterOpen = false

    private val previewCallback = ControlCallback()

    override fun onCreate() {
        super.onCreate()
        CameraController.addCallback(previewCallback)
        Logger2.d(TAG, "onCreate")
        observeLiveData()
    }

    override fun onDestroy() {
        super.onDestroy()
        CameraController.removeCallback(previewCallback)
        releaseCamera()
        Logger2.d(TAG, "onDestroy")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val value = super.onStartCommand(intent, flags, startId)
        Logger2.d(TAG, "onStartCommand")
        // The open is deferred by 1000 ms under the camera tag; repeated start commands each
        // schedule one, and the state check in tryInitializeCamera returns early once the camera
        // is initializing or prepared.
        scheduler.schedule(SCHEDULE_CAMERA_OPEN, 1000L, ::initCameraOnStart, true)
        return value
    }


    ////////////////////////////////////////////////////////////////////////////
    // logic
    ////////////////////////////////////////////////////////////////////////////

    private fun observeLiveData() {
        // If the camera is initialized and a segment is active, the new config is parked and
        // applied when the segment ends; otherwise it is applied now, and a true result from
        // applyConfig reopens the camera.
        CameraConfigLiveData.observe(this) {
            it ?: return@observe
            if (CameraController.cameraState().value != STATE_UNINITIALIZED) {
                val recordStatus = CameraController.recordStatus().value
                if (recordStatus?.isActive() == true) {
                    pendingConfig = it
                } else if (applyConfig(it)) {
                    Logger2.d(TAG, "config changed:restart camera")
                    val state = CameraController.cameraState().value ?: STATE_UNINITIALIZED
                    // A camera that is initializing or prepared is released first so that
                    // tryInitializeCamera gets past its state check.
                    if (state == STATE_INITIALIZING || state == STATE_PREPARED) {
                        releaseCamera()
                    }
                    tryInitializeCamera()
                }
            } else {
                Logger2.w(TAG, "camera is not prepared")
            }
        }
        // On each clock tick, a recording segment is stopped once its end time is reached, and a
        // stop that never completes is detected.
        TimestampLiveData.observe(this) {
            it ?: return@observe
            val record = CameraController.recordStatus().value ?: return@observe
            if (record.state == RECORD_STATE_RECORDING && it >= record.endTime) {
                Logger2.d(TAG, "time up , try stop record")
                stopRecord()
                return@observe
            }
            if (record.state == RECORD_STATE_PROCESSING) {
                // For example, with endTime 100000, a tick at 130001 is 30001 ms late, so the
                // status is cleared and the camera is released and reopened 1 s later.
                if (it - record.endTime > 30000) {
                    Logger2.w(TAG, "stop record timeout,try restart camera")
                    CameraController.clearRecordStatus()
                    releaseCamera()
                    scheduler.schedule(
                        SCHEDULE_CAMERA_OPEN,
                        1000,
                        ::tryInitializeCamera,
                        true
                    )
                    return@observe
                }
            }
        }

        NightModeLiveData.observe(
            this@Camera2RecordService
        ) { }
    }


    /**
     * Manual start and stop set recordEnabled before acting, so the automatic chain in
     * checkRecordState follows the user's choice.
     */
    private fun startManually() {
        Logger2.d(TAG, "manualStart")
        recordEnabled = true
        startRecord()
    }

    private fun stopManually() {
        Logger2.d(TAG, "manualStop")
        recordEnabled = false
        stopRecord()
    }

    /**
     * Pending work is cancelled before the camera closes, and the state is reset so that
     * tryInitializeCamera will open the camera again.
     */
    private fun releaseCamera() {
        Logger2.d(TAG, "releaseCamera")
        scheduler.cancelAll()
        camera.closeCamera()
        CameraController.setCameraState(STATE_UNINITIALIZED)
    }

    ////////////////////////////////////////////////////////////////////////////
    // camera
    ////////////////////////////////////////////////////////////////////////////

    private fun tryInitializeCamera() {
        Logger2.d(TAG, "tryInitializeCamera: open")
        // RECORD_AUDIO is also required when the config's lockExposure is true; with no config,
        // only CAMERA is checked.
        val requiredPermissions = arrayListOf(Manifest.permission.CAMERA)
        CameraConfigLiveData.value?.lockExposure?.let {
            if (it) {
                requiredPermissions.add(Manifest.permission.RECORD_AUDIO)
            }
        }
        if (!PermissionHelper.areAllGranted(
                this@Camera2RecordService,
                requiredPermissions
            )
        ) {
            Logger2.w(TAG, "permission not granted," + requiredPermissions.joinToString(), null)
            return
        }
        // An open already in progress or finished makes this call a no-op, so duplicate triggers
        // from observers, callbacks and retries are harmless.
        when (CameraController.cameraState().value ?: STATE_UNINITIALIZED) {
            STATE_PREPARED -> {
                Logger2.d(TAG, "camera is prepared")
                return
            }

            STATE_INITIALIZING -> {
                Logger2.d(TAG, "camera is initializing")
                return
            }
        }
        // The state becomes initializing before openCamera, and onCameraOpen or onCameraError
        // moves it on; without a config, the state is left unchanged.
        val config = CameraConfigLiveData.value ?: return
        CameraController.setCameraState(STATE_INITIALIZING)
        applyConfig(config)
        camera.openCamera()

    }

    /**
     * Hit 0 is added only when the config's mirror flag is set, while turnOffIndicator removes it
     * unconditionally.
     */
    private fun updateIndicator() {
        val config = CameraConfigLiveData.value ?: return
        if (config.mirror) {
            HitCheckHelper.addHit(0)
        }
    }

    private fun turnOffIndicator() {
        HitCheckHelper.removeHit(0)
    }

    /**
     * Pushes the storage limit, the video size, bit rate, rotation and lockExposure, plus the
     * effect options, to the storage manager and agent, and returns the agent's initialize result,
     * which callers use to decide whether to reopen the camera.
     */
    private fun applyConfig(config: CameraSettingConfig): Boolean {
        val overlay = config.hasFlag(CONFIG_FLAG_OVERLAY)
        val logo = config.hasFlag(CONFIG_FLAG_LOGO)
        val faceDetection = config.faceDetection
        storage.setMaxStorage(config.maxStorageSize.value)
        val size = config.videoQuality.size
        val bitRate = config.videoQuality.bitRate
        val lockExposure = config.lockExposure
        val previewRect = config.rotation.value
        val timeStampSwitch = config.timestamp
        val recordNightMode = config.recordNightMode.value
        val result = camera.initialize(
            size.width, size.height, previewRect, bitRate, lockExposure
        )
        val videoEffectConfig = VideoEffectConfig(
            timeStampSwitch,
            recordNightMode,
            VideoEffectConfig.OverlayOption(logo, faceDetection, overlay)
        )
        camera.updateVideoEffectConfig(videoEffectConfig)
        Logger2.d(
            TAG,
            "updateConfig: $size, $bitRate, $lockExposure, $previewRect, $timeStampSwitch, $recordNightMode,$result"
        )
        return result
    }

    ////////////////////////////////////////////////////////////////////////////
    // record
    ////////////////////////////////////////////////////////////////////////////

    private fun startRecord() {
        Logger2.d(TAG, "_startRecord")
        val permissionHelper = PermissionHelper
        // Each guard below returns silently or with a toast, so a failed check leaves the record
        // status untouched.
        if (!permissionHelper.isGranted(
                this@Camera2RecordService,
                Manifest.permission.CAMERA
            )
        ) {
            Logger2.d(TAG, "未授予相机权限，无法开始录制")
            ToastManager.show("未授予相机权限，无法开始录制")
            return
        }
        CameraConfigLiveData.value?.apply {
            // Mirrors tryInitializeCamera: audio permission is required only when lockExposure is
            // on.
            if (lockExposure && !permissionHelper.isGranted(
                    this@Camera2RecordService,
                    Manifest.permission.RECORD_AUDIO
                )
            ) {
                Logger2.d(TAG, "未授予录音权限，无法开始录制")
                ToastManager.show("未授予录音权限，无法开始录制")
                return
            }
        }
        val state = CameraController.cameraState().value ?: STATE_UNINITIALIZED
        if (state != STATE_PREPARED) {
            Logger2.d(TAG, "_startRecord -> camera is not prepared,return")
            return
        }

        val recordStatus = CameraController.recordStatus().value
        // A segment that is still recording blocks a second start, so duplicate triggers do not
        // overlap files.
        if (recordStatus?.isRecording() == true) {
            Logger2.d(TAG, "_startRecord -> current is process record,return")
            return
        }

        val cameraSettingConfig = CameraConfigLiveData.value
        if (cameraSettingConfig == null) {
            Logger2.w(TAG, "start failed , config is null")
            return
        }
        storage.trimAll()
        // The same timestamp names the output file and starts the agent, and CameraController's
        // pending start time takes priority over the clock.
        val recordTime = CameraController.pendingStartTime() ?: System.currentTimeMillis()
        val path = storage.buildOutputPath(false, recordTime)
        // A null or blank path is treated as lack of space; the status is cleared and the user is
        // told by a broadcast when StateLiveData is ready, or by a toast otherwise.
        if (path == null || StringUtils.isBlank(path)) {
            Logger2.w(TAG, "space is not enough")
            CameraController.clearRecordStatus()
            if (StateLiveData.isReady()) {
                sendBroadcast(Intent("escort.service.camera.under.capacity"))
            } else {
                ToastManager.show(R.string.storage_lack_of_space)
            }
            return
        }
        // The status is registered before the agent starts so that the timestamp observer can end
        // the segment; if start throws, it is cleared, counted as a record error and retried
        // through checkRecordState.
        CameraController.startRecordStatus(
            path, cameraSettingConfig.recordDuration.value
        )
        try {
            camera.startRecord(recordTime, path)
            Logger2.d(TAG, "_startRecord -> finish")
        } catch (e: Exception) {
            Logger2.e(TAG, "_startRecord -> failed", e)
            CameraController.clearRecordStatus()
            recordErrorCount++
            checkRecordState()
        }
    }

    private fun stopRecord() {
        Logger2.d(TAG, "_stopRecord -- called")
        val recordStatus = CameraController.recordStatus().value
        // A stop request shortly after a finish is ignored: with endTime 10000, a call at 12000
        // (2000 ms) returns, while one at 16000 proceeds.
        if (recordStatus?.isFinished() == true && (System.currentTimeMillis() - recordStatus.endTime) < 5000) {
            Logger2.d(TAG, "_stopRecord-> record status is processing , return")
            return
        }
        try {
            // The controller's status is finished before the agent stops, and a throw clears the
            // status instead.
            CameraController.finishRecord()
            camera.stopRecord()
            Logger2.d(TAG, "_stopRecord-> finish")
        } catch (e: Exception) {
            Logger2.e(TAG, "_stopRecord-> failed", e)
            CameraController.clearRecordStatus()
        }
    }

    /**
     * Holds the newest config that arrived during a segment; a later arrival replaces an earlier
     * one.
     */
    private var pendingConfig: CameraSettingConfig? = null

    private fun checkRecordState() {
        // A config parked during recording is applied here. If it changed, the camera is reopened
        // 50 ms later under the camera tag, and recording resumes once the camera is open again.
        pendingConfig?.apply {
            val update = applyConfig(this)
            if (update) {
                resumeRecordAfterOpen = recordEnabled
                scheduler.schedule(
                    SCHEDULE_CAMERA_OPEN,
                    50,
                    ::restartCameraForConfig,
                    true
                )
            }
            pendingConfig = null
            Logger2.d(TAG, "handleCameraAndRecordState： camera config update($update)")
            if (update) return
        }
        // A count of 0 restarts at once, counts 1 to 5 retry after 5000 ms, counts 6 to 10 reopen
        // the camera, and from 11 on, only a toast is shown and nothing is scheduled.
        if (recordErrorCount <= 5) {
            if (recordEnabled) {
                scheduler.schedule(
                    SCHEDULE_RECORD,
                    if (recordErrorCount == 0) 0 else 5000,
                    ::startRecordTask,
                    true
                )
            }
        } else if (recordErrorCount <= 10) {
            Logger2.d(TAG, "record fail to many times,reopen camera")
            scheduler.schedule(
                SCHEDULE_CAMERA_OPEN,
                0,
                ::restartCameraAfterFailures,
                true
            )
        } else {
            ToastManager.show("多次录制失败，请重启APP或者设备重试")
            Logger2.d(TAG, "record failed multi times,stop record")
        }
    }

    /**
     * Called from the parked-config path, where resumeRecordAfterOpen has already been set.
     */
    private fun restartCameraForConfig() {
        Logger2.d(TAG, "config changed,restart camera")
        releaseCamera()
        tryInitializeCamera()
    }

    /**
     * recordEnabled is checked again when the task runs, because a manual stop may have happened
     * during the 5000 ms delay.
     */
    private fun startRecordTask() {
        if (recordEnabled) startRecord()
    }

    /**
     * Reached only when recordErrorCount is between 6 and 10; the count itself is not reset here.
     */
    private fun restartCameraAfterFailures() {
        Logger2.d(TAG, "record fail to many times, begin to restart camera")
        releaseCamera()
        tryInitializeCamera()
    }

    private fun initCameraOnStart() {
        Logger2.d(TAG, "onStartCommand:try init camera")
        tryInitializeCamera()
    }

    private inner class CameraEventListener : RecordListener {
        /**
         * When recording was disabled, the indicator is turned on, a toast is shown, and
         * recordEnabled is set back to true.
         */
        override fun onRecordStart(time: Long) {
            Logger2.d(TAG, "onRecordStart:$time")
            CameraController.onRecordStart(time)
            if (!recordEnabled) {
                updateIndicator()
                ToastManager.show("开始录制")
                recordEnabled = true
            }
        }

        override fun onCameraOpen(previewWidth: Int, previewHeight: Int) {
            Logger2.d(TAG, "onCameraOpen:$previewWidth x $previewHeight")
            CameraController.setCameraOpened(true)
            cameraErrorCount = 0
            CameraController.setPreviewSize(previewWidth, previewHeight)
            CameraController.setCameraState(STATE_PREPARED)
            // Recording auto-starts 2000 ms after open when backstageFlag is false, or when a config
            // change reopened the camera during an enabled recording. It goes through
            // startManually, so recordEnabled becomes true.
            if (!CameraController.backstageFlag().get() || (resumeRecordAfterOpen && recordEnabled)) {
                scheduler.schedule(SCHEDULE_RECORD, 2000, ::startManually, true)
            }
            resumeRecordAfterOpen = false
        }

        override fun onCameraClose() {
            Logger2.d(TAG, "onCameraClose")
            CameraController.setCameraState(STATE_UNINITIALIZED)
        }

        override fun onCameraError(error: ApiException) {
            Logger2.e(TAG, "onCameraError", error)
            // Only NotSupportedException is treated as permanent; any other error is retried.
            val canResume = !(error is ApiException.NotSupportedException)
            cameraErrorCount++
            CameraController.setCameraState(STATE_ERROR)
            releaseCamera()
            if (canResume) {
                if (cameraErrorCount <= 5) {
                    // The delay grows linearly, so the first error waits 15000 ms and the fifth
                    // waits 75000 ms, while a sixth shows a toast and stops retrying.
                    scheduler.schedule(
                        SCHEDULE_CAMERA_OPEN,
                        cameraErrorCount * 15000L,
                        {
                            Logger2.d(TAG, "camera occur error, begin to restart camera")
                            tryInitializeCamera()
                        },
                        true
                    )
                } else {
                    ToastManager.show("相机异常，请重启车机再试")
                }
            } else {
                CameraController.setCameraOpened(false)
                Logger2.d(TAG, "camera not supported,exit")
                // The camera is marked as not opened before the service stops itself.
                stopSelf()
            }
        }

        override fun onRecordStop(startTime: Long, endTime: Long, path: String) {
            Logger2.d(TAG, "onRecordStop:$startTime,$endTime, $path")
            // A completed segment resets the failure count, so later errors start again from a 0
            // ms retry.
            recordErrorCount = 0
            val recordStatus = CameraController.recordStatus().value
            // The status is read before clearStatus below, so that the file is imported along with
            // it.
            storage.importFile(startTime, endTime, path, recordStatus)

            // This runs only after a manual stop; the toast text depends on backstageFlag.
            if (recordEnabled.not()) {
                turnOffIndicator()
                if (CameraController.backstageFlag().get()) {
                    ToastManager.show("停止录制")
                } else {
                    ToastManager.show("停止录制，后台录制需配置中启用后台小窗")
                }
            }
            CameraController.onRecordStop(startTime, endTime, path)
            // Clearing the status before checkRecordState lets the next startRecord get past its
            // still-recording guard.
            CameraController.clearRecordStatus()
            checkRecordState()
        }

        override fun onRecordError(error: RecorderException) {
            Logger2.e(TAG, "onRecordError", error)
            // Each recorder error raises the count that checkRecordState uses to back off.
            recordErrorCount++
            ToastManager.show("录制失败")
            CameraController.clearRecordStatus()
            checkRecordState()
        }
    }

    /**
     * Lets outside code attach preview surfaces and drive recording through CameraController.
     */
    private inner class ControlCallback : CameraController.Callback {
        override fun addPreview(
            surface: Surface,
            width: Int,
            height: Int,
            withOverlay: Boolean
        ): String {
            Logger2.d(
                TAG,
                "addPreview:${surface},${width},${height},${withOverlay}"
            )
            // The returned token is the one that removePreview later hands back to
            // delPreviewSurface.
            return camera.addPreviewSurface(surface, width, height, withOverlay)
        }

        override fun removePreview(token: String) {
            Logger2.d(TAG, "delPreview:$token")
            camera.delPreviewSurface(token)
        }

        override fun onStart() {
            startManually()
        }

        override fun onStop() {
            stopManually()
        }

        /**
         * Only tries to open the camera, so it has no effect while the camera is initializing or
         * prepared.
         */
        override fun onRestart() {
            tryInitializeCamera()
        }
    }

    companion object {
        private const val TAG = "Camera2RecordService"
        private const val SCHEDULE_CAMERA_OPEN = "camera.open"
        private const val SCHEDULE_RECORD = "record"

        /**
         * Camera state values are shared with CameraController through setCameraState and
         * cameraState.
         */
        private const val STATE_UNINITIALIZED = -1
        private const val STATE_INITIALIZING = 0
        private const val STATE_PREPARED = 1
        private const val STATE_ERROR = -3

        private const val RECORD_STATE_RECORDING = 2
        private const val RECORD_STATE_PROCESSING = 3

        private const val CONFIG_FLAG_LOGO = 2
        private const val CONFIG_FLAG_OVERLAY = 8

        /**
         * Remembers the intent used to start the service; stopRecordService uses it to know
         * whether a start happened.
         */
        private var serviceIntent: Intent? = null

        /**
         * Synchronized with stopRecordService, so that starts and stops from different threads see
         * a consistent serviceIntent; repeated starts reuse the same intent.
         */
        @Synchronized
        fun startRecordService(context: Context) {
            var intent = serviceIntent
            if (intent == null) {
                intent = Intent(context, Camera2RecordService::class.java)
                serviceIntent = intent
            }
            context.startService(intent)
        }

        @Synchronized
        fun stopRecordService(context: Context) {
            // Does nothing unless startRecordService ran first, and it clears the intent before
            // stopping so that a second call returns early.
            val intent = serviceIntent ?: return
            serviceIntent = null
            context.stopService(intent)
        }
    }
}
