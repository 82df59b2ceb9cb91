/*
 * Runs an Android lifecycle service that keeps a camera open through NormalCameraRecordAgent and
 * records video in back-to-back segments. It reports camera and record state to the shared
 * CameraController. Work starts from the companion start/stop functions, from onStartCommand
 * (which schedules a camera open), from CameraController callbacks and from LiveData observers for
 * the settings and a timestamp tick. Agent events come back through RecordCallback: a camera open
 * schedules recording, and a record stop imports the file and calls handleState, which applies a
 * deferred config or schedules the next segment. recordFailCount and errorCount escalate failures
 * from a delayed retry to a camera restart, then to a toast with no further retries.
 */
package com.pelreza.escort_auto.service

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.Surface
import androidx.lifecycle.LifecycleService
import listener.RecordListener
import camera.CameraController
import byd.livedata.TimestampLiveData
import com.pelreza.escort_auto.R
import com.pelreza.media.model.Camera2LensFacing
import com.pelreza.media.model.VideoEffectConfig
import com.pelreza.media.model.VideoRecordConfig
import error.ApiException
import error.RecorderException
import app.camera3.CameraConfigLiveData
import app.camera3.NightModeLiveData
import app.camera3.StateLiveData
import log.Logger2
import app.media.model.CameraSettingConfig
import app.media.model.RecordStatus
import app.permission.PermissionHelper
import avm.NormalCameraRecordAgent
import safety.HitCheckHelper
import app.sdk.TaggedTaskScheduler
import app.backlight.StorageManager2
import app.toast.ToastManager

class NormalCameraRecordService : LifecycleService() {

    /**
     * Built lazily on first use in onCreate; RecordCallback is an inner class, so agent events
     * read and change this service's fields.
     */
    private val agent by lazy { NormalCameraRecordAgent(RecordCallback()) }


    /**
     * Holds a config that arrived while recording was active; only the latest one is kept, and
     * handleState applies it after the segment ends.
     */
    private var pendingConfig: CameraSettingConfig? = null
    /**
     * Counts record failures and is reset only in onRecordStop. handleState reads it: 0 records at
     * once, 1–5 retry after 5 s, 6–10 reopen the camera, above 10 give up.
     */
    private var recordFailCount = 0
    /**
     * Counts camera errors since the last successful open; onCameraOpen resets it, and
     * onCameraError uses it for a growing retry delay.
     */
    private var errorCount = 0
    private val cameraCallback = ControllerCallback()
    private var storage = StorageManager2(this, 1)

    //手动停止录制后为false
    private var recordEnabled = true

    /**
     * Set by handleState when a config change reopens the camera, so onCameraOpen resumes
     * recording; onCameraOpen clears it after every open.
     */
    private var resumeRecordAfterOpen = false
    private val scheduler = TaggedTaskScheduler(2)

