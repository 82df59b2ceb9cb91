/*
 * Runs the panoramic camera recording loop as a lifecycle-bound service. It opens the camera
 * through AVMCameraRecordAgent, starts a segment once the camera reports open, and starts the next
 * segment from each stop or error callback via handleCameraAndRecordState. Camera and record
 * status are shared through PanoramaRecordController, whose cameraStatus values gate every open
 * and start attempt. Observers on CameraConfigLiveData and TimestampLiveData apply setting changes
 * and end segments when their time is up. Delayed opens and starts go through the tagged
 * scheduler, and error counters choose between retrying, reopening the camera and giving up with a
 * toast.
 */
package com.pelreza.escort_auto.service

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.Surface

import androidx.lifecycle.LifecycleService

import app.camera3.CameraConfigLiveData
import app.camera3.NightModeLiveData
import app.camera3.StateLiveData
import byd.livedata.TimestampLiveData
import com.pelreza.escort_auto.R
import com.pelreza.media.model.AVMCameraLensFacing
import com.pelreza.media.model.VideoEffectConfig
import com.pelreza.media.model.VideoRecordConfig
import camera.PanoramaRecordController
import avm.AVMCameraRecordAgent
import error.ApiException
import error.RecorderException
import log.Logger2
import app.media.model.CameraSettingConfig
import app.permission.PermissionHelper
import listener.RecordListener
import safety.HitCheckHelper
import app.sdk.TaggedTaskScheduler
import app.backlight.StorageManager2
import app.toast.ToastManager

/**
 * The service is the lifecycle owner for every LiveData observer registered in observeStates, so
 * those observers stop receiving updates once the service is destroyed.
 */
class PanoCameraRecordService : LifecycleService() {

    /*录制*/
    private val recordAgent by lazy { AVMCameraRecordAgent(RecordListenerImpl()) }


    /*监听预览页面操作*/
    private val previewListener = PreviewListener()


    /*定时任务*/
    private val scheduler = TaggedTaskScheduler(2)


    //camera exception
    private var cameraErrorCount = 0

    //record exception
    private var recordErrorCount = 0
    /**
     * handleCameraAndRecordState checks this before scheduling each follow-up recording;
     * manualStart and onRecordStart set it to true.
     */
    private var recordEnabled = true
    /**
     * Holds a config that arrived while a recording was active. handleCameraAndRecordState applies
     * it once the segment stops and then clears it, so only the latest such config is kept.
     */
    private var pendingConfig: CameraSettingConfig? = null


    //外部空间管理
    private var storageManager = StorageManager2(this, 5)


    override fun onCreate() {
        super.onCreate()
        // The agent is initialized before the preview callback is registered and before any
        // observer can trigger openCamera.
        recordAgent.initialize()


        //record module
        PanoramaRecordController.addCallback(previewListener)

        Logger2.i("PanoCameraRecordService", "onCreate", null)

        //observe livedata
        observeStates()
    }


    override fun onDestroy() {
        // The preview callback is removed first so no new preview surfaces reach the agent. Then
        // the camera is closed, and the agent that releaseCamera still uses is released last.
        super.onDestroy()
        //remove listener
        PanoramaRecordController.removeCallback(previewListener)

        //release camera
        releaseCamera()

        //release record
        recordAgent.release()

        Logger2.i("PanoCameraRecordService", "onDestroy", null)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val stickyCode = super.onStartCommand(intent, flags, startId)
        Logger2.i("PanoCameraRecordService", "onStartCommand", null)

        //restart
        scheduler.schedule("camera.open", 1000, {
            Logger2.i("PanoCameraRecordService", "onStartCommand:try init camera", null)
            tryInitializeCamera()
        }, true)

        return stickyCode
    }


