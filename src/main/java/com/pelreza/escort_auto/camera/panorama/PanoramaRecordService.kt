/*
 * Runs panorama camera capture and video recording behind an AIDL binder and reports results to
 * one registered client listener. Binder calls open the camera, start and stop recording, and
 * release; camera callbacks build the recorder once the camera opens and feed frames into it,
 * while recorder callbacks confirm start and stop. A private HandlerThread delivers every listener
 * notification and holds the delayed timeout messages, which the matching callback cancels.
 * Recording only works after the camera has opened, so clients register a listener, call
 * initCamera, wait for onCameraOpened, then start and stop recording and finally release.
 */
package com.pelreza.escort_auto.camera.panorama

import aidl.IPanoramaListener
import aidl.IPanoramaRecordService
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import com.pelreza.lib_utility.process.ProcessService
import camera.CameraParams
import camera.PanoramaCamera
import recorder.PanoramaRecorder
import log.Logger2 as Logger

class PanoramaRecordService : ProcessService() {

    companion object {
        private const val TAG = "PanoramaRecordService"

        /**
         * These ids are also the keys passed to removeMessages, so each kind has at most one
         * pending timeout.
         */
        private const val MSG_ID_STOP_RECORD = 1
        private const val MSG_ID_OPEN_CAMERA = 2

        /**
         * 60 000 ms to wait for the camera to open and 30 000 ms for each record start or stop to
         * be confirmed.
         */
        private const val CAMERA_OPERATION_TIMEOUT_MS = 60 * 1000L
        private const val RECORD_OPERATION_TIMEOUT_MS = 30 * 1000L
    }

    override val tag: String = TAG
    /**
     * Holds a single client listener, so a later registerListener replaces it; notifications sent
     * while it is null are dropped.
     */
    private var listener: IPanoramaListener? = null
    private var camera: PanoramaCamera? = null
    /**
     * Created only in onOpened, so startRecord and stopRecord report error -1 until the camera has
     * opened.
     */
    private var recorder: PanoramaRecorder? = null

    private val binder = RecordBinder()
    private val handler: Handler