    companion object {

        private const val TAG = "NormalCameraRecordService"
        private const val CAMERA_TRIGGER_KEY = "camera.open"
        private const val RECORD_TRIGGER_KEY = "record"
        // Broadcast when no output path can be built and StateLiveData reports ready; otherwise a
        // toast is shown instead.
        private const val ACTION_CAMERA_UNDER_CAPACITY = "escort.service.camera.under.capacity"

        // 相机状态
        private const val STATE_ERROR = -3
        // These values are written to and compared against CameraController.cameraState();
        // STATE_RESET is treated as "not prepared".
        private const val STATE_RESET = -1
        private const val STATE_INITIALIZING = 0
        private const val STATE_OPENED = 1

        // 录制状态
        private const val RECORD_STATE_RECORDING = 2
        // A status in this state has already had stopRecording called; the timestamp observer
        // watches it for a stop that never completes.
        private const val RECORD_STATE_FINISH = 3

        // Cached so that stop only acts after a start. For example, start, start, stop, stop
        // reuses one intent and calls stopService once; the second stop returns early.
        private var startIntent: Intent? = null

        @Synchronized
        fun start(context: Context) {
            val i = startIntent ?: Intent(context, NormalCameraRecordService::class.java).also { startIntent = it }
            context.startService(i)
        }

        @Synchronized
        fun stop(context: Context) {
            val i = startIntent ?: return
            startIntent = null
            context.stopService(i)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The agent is initialized before the controller callback is registered, so controller
        // commands only reach an initialized agent.
        agent.initialize()
        CameraController.addCallback(cameraCallback)
        Logger2.d(TAG, "onCreate", null)
        observeLiveData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown runs in this order: deregister from the controller, close the camera and reset
        // the state, then release the agent.
        CameraController.removeCallback(cameraCallback)
        releaseCamera()
        agent.release()
        Logger2.d(TAG, "onDestroy", null)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val r = super.onStartCommand(intent, flags, startId)
        Logger2.d(TAG, "onStartCommand", null)
        // Each start command schedules an open 1 s later. tryInitializeCamera returns early while
        // the state is INITIALIZING or OPENED, so repeated commands don't reopen the camera.
        scheduler.schedule(CAMERA_TRIGGER_KEY, 1000L, Runnable {
            Logger2.d(TAG, "onStartCommand:try init camera", null)
            tryInitializeCamera()
        }, true)
        return r
    }

    private fun observeLiveData() {
        CameraConfigLiveData.observe(this) { config: CameraSettingConfig? ->
            if (config == null) return@observe

            // While the camera is reset the config is dropped here. tryInitializeCamera reads
            // CameraConfigLiveData.value itself, so the next open still uses the newest settings.
            when (CameraController.cameraState().value) {
                STATE_RESET -> {
                    Logger2.w(TAG, "camera is not prepared", null)
                    return@observe
                }
            }

            val status = CameraController.recordStatus().value
            if (status != null && status.isActive()) {
                pendingConfig = config
            } else if (updateConfig(config)) {
                Logger2.d(TAG, "config changed:${"restart camera"}", null)
                val state = CameraController.cameraState().value
                if (state == STATE_INITIALIZING || state == STATE_OPENED) {
                    releaseCamera()
                }
                tryInitializeCamera()
            }
        }

        TimestampLiveData.observe(this) { value: Long? ->
            if (value == null) return@observe
            val status: RecordStatus = CameraController.recordStatus().value as RecordStatus? ?: return@observe

            // When the tick reaches the segment's endTime, the segment is stopped; onRecordStop
            // then calls handleState, which starts the next one.
            if (status.state == RECORD_STATE_RECORDING && value >= status.endTime) {
                Logger2.d(TAG, "time up , try stop record", null)
                stopRecording()
            } else if (status.state == RECORD_STATE_FINISH) {
                // For example, endTime 100000 and tick 131000 give jump 31000, which is above
                // 30000, so the status is cleared and the camera restarted. A jump of exactly
                // 30000 waits.
                val jump = value - status.endTime
                if (jump > 30 * 1000) {
                    Logger2.w(TAG, "stop record timeout,try restart camera", null)
                    CameraController.clearRecordStatus()
                    releaseCamera()
                    scheduler.schedule(CAMERA_TRIGGER_KEY, 1000L, Runnable { tryInitializeCamera() }, true)
                }
            }
        }
        // 仅保持订阅，不处理变化
        NightModeLiveData.observe(this) { _: Boolean? -> }
    }

    /**
     * Decides what follows a finished or failed segment. It is called from onRecordStop,
     * onRecordError and the catch in startRecording.
     */
    private fun handleState() {
        if (pendingConfig != null) {
            val config = pendingConfig!!
            val r = updateConfig(config)
            if (r) {
                // Remembers whether recording was on, so the reopen triggered below can start
                // recording again in onCameraOpen.
                resumeRecordAfterOpen = recordEnabled
                scheduler.schedule(CAMERA_TRIGGER_KEY, 50L, Runnable {
                    Logger2.d(TAG, "config changed,restart camera", null)
                    releaseCamera()
                    tryInitializeCamera()
                }, true)
            }
            pendingConfig = null
            Logger2.d(TAG, "handleCameraAndRecordState： camera config update($r)", null)
            // After a restart is scheduled, recording is not scheduled here; onCameraOpen handles
            // it. If the config was not accepted, the normal path below runs.
            if (r) return
        }

        when {
            // For example, recordFailCount 0 schedules at once, 3 waits 5 s, 7 reopens the camera,
            // and 11 only shows a toast.
            recordFailCount <= 5 -> {
                if (!recordEnabled) {
                    return
                }
                val delay = when {
                    recordFailCount == 0 -> 0L
                    else -> 5000L
                }
                // The runnable checks recordEnabled again, because manualStop may run during the
                // delay.
                scheduler.schedule(RECORD_TRIGGER_KEY, delay, Runnable { if (recordEnabled) startRecording() }, true)
            }
            recordFailCount <= 10 -> {
                Logger2.d(TAG, "record fail to many times,reopen camera", null)
                scheduler.schedule(CAMERA_TRIGGER_KEY, 0L, Runnable {
                    Logger2.d(TAG, "record fail to many times, begin to restart camera", null)
                    releaseCamera()
                    tryInitializeCamera()
                }, true)
            }
            else -> {
                // No task is scheduled past this point. Recording resumes only through a path that
                // calls startRecording, such as manualStart, and the counter stays high until a
                // segment stops.
                ToastManager.show("多次录制失败，请重启APP或者设备重试")
                Logger2.d(TAG, "record failed multi times,stop record", null)
            }
        }
    }

    private fun addNightHitIfNeeded() {
        // A missing config counts as not night, so no hit is added.
        val isNight = CameraConfigLiveData.value?.let {
            it.isNightOn()
        } ?: false
        if (isNight) {
            HitCheckHelper.addHit(0)
        }
    }

    private fun clearHit() {
        HitCheckHelper.removeHit(0)
    }

    private fun releaseCamera() {
        Logger2.d(TAG, "releaseCamera", null)
        // Scheduled tasks are cancelled first. The state is set to STATE_RESET right after
        // closing, without waiting for onCameraClose.
        scheduler.cancelAll()
        agent.closeCamera()
        CameraController.setCameraState(STATE_RESET)
    }

    private fun tryInitializeCamera() {
        Logger2.d(TAG, "tryInitializeCamera: open", null)
        // CAMERA is always required. RECORD_AUDIO is added when lockExposure is true, and
        // startRecording checks the same pair.
        val requiredPermissions = arrayListOf(
            Manifest.permission.CAMERA
        )
        if (CameraConfigLiveData.value?.lockExposure == true) {
            requiredPermissions.add(Manifest.permission.RECORD_AUDIO)
        }
        if (!PermissionHelper.areAllGranted(this, requiredPermissions)) {
            Logger2.w(TAG, "permission not granted," + requiredPermissions.joinToString(), null)
            return
        }
        // STATE_RESET and STATE_ERROR fall through to a new open.
        when (CameraController.cameraState().value) {
            STATE_INITIALIZING -> {
                Logger2.d(TAG, "camera is initializing", null)
                return
            }
            STATE_OPENED -> {
                Logger2.d(TAG, "camera is prepared", null)
                return
            }
        }

        val config = CameraConfigLiveData.value ?: return
        // The state becomes INITIALIZING before the open, so triggers that arrive meanwhile return
        // early. onCameraOpen, onCameraClose or onCameraError later replace this state.
        CameraController.setCameraState(STATE_INITIALIZING)
        updateConfig(config)
        agent.openCamera()
    }

    /**
     * Pushes one settings object to storage, the record config and the effect config. Only the
     * record-config result is returned, so a change to effects or storage alone never restarts the
     * camera.
     */
    private fun updateConfig(config: CameraSettingConfig): Boolean {
        val enableAi = config.hasFlag(2)
        val enableTimestamp = config.hasFlag(8)
        val faceDetection = config.faceDetection
        val timestamp = config.timestamp
        val nightMode = config.recordNightMode.getExposureCompensation()
        storage.setMaxStorage(config.maxStorageSize.bytes)

        val size = config.videoQuality.size
        val selectedAngle = config.videoQuality.angle
        val lockExposure = config.lockExposure
        val rate = config.rotation.bitrate
        val c = VideoRecordConfig(Camera2LensFacing.getDefault(), size.width, size.height, rate, 20, selectedAngle, lockExposure)
        val r = agent.setRecordConfig(c)

        val option = VideoEffectConfig.OverlayOption(enableAi, faceDetection, enableTimestamp)
        val config = VideoEffectConfig(timestamp, nightMode, option)
        agent.setEffectConfig(config)
        Logger2.d(TAG, "updateConfig: ${size}, ${selectedAngle}, ${lockExposure}, ${rate}, ${timestamp}, ${nightMode},${r}", null)
        return r
    }


    /**
     * Runs a chain of guards (permissions, opened camera, no active recording, config present,
     * space), then marks the record status and starts the agent.
     */
    private fun startRecording() {
        Logger2.d(TAG, "_startRecord", null)

        val permissions = PermissionHelper
        if (!permissions.isGranted(this, Manifest.permission.CAMERA)) {
            Logger2.d(TAG, "未授予相机权限，无法开始录制", null)
            ToastManager.show("未授予相机权限，无法开始录制")
            return
        }
        val needRecord = CameraConfigLiveData.value?.lockExposure ?: false
        if (needRecord && !permissions.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
            Logger2.d(TAG, "未授予录音权限，无法开始录制", null)
            ToastManager.show("未授予录音权限，无法开始录制")
            return
        }
        if (CameraController.cameraState().value != STATE_OPENED) {
            Logger2.d(TAG, "_startRecord -> camera is not prepared,return", null)
            return
        }
        if (CameraController.recordStatus().value?.isRecording() == true) {
            Logger2.d(TAG, "_startRecord -> current is process record,return", null)
            return
        }
        val config = CameraConfigLiveData.value
        if (config == null) {
            Logger2.w(TAG, "start failed , config is null", null)
            return
        }
        storage.trimAll()
        // A pending start time from the controller is preferred over the current clock. The same
        // value names the output file and is passed to agent.startRecord.
        var timestamp = CameraController.pendingStartTime()
        if (timestamp == null) {
            timestamp = System.currentTimeMillis()
        }
        val path = storage.buildOutputPath(true, timestamp)
        // The status is cleared, but recordFailCount is not raised and handleState is not called,
        // so no retry is scheduled from here.
        if (path == null || path.isBlank()) {
            Logger2.w(TAG, "space is not enough", null)
            CameraController.clearRecordStatus()
            if (StateLiveData.isReady()) {
                sendBroadcast(Intent(ACTION_CAMERA_UNDER_CAPACITY))
            } else {
                ToastManager.show(R.string.storage_available_error_message)
            }
            return
        }
        // The status is set before the agent call, so a failure in the catch can clear it again.
        CameraController.startRecordStatus(path, config.limitSize.limit)
        try {
            agent.startRecord(timestamp, path)
            Logger2.d(TAG, "_startRecord -> finish", null)
        } catch (e: Exception) {
            Logger2.e(TAG, "_startRecord -> failed", e)
            CameraController.clearRecordStatus()
            recordFailCount++
            handleState()
        }
    }

    private fun stopRecording() {
        Logger2.d(TAG, "_stopRecord -- called", null)
        val record = CameraController.recordStatus().value
        // Debounce: if the recording finished less than 5 s ago, the call is ignored. For example,
        // endTime 100000 and now 103000 give 3000 ms, so it returns.
        if (record?.isFinished() == true && System.currentTimeMillis() - record.endTime < 5 * 1000L) {
            //停止操作防抖
            Logger2.d(TAG, "_stopRecord-> record status is processing , return", null)
            return
        }
        try {
            // The controller status is finished before the agent stops, so the timestamp
            // observer's timeout check applies while the stop completes.
            CameraController.finishRecord()
            agent.stopRecord()
            Logger2.d(TAG, "_stopRecord-> finish", null)
        } catch (e: Exception) {
            Logger2.e(TAG, "_stopRecord-> failed", e)
            CameraController.clearRecordStatus()
        }
    }

    /**
     * Called by ControllerCallback.onStart and by the task onCameraOpen schedules. It re-enables
     * the automatic segment loop in handleState.
     */
    fun manualStart() {
        Logger2.d(TAG, "manualStart", null)
        recordEnabled = true
        startRecording()
    }

    /**
     * With recordEnabled false, handleState schedules no next segment and onRecordStop shows a
     * stop toast.
     */
    fun manualStop() {
        Logger2.d(TAG, "manualStop", null)
        recordEnabled = false
        stopRecording()
    }

    inner class RecordCallback : RecordListener {

        override fun onRecordStart(startAt: Long) {
            Logger2.d(TAG, "onRecordStart:$startAt", null)
            CameraController.onRecordStart(startAt)
            // This branch runs only when a recording starts while recordEnabled is false; it then
            // re-enables recording and adds the night hit.
            if (!recordEnabled) {
                addNightHitIfNeeded()
                ToastManager.show("开始录制")
                recordEnabled = true
            }
        }

        override fun onCameraOpen(width: Int, height: Int) {
            Logger2.d(TAG, "onCameraOpen:$width x $height", null)
            CameraController.setCameraOpened(true)
            errorCount = 0
            CameraController.setPreviewSize(width, height)
            CameraController.setCameraState(STATE_OPENED)
            // Recording starts on its own 2 s after open when backstage is disabled, or when a config
            // change reopened the camera during an enabled recording.
            if (!CameraController.backstageFlag().get() || (resumeRecordAfterOpen && recordEnabled)) {
                scheduler.schedule(RECORD_TRIGGER_KEY, 2000L, Runnable { manualStart() }, true)
            }
            // Cleared on every open, so one config-driven resume is used only once.
            resumeRecordAfterOpen = false
        }

        override fun onCameraClose() {
            Logger2.d(TAG, "onCameraClose", null)
            CameraController.setCameraState(STATE_RESET)
        }

        override fun onCameraError(cause: ApiException) {
            Logger2.e(TAG, "onCameraError", cause)
            // A NotSupportedException stops the service. Any other error closes the camera and
            // retries with a delay.
            val supported = cause !is ApiException.NotSupportedException
            errorCount++
            CameraController.setCameraState(STATE_ERROR)
            releaseCamera()
            if (supported) {
                if (errorCount <= 5) {
                    // The delay grows by 15 s per error: error 1 waits 15 s, error 3 waits 45 s,
                    // error 5 waits 75 s. Error 6 only shows a toast.
                    val delay = 15000L * (errorCount)
                    scheduler.schedule(CAMERA_TRIGGER_KEY, delay, Runnable {
                        Logger2.d(TAG, "camera occur error, begin to restart camera", null)
                        tryInitializeCamera()
                    }, true)
                } else {
                    ToastManager.show("相机异常，请重启车机再试")
                }
            } else {
                CameraController.setCameraOpened(false)
                Logger2.d(TAG, "camera not supported,exit", null)
                stopSelf()
            }
        }


        override fun onRecordStop(startAt: Long, endAt: Long, outputPath: String) {
            Logger2.d(TAG, "onRecordStop:${startAt},$endAt, $outputPath", null)
            // A completed segment clears the failure streak, so handleState below takes the
            // immediate-record branch.
            recordFailCount = 0
            // The file is imported with the record status as it is before CameraController.clearRecordStatus()
            // runs below.
            storage.importFile(startAt, endAt, outputPath, CameraController.recordStatus().value)
            if (!recordEnabled) {
                clearHit()
                if (CameraController.backstageFlag().get()) {
                    ToastManager.show("停止录制")
                } else {
                    ToastManager.show("停止录制，后台录制需配置中启用后台小窗")
                }
            }
            CameraController.onRecordStop(startAt, endAt, outputPath)
            // Clearing the status comes after the import and the controller notification, then
            // handleState picks the next step.
            CameraController.clearRecordStatus()
            handleState()
        }

        override fun onRecordError(cause: RecorderException) {
            Logger2.e(TAG, "onRecordError", cause)
            ToastManager.show("录制失败")
            // The failure is counted before handleState, so repeated errors move through the
            // retry, reopen and give-up branches.
            recordFailCount++
            CameraController.clearRecordStatus()
            handleState()
        }
    }

    /**
     * Routes CameraController commands to this service: start and stop go through the manual
     * paths, and restart goes through tryInitializeCamera.
     */
    inner class ControllerCallback : CameraController.Callback {

        override fun onStart() {
            manualStart()
        }

        override fun onRestart() {
            tryInitializeCamera()
        }

        override fun onStop() {
            manualStop()
        }

        override fun addPreview(surface: Surface, width: Int, height: Int, withOverlay: Boolean): String? {
            Logger2.d(TAG, "addPreview:$surface,$width,$height,$withOverlay", null)
            // The returned name is the handle that removePreview later passes to
            // agent.delPreviewSurface.
            return agent.addPreviewSurface(surface, width, height, withOverlay)
        }

        override fun removePreview(name: String) {
            Logger2.d(TAG, "delPreview:$name", null)
            agent.delPreviewSurface(name)
        }
    }

}