    /**
     * Decides what follows a stopped or failed segment. A pending config is applied first; if it
     * needs a camera restart, the method returns and leaves the next recording to onCameraOpen.
     * Otherwise recordErrorCount picks the path: 0 starts at once, 1 to 5 waits 5000 ms, 6 to 10
     * reopens the camera, and above 10 only shows a toast. In that last case recording stays
     * stopped until a successful onRecordStop resets the counter.
     */
    private fun handleCameraAndRecordState() {
        //更新相机配置
        if (pendingConfig != null) {
            val needRestart = updateConfig(pendingConfig!!)
            if (needRestart) {
                //重启
                scheduler.schedule("camera.open", 50, {
                    Logger2.i("PanoCameraRecordService", "config changed,restart camera", null)
                    //必须在相机关闭的情况下更新配置
                    releaseCamera()
                    tryInitializeCamera()
                }, true)
            }

            pendingConfig = null
            Logger2.i("PanoCameraRecordService", "handleCameraAndRecordState：" + " camera config update(" + needRestart + ")", null)
            if (needRestart) return

        }

        //再重启录制
        if (recordErrorCount <= 5) {
            if (recordEnabled) {
                // For example, a count of 3 waits 5000 ms, while a clean stop (count reset to 0)
                // chains the next segment with no delay.
                val delay = if (recordErrorCount == 0) 0L else 5000L
                scheduler.schedule("record", delay, {
                    _startRecord()
                }, true)
            }
        } else if (recordErrorCount <= 10) {
            Logger2.i("PanoCameraRecordService", "record fail to many times,reopen camera", null)
            scheduler.schedule("camera.open", 0, {
                Logger2.i("PanoCameraRecordService", "record fail to many times, begin to restart camera", null)
                releaseCamera()
                tryInitializeCamera()
            }, true)
        } else {
            ToastManager.show("多次录制失败，请重启APP或者设备重试")
            Logger2.i("PanoCameraRecordService", "record failed multi times,stop record", null)
        }
    }

    private fun observeStates() {

        // Config changes are ignored while cameraStatus is -1. During an active recording they are
        // parked in pendingConfig. Otherwise they are applied at once, and if setRecordConfig asks
        // for a restart the camera is closed and reopened.
        CameraConfigLiveData.observe(this) { config: CameraSettingConfig? ->
            if (null == config) return@observe
            val controller = PanoramaRecordController
            val cameraStatus = controller.cameraStatus.value
            if (cameraStatus != null && cameraStatus == -1) {
                Logger2.w("PanoCameraRecordService", "camera is not prepared", null)
                return@observe
            }
            val recordStatus = controller.recordStatus.value
            if (recordStatus != null && recordStatus.isActive()) {
                pendingConfig = config
            } else if (updateConfig(config)) {
                Logger2.i("PanoCameraRecordService", "config changed:restart camera", null)
                val currentCameraStatus = controller.cameraStatus.value
                // Status 0 or 1 must be closed first, because tryInitializeCamera returns early on
                // those values and would not reopen with the new settings.
                if (currentCameraStatus != null && currentCameraStatus == 0 ||
                    currentCameraStatus != null && currentCameraStatus == 1
                ) {
                    releaseCamera()
                }
                tryInitializeCamera()
            }
        }


        /*系统时间变化*/
        TimestampLiveData.observe(
            this
        ) { timestamp: Long? ->
            if (null == timestamp) return@observe
            val controller = PanoramaRecordController
            val recordStatus =
                controller.recordStatus.value ?: return@observe
            // For state 2, the segment is stopped once system time reaches endTime. For state 3, a
            // stop still pending more than 30000 ms past endTime forces a reset; for example,
            // endTime 100000 and timestamp 130001 reopen the camera after 1000 ms.
            if (recordStatus.state == 2) {
                if (timestamp >= recordStatus.endTime) {
                    //时间到了
                    Logger2.i("PanoCameraRecordService", "time up , try stop record", null)
                    stopRecordInternal()
                }
            } else if (recordStatus.state == 3) {
                if (timestamp - recordStatus.endTime > 30 * 1000) {
                    //录制等待结束超时，可能是因为录制模块出现了问题
                    Logger2.w("PanoCameraRecordService", "stop record timeout,try restart camera", null)
                    controller.reset()
                    releaseCamera()
                    // The reopen is scheduled only after releaseCamera has run
                    // scheduler.cancelAll.
                    scheduler.schedule("camera.open", 1000, { tryInitializeCamera() }, true)
                }
            }
        }

        NightModeLiveData.observe(this) { }
    }

    /**
     * Used by the delayed task from onCameraOpen; it sets recordEnabled before starting so later
     * segments keep chaining.
     */
    private fun manualStart() {
        Logger2.i("PanoCameraRecordService", "manualStart", null)
        recordEnabled = true
        _startRecord()
    }