    init {
        sendBinder(binder)

        val thread = HandlerThread("thread_panorama_record_service")
        thread.start()
        val looper = thread.looper
        // Only the record timeout is handled here: if neither onStarted nor onStopped cancels it
        // within 30 s, the client gets onRecordError with code -2.
        handler = object : Handler(looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    MSG_ID_STOP_RECORD -> {
                        post(Runnable {
                            listener?.onRecordError(-2, "操作超时")
                        })
                    }
                }
            }
        }
    }

    /**
     * 相机操作回调
     */
    private var cameraCallback = object : PanoramaCamera.Listener {

        override fun onOpened(width: Int, height: Int, bitRate: Int) {
            removeMessage(MSG_ID_OPEN_CAMERA)
            Logger.info(TAG, "onCameraOpened:(${width}x${height})," +
                    bitRate)
            // Each successful open builds a new recorder sized to the camera output, replacing any
            // earlier one.
            recorder = PanoramaRecorder(width, height, videoCallback)
            post2(Runnable { notifyCameraOpened() })
        }

        override fun onFrame(data: ByteArray, timestampNs: Long) {
            // Frames that arrive while no recorder exists are dropped.
            recorder?.onFrame(data, timestampNs)
        }

        override fun onError(error: Int) {
            removeMessage(MSG_ID_OPEN_CAMERA)
            Logger.error(TAG, "onCameraError:${error}", null)
            post2(Runnable { notifyCameraError(error) })
        }

        override fun onClosed() {
            removeMessage(MSG_ID_OPEN_CAMERA)
            Logger.info(TAG, "onCameraClose")
            post2(Runnable { notifyCameraClosed() })
        }
    }

    /**
     * 视频录制回调
     */
    private val videoCallback = object : PanoramaRecorder.Listener {

        override fun onStarted() {
            // Start and stop share one message id, so either confirmation cancels whichever record
            // timeout is pending.
            removeMessage(MSG_ID_STOP_RECORD)
            Logger.info(TAG, "onVideoRecordStart")
            post2(Runnable { notifyVideoStarted() })
        }

        override fun onStopped(filePath: String) {
            removeMessage(MSG_ID_STOP_RECORD)
            Logger.info(TAG, "onVideoRecordStop")
            post2(Runnable { notifyVideoStopped(filePath) })
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    inner class RecordBinder : IPanoramaRecordService.Stub() {

        override fun setConfig(value: Int, enabled: Boolean) {

        }

        override fun initCamera(cameraParam: String) {
            // The parameter string is stored globally before openCamera runs.
            CameraParams.cameraParam = cameraParam
            openCamera()
        }

        override fun startVideoRecord(path: String) {
            startRecord(path)
        }

        override fun stopVideoRecord() {
            stopRecord()
        }

        override fun release() {
            releaseResources()
        }

        override fun registerListener(listener: IPanoramaListener) {
            this@PanoramaRecordService.listener = listener
        }
    }

    /**
     * 打开相机
     */
    private fun openCamera() {
        // The camera field is set and the timeout armed only if open() returns normally; a thrown
        // exception reports onCameraError(-4) instead.
        try {
            val panoramaCamera = PanoramaCamera(cameraCallback)
            panoramaCamera.open()
            camera = panoramaCamera
            scheduleTimeout(MSG_ID_OPEN_CAMERA)
        } catch (e: Exception) {
            Logger.error(TAG, "openCameraFailed:" + e.message, e)
            post2(Runnable { reportOpenCameraFailed() })
        }
    }

    /**
     * 开始录制
     */
    fun startRecord(path: String) {
        Logger.info(TAG, "startRecord called")
        // The local copy makes the null check and the later calls use the same instance even if
        // release clears the field in between.
        val recorder = recorder
        if (recorder != null) {
            try {
                // If prepare returns false the client gets code -3, and an exception from prepare
                // or start gives code -4.
                if (recorder.prepare(path, false, 4*1000*1000)) {
                    recorder.start()
                    scheduleTimeout(MSG_ID_STOP_RECORD)
                } else {
                    post2(Runnable { reportStartRecordRejected() })
                }
            } catch (e: Exception) {
                Logger.error(TAG, "startRecordFailed:" + e.message, e)
                post2(Runnable { reportStartRecordFailed() })
            }
        } else {
            post2(Runnable { reportStartNotInitialized() })
        }
    }

    /**
     * 停止录制
     */
    fun stopRecord() {
        Logger.info(TAG, "stopRecord called")
        val recorder = recorder
        if (recorder != null) {
            // A stop while not recording only logs a warning, and the client gets no callback.
            if (recorder.isRecording()) {
                try {
                    recorder.stop()
                    scheduleTimeout(MSG_ID_STOP_RECORD)
                } catch (e: Exception) {
                    Logger.error(TAG, "stopRecordFailed:" + e.message, e)
                    post2(Runnable { reportStopRecordFailed() })
                }
            } else {
                Logger.warn(TAG, "is not recording ,return")
            }
        } else {
            post2(Runnable { reportStopNotInitialized() })
        }
    }

    /**
     * Removing first keeps one pending timeout per id and restarts its clock. For example, a start
     * at 0 s arms it for 30 s, and a stop at 10 s moves it to 40 s.
     */
    private fun scheduleTimeout(msgType: Int) {
        removeMessage(msgType)
        when (msgType) {
            MSG_ID_STOP_RECORD -> {
                handler.sendEmptyMessageDelayed(msgType, RECORD_OPERATION_TIMEOUT_MS)
            }
            MSG_ID_OPEN_CAMERA -> {
                handler.sendEmptyMessageDelayed(msgType, CAMERA_OPERATION_TIMEOUT_MS)
            }
        }
    }

    private fun notifyCameraOpened() {
        this.listener?.onCameraOpened()
    }

    private fun notifyCameraError(error: Int) {
        this.listener?.onCameraError(error, "")
    }

    private fun notifyCameraClosed() {
        this.listener?.onCameraClosed()
    }

    private fun notifyVideoStarted() {
        listener?.onVideoStarted()
    }

    private fun notifyVideoStopped(filePath: String) {
        listener?.onVideoStopped(filePath)
    }

    private fun reportOpenCameraFailed() {
        listener?.onCameraError(-4, "")
    }

    private fun reportStartNotInitialized() {
        listener?.onRecordError(-1, "未初始化")
    }

    private fun reportStartRecordRejected() {
        listener?.onRecordError(-3, "")
    }

    private fun reportStartRecordFailed() {
        listener?.onRecordError(-4, "")
    }

    private fun reportStopNotInitialized() {
        listener?.onRecordError(-1, "未初始化")
    }

    private fun reportStopRecordFailed() {
        listener?.onRecordError(-4, "")
    }

    private fun removeMessage(msgType: Int) {
        handler.removeMessages(msgType)
    }

    /**
     * Every listener call goes through here, so callbacks arrive in posting order on the handler
     * thread and not on the caller's thread.
     */
    private fun post2(runnable: Runnable) {
        handler.post(runnable)
    }

    private fun releaseResources() {
        Logger.info(TAG, "release called")
        try {
            // Stops only an active recording, and a failure is just logged.
            if (recorder != null && recorder!!.isRecording()) {
                recorder?.stop()
            }
        } catch (e: Exception) {
            Logger.error(TAG, "release=> stop record failed", e)
        } finally {
            // The recorder is cleared even if stop throws, so later start or stop calls report -1.
            recorder = null
        }
        try {
            camera?.release()
        } catch (e: Exception) {
            Logger.error(TAG, e.message, e)
        }
        // Drops pending timeouts and any queued notifications that have not yet been delivered.
        handler.removeCallbacksAndMessages(null)
    }
}