    private fun releaseCamera() {
        Logger2.i("PanoCameraRecordService", "releaseCamera", null)
        // cancelAll runs before the close, so callers that want a reopen schedule or call
        // tryInitializeCamera after this returns. Setting status -1 lets the next
        // tryInitializeCamera proceed.
        scheduler.cancelAll()
        recordAgent.closeCamera()
        PanoramaRecordController.setCameraStatus(-1)
    }


    /*打开相机*/
    private fun tryInitializeCamera() {
        Logger2.i("PanoCameraRecordService", "tryInitializeCamera: open", null)
        val controller = PanoramaRecordController

        // Any other status, including null, -1 and -3, lets the open go ahead.
        val cameraStatus = controller.cameraStatus.value
        if (cameraStatus != null && cameraStatus == 1) {
            Logger2.i("PanoCameraRecordService", "camera is prepared", null)
            return
        }
        if (cameraStatus != null && cameraStatus == 0) {
            Logger2.i("PanoCameraRecordService", "camera is initializing", null)
            return
        }

        // The status is set to initializing once a config is available, so a second call returns
        // early.
        val config = CameraConfigLiveData.value ?: return

        controller.setCameraStatus(0)

        // The restart flag returned by updateConfig is ignored here, since openCamera follows
        // regardless.
        updateConfig(config)

        //打开相机
        recordAgent.openCamera()
    }

    /**
     * Registers hit 0 only when the current config has mirror set, while removeHitCheck removes it
     * unconditionally.
     */
    private fun updateHitCheck() {
        val config = CameraConfigLiveData.value
        val mirror = config != null && config.mirror
        if (mirror) {
            HitCheckHelper.addHit(0)
        }
    }

    private fun removeHitCheck() {
        HitCheckHelper.removeHit(0)
    }

    /**
     * Pushes the config to the storage manager and the agent, and returns setRecordConfig's answer
     * on whether the camera must be reopened. Lens ALL, the 1920 and 0 arguments and videoFps of
     * 10 are fixed; the other values come from the config fields read into the locals. The effect
     * config is set on every call, whatever setRecordConfig returns.
     */
    private fun updateConfig(config: CameraSettingConfig): Boolean {
        val hasTimestamp = config.hasFlag(2)
        val hasFarenessEffect = config.hasFlag(8)
        val faceDetection = config.faceDetection
        val showTimestamp = config.timestamp
        val nightModeBrightness = config.recordNightMode.brightnessRatio


        // The storage cap is updated on every call, even when nothing else changed.
        storageManager.setMaxStorage(config.maxStorageSize.size)
        val videoSize = config.videoQuality.previewSize
        val cameraLens: AVMCameraLensFacing = AVMCameraLensFacing.ALL
        val rotationAngle = config.videoQuality.bitrate
        val micOpen = config.lockExposure
        val videoFps = 10
        val videoBitRate = config.rotation.degrees
        val needRestartCamera = recordAgent.setRecordConfig(
            VideoRecordConfig(
                cameraLens,
                1920,
                0,
                videoBitRate,
                videoFps,
                rotationAngle,
                micOpen
            )
        )
        //set effect
        recordAgent.setEffectConfig(
            VideoEffectConfig(
                showTimestamp,
                nightModeBrightness,
                VideoEffectConfig.OverlayOption(hasTimestamp, faceDetection, hasFarenessEffect)
            )
        )


        Logger2.i(
            "PanoCameraRecordService",
            ("updateConfig: $videoSize, $rotationAngle, $micOpen, $videoBitRate, $showTimestamp, $nightModeBrightness,$needRestartCamera"),
            null
        )

        return needRestartCamera
    }


    /*开始录制*/
    private fun _startRecord() {
        Logger2.i("PanoCameraRecordService", "_startRecord", null)

        //check permission
        if (!PermissionHelper.isGranted(this, Manifest.permission.CAMERA)) {
            Logger2.i("PanoCameraRecordService", "未授予相机权限，无法开始录制", null)
            ToastManager.show("未授予相机权限，无法开始录制")
            return
        }
        val config = CameraConfigLiveData.value

        //micOpen，需要同时授权摄像和录音
        if (config != null && config.lockExposure) {
            if (!PermissionHelper.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
                Logger2.i("PanoCameraRecordService", "未授予录音权限，无法开始录制", null)
                ToastManager.show("未授予录音权限，无法开始录制")
                return
            }
        }
        val controller = PanoramaRecordController

        //check camera ready
        val cameraStatus = controller.cameraStatus.value
        if (cameraStatus != null && cameraStatus == 1) {
            //ready
        } else {
            Logger2.i("PanoCameraRecordService", "_startRecord -> camera is not prepared,return", null)
            return
        }

        //check current is not processing
        val currentState = controller.recordStatus.value
        if (currentState != null && currentState.isRecording()) {
            Logger2.i("PanoCameraRecordService", "_startRecord -> current is process record,return", null)
            return
        }


        //get config
        val config2 = CameraConfigLiveData.value
        if (config2 == null) {
            Logger2.w("PanoCameraRecordService", "start failed , config is null", null)
            return
        }

        //check storage
        storageManager.trimAll()


        //init controller
        var startTime = controller.pendingStartTime
        // A start time queued on the controller wins over the current clock. The same value names
        // the output file and is passed to the agent.
        if (startTime == null) {
            startTime = System.currentTimeMillis()
        }
        val isExternal = true
        val outputPath = storageManager.buildOutputPath(isExternal, startTime)

        // A null or blank path means no space. The controller is reset, and the user is told by
        // broadcast when StateLiveData is ready or by toast otherwise; no retry is scheduled.
        if (outputPath.isNullOrBlank()) {
            //no record space
            Logger2.w("PanoCameraRecordService", "space is not enough", null)
            //reset all
            controller.reset()

            if (StateLiveData.isReady()) {
                sendBroadcast(Intent("escort.service.camera.under.capacity"))
            } else {
                ToastManager.show(R.string.toast_storage_not_enough)
            }
            return
        }


        // The path and the config's record duration are registered on the controller before the
        // agent starts.
        controller.setRecordPath(outputPath, config2.recordDuration.duration)

        //do works
        try {
            recordAgent.startRecord(startTime, outputPath)
            Logger2.i("PanoCameraRecordService", "_startRecord -> finish", null)
        } catch (e: Exception) {
            Logger2.e("PanoCameraRecordService", "_startRecord -> failed", e)
            //reset all
            PanoramaRecordController.reset()
            // A synchronous failure counts the same as onRecordError and feeds the same retry
            // ladder.
            recordErrorCount += 1
            handleCameraAndRecordState()
        }
    }

    private fun stopRecordInternal() {
        Logger2.i("PanoCameraRecordService", "_stopRecord -- called", null)
        val controller = PanoramaRecordController
        //check current is not processing
        val currentState = controller.recordStatus.value
        // Skips the stop when the status is finished and its endTime is under 5000 ms ago; for
        // example, endTime 10000 and now 14000 returns here. Otherwise the controller is marked
        // stopping before the agent is asked, and a thrown exception only resets the controller.
        if (currentState != null && currentState.isFinished() && System.currentTimeMillis() - currentState.endTime < 5000) {
            Logger2.i("PanoCameraRecordService", "_stopRecord-> record status is processing , return", null)
            return
        }
        try {
            controller.markStopping()
            recordAgent.stopRecord()
            Logger2.i("PanoCameraRecordService", "_stopRecord-> finish", null)
        } catch (e: Exception) {
            Logger2.e("PanoCameraRecordService", "_stopRecord-> failed", e)
            //reset all
            PanoramaRecordController.reset()
        }
    }


    /*preview listener*/
    inner class PreviewListener : PanoramaRecordController.PreviewCallback {
        override fun addPreview(
            surface: Surface,
            width: Int,
            height: Int,
            needInstruction: Boolean
        ): String {
            Logger2.i("PanoCameraRecordService", "addPreview:$surface,$width,$height,$needInstruction", null)
            // The returned token identifies the surface inside the agent, and delPreview must be
            // given that same token.
            return recordAgent.addPreviewSurface(surface, width, height, needInstruction)
        }

        override fun delPreview(token: String) {
            Logger2.i("PanoCameraRecordService", "delPreview:$token", null)
            recordAgent.delPreviewSurface(token)
        }

        override fun onRestartRequested() {
            // Repeated requests open at most once while status is 0 or 1, since
            // tryInitializeCamera returns early then.
            tryInitializeCamera()
        }


    }

    //record listener
    inner class RecordListenerImpl : RecordListener {
        /**
         * A successful open clears cameraErrorCount and sets status 1, which _startRecord
         * requires. The first segment starts 2000 ms later unless restartFlag is set.
         */
        override fun onCameraOpen(width: Int, height: Int) {
            Logger2.i("PanoCameraRecordService", "onCameraOpen:$width x $height", null)
            val controller = PanoramaRecordController
            controller.setCameraOpen(true)
            cameraErrorCount = 0
            controller.setPreviewSize(width, height)
            controller.setCameraStatus(1)

            //start recording
            if (!controller.restartFlag.get()) {
                scheduler.schedule("record", 2000, { manualStart() }, true)
            }
        }

        override fun onCameraClose() {
            Logger2.i("PanoCameraRecordService", "onCameraClose", null)
            PanoramaRecordController.setCameraStatus(-1)
        }

        override fun onCameraError(exception: ApiException) {
            Logger2.e("PanoCameraRecordService", "onCameraError", exception)
            // NotSupportedException stops the service. Any other error retries after 15000 ms
            // times the count, so the 1st retry waits 15 s and the 5th waits 75 s, and the 6th
            // error only shows a toast. The -3 status set here is overwritten with -1 by
            // releaseCamera, and the retry is scheduled after that call's cancelAll.
            val needRetry = exception !is ApiException.NotSupportedException
            cameraErrorCount += 1
            val controller = PanoramaRecordController
            controller.setCameraStatus(-3)

            //release camera
            releaseCamera()

            //restart
            if (needRetry) {
                if (cameraErrorCount <= 5) {
                    val delay = 15000 * cameraErrorCount
                    scheduler.schedule("camera.open", delay.toLong(), {
                        Logger2.i("PanoCameraRecordService", "camera occur error, begin to restart camera", null)
                        tryInitializeCamera()
                    }, true)
                } else {
                    ToastManager.show("相机异常，请重启车机再试")
                }
            } else {
                controller.setCameraOpen(false)
                Logger2.i("PanoCameraRecordService", "camera not supported,exit", null)
                stopSelf()
            }
        }

        override fun onRecordStart(startTime: Long) {
            Logger2.i("PanoCameraRecordService", "onRecordStart:$startTime", null)
            PanoramaRecordController.onRecordStart(startTime)
            if (!recordEnabled) {
                updateHitCheck()
                ToastManager.show("开始录制")
                recordEnabled = true
            }
        }

        override fun onRecordStop(startTime: Long, endTime: Long, segmentFilePath: String) {
            Logger2.i(
                "PanoCameraRecordService",
                "onRecordStop:$startTime,$endTime, $segmentFilePath",
                null
            )
            // Clears recordErrorCount first. The segment is then imported with the status read
            // before controller.onRecordStop and reset run, and the next segment is chained
            // through handleCameraAndRecordState.
            recordErrorCount = 0

            val controller = PanoramaRecordController
            //check the record file
            val recordStatus = controller.recordStatus.value
            storageManager.importFile(startTime, endTime, segmentFilePath, recordStatus)

            //hit check
            if (!recordEnabled) {
                removeHitCheck()

                //toast
                if (controller.restartFlag.get()) {
                    ToastManager.show("停止录制")
                } else {
                    ToastManager.show("停止录制，后台录制需配置中启用后台小窗")
                }
            }

            //call finish
            controller.onRecordStop(startTime, endTime, segmentFilePath)
            controller.reset()

            //继续开始录制
            handleCameraAndRecordState()
        }

        override fun onRecordError(e: RecorderException) {
            Logger2.e("PanoCameraRecordService", "onRecordError", e)
            ToastManager.show("录制失败")

            // Each error raises the count by one, so handleCameraAndRecordState switches from
            // delayed restarts to a camera reopen after the 6th failure without a successful stop
            // in between.
            recordErrorCount += 1

            PanoramaRecordController.reset()
            //继续录制
            handleCameraAndRecordState()
        }
    }


    /**
     * start caches one Intent and reuses it for every startService call. stop acts only after a
     * start, clearing the cache first so the next start builds a new Intent. Both methods
     * synchronize on the companion object.
     */
    companion object {


        private var startIntent: Intent? = null

        @Synchronized
        fun start(context: Context) {
            var intent = startIntent
            if (intent == null) {
                intent = Intent(context, PanoCameraRecordService::class.java)
                startIntent = intent
            }
            context.startService(intent)
        }

        @Synchronized
        fun stop(context: Context) {
            if (startIntent == null) {
                return
            }
            val tmp = startIntent!!
            startIntent = null
            context.stopService(tmp)
        }
    }
}
