/*
 * Runs event-triggered camera recording. startService loads SentryConfig, opens the camera through
 * SentryCameraRecorder with a private HandlerThread for delayed tasks, and listens for power
 * status changes. When the camera opens, RecordCallback builds a downscaled motion detector and a
 * frame observer whose frames reach onFrame. The first detection result starts a recording whose
 * event time is moved back by postEventDuration, and a 90-second timeout or the maximum length
 * stops it. Errors go to handleError, which stops the service when the package is missing or there
 * is no storage, and otherwise releases everything and schedules a restart with growing delays.
 */
package sentry

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import app.camera.SentryCameraRecorder
import com.pelreza.lib_video_processor.DiffPoint
import com.pelreza.media.model.AVMCameraLensFacing
import com.pelreza.media.model.VideoRecordConfig
import garvevel.device.PowerStatusManager
import error.ApiException
import error.RecorderException
import app.error.AppException
import android.ext.replacePostDelayed
import byd.helper.CameraIdResolver
import log.Logger2
import sentry2.SentryFrameObserver
import sentry2.SentryMotionDetector
import sentry2.SentryStorageHelper
import overlay.DirectionOverlayGenerator
import overlay.OverlayGenerator
import listener.RecordListener
import vehicle.settings.ProcessConfig
import app.storage.ProcessContext
import device2.AndroidUtil
import app.overlay.BackgroundOverlayGenerator
import app.overlay.TimeOverlayGenerator
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class SentryRecordService : PowerStatusManager.PowerStatusListener {
    private var handler: Handler? = null
    private var recorder: SentryCameraRecorder? = null
    private var frameObserver: SentryFrameObserver? = null
    private var motionDetector: SentryMotionDetector? = null
    /**
     * Set before startup and cleared before release, so that callbacks arriving afterwards find
     * handleError returning early and startInternal doing nothing.
     */
    private val running = AtomicBoolean(false)
    /**
     * Wall-clock milliseconds of the last power status 2. It is -1 before any status and after
     * status 1.
     */
    private val lastFrameTime = AtomicLong(-1)
    /**
     * Counts restarts since the camera last opened. It is reset in onCameraOpen and selects the
     * delay in getRestartDelay.
     */
    private var restartCount = 0

    private val controller by lazy { PowerStatusManager(ProcessContext.context) }


    private val isRunning: Boolean
        get() = running.get()

    /**
     * Runs once per instance. A failed video migration is only logged, and the config is loaded
     * either way.
     */
    init {
        runCatching {
            SentryStorageHelper.migrateVideos()
        }.onFailure {
            Logger2.w(TAG, "execute migrate task failed", it)
        }
        SentryConfig.loadConfig()
    }

    /**
     * Reloads the config first, so a switch turned off since the last run blocks the start.
     * running is set before startThread and startInternal because startInternal returns early
     * while the flag is false.
     */
    @Synchronized
    fun startService() {
        Logger2.d(TAG, "startService")
        SentryConfig.loadConfig()
        if (!SentryConfig.enabled) {
            Logger2.w(TAG, "sentry switcher is disable")
            return
        }
        if (isRunning) {
            Logger2.w(TAG, "service already running")
            return
        }
        running.set(true)
        startThread()
        startInternal()
        controller.addListener(this)
    }

    @Synchronized
    fun stopService() {
        if (!isRunning) {
            Logger2.w(TAG, "service is not running")
            return
        }
        Logger2.d(TAG, "stopService")
        // Clearing the flag before release makes errors raised during teardown return early in
        // handleError instead of scheduling a restart.
        running.set(false)
        releaseInternal()
        stopThread()
        controller.removeListener(this)
    }

    private fun startInternal() {
        Logger2.d(TAG, "start internal")
        if (!running.get()) {
            Logger2.w(TAG, "service is stopped")
            return
        }
        try {
            // bitrateLevel 1 gives 3,000,000 and 2 gives 4,000,000. Any other value, including the
            // 0 mapped from option index 2, gives 2,000,000.
            val bitrate = if (SentryConfig.bitrateLevel == 1) {
                3 * 1000 * 1000 //3M
            } else if (SentryConfig.bitrateLevel == 2) {
                4 * 1000 * 1000//4M
            } else {
                2 * 1000 * 1000 //2M
            }
            val config = VideoRecordConfig(
                AVMCameraLensFacing.getDefault(),
                1920,
                0,
                0,
                SentryConfig.frameRate,
                bitrate,
                false,
            )
            // postEventDuration is divided by 1,000,000, so the default 15,000,000 passes 15. A
            // new RecordCallback is attached for each open, which resets the per-recording state.
            recorder = SentryCameraRecorder((SentryConfig.postEventDuration / 1000000).toInt()).apply {
                setCallback(RecordCallback())
            }
            // Below Android S the background and time overlays are drawn into the video, and a
            // direction overlay is added when CameraIdResolver reports no support.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                val context = ProcessContext.context
                val overlays: ArrayList<OverlayGenerator> = arrayListOf(
                    BackgroundOverlayGenerator(context),
                    TimeOverlayGenerator(context),
                )
                if (!CameraIdResolver.isSupported()) {
                    overlays.add(DirectionOverlayGenerator(context))
                }
                recorder!!.openCamera(config, *overlays.toTypedArray())
            } else {
                recorder!!.openCamera(config)
            }
            Logger2.d(TAG, "sentry record service started")
        } catch (e: Exception) {
            handleError(RuntimeException("open camera failed", e))
        }
    }

    /**
     * Clears the field first, so later handler?. calls do nothing. It then quits the looper and
     * waits at most 100 ms for the thread, ignoring any failure.
     */
    private fun stopThread() {
        val current = handler ?: return
        handler = null
        val thread = current.looper.thread as? HandlerThread ?: return
        runCatching {
            thread.quit()
            thread.join(100)
        }
    }

    private fun startThread() {
        val thread = HandlerThread("thread.name.byd.sentry.service")
        thread.start()
        handler = Handler(thread.looper)
    }

    /**
     * Each release is wrapped on its own, so one failure does not skip the others, and every field
     * is nulled even if its release throws. The recorder's callback is detached before it is
     * released.
     */
    private fun releaseInternal() {
        Logger2.d(TAG, "release internal")
        runCatching {
            recorder?.setCallback(null)
            recorder?.release()
        }
        recorder = null
        runCatching {
            motionDetector?.release()
        }
        motionDetector = null
        runCatching {
            frameObserver?.release()
        }
        frameObserver = null
    }

    /**
     * Tears down first. If the service is still running, it drops all pending handler work,
     * including a recording timeout task, and posts startInternal after the computed delay.
     */
    private fun tryRestart() {
        Logger2.d(TAG, "tryRestart")
        releaseInternal()
        if (!running.get()) {
            Logger2.w(TAG, "service is stopped")
            return
        }
        restartCount++
        val delay = getRestartDelay()
        handler?.removeCallbacksAndMessages(null)
        handler?.replacePostDelayed({
            startInternal()
        }, delay)
        Logger2.d(TAG, "start restart task,delay ${delay / 1000}s")
    }

    /**
     * Status 1 clears the timestamp to -1. Status 2 stores the current time, so isFrameTimeout
     * turns true once more than 60 s have passed since it.
     */
    override fun onStatusChanged(status: Int) {
        if (status == 1) {
            lastFrameTime.set(-1)
        } else if (status == 2) {
            lastFrameTime.set(System.currentTimeMillis())
        }
    }

    /**
     * restartCount is incremented before this call, so the first call sees 1. Counts 1 to 9 wait
     * 20 s, 10 to 19 wait 60 s, and from 20 on the wait is count * 60 s; for example, 25 gives
     * 1,500,000 ms.
     */
    private fun getRestartDelay(): Long {
        return if (restartCount in 0..9) {
            20 * 1000L
        } else if (restartCount in 10..19) {
            60 * 1000L
        } else {
            restartCount * 60 * 1000L
        }
    }

    private fun handleError(e: Exception) {
        Logger2.e(TAG, "handle exception :$isRunning", e)
        if (!isRunning) {
            return
        }
        // Only these two exception types stop the service. Every other error, including camera and
        // recorder errors, leads to tryRestart.
        when (e) {
            is AppException.ApkUninstalledException -> {
                Logger2.w(TAG, "main apk uninstalled, stop service")
                stopService()
            }

            is AppException.NoStorageException -> {
                Logger2.w(TAG, "remain storage is not enable to record new video,stop service")
                stopService()
            }

            else -> {
                Logger2.w(TAG, "unknown error, try restart", e)
                tryRestart()
            }
        }
    }

    /**
     * Receives both recorder events and observer frames. recordStarted and recordStartTime hold
     * the state of the current recording.
     */
    private inner class RecordCallback : RecordListener, SentryFrameObserver.FrameCallback {
        private val recordStarted = AtomicBoolean(false)
        private val recordStartTime = AtomicLong(0)
        private val recordTimeoutTask = Runnable {
            Logger2.d(TAG, "video record timeout ready to stop recording")
            stopRecording()
        }

        override fun onRecordStart(timestamp: Long) {
            recordStartTime.set(timestamp)
            Logger2.d(TAG, "onRecordStart:first frame time:$timestamp")
        }

        override fun onCameraOpen(width: Int, height: Int) {
            Logger2.d(TAG, "onCameraOpen:$width x $height")
            // A successful open ends the restart streak, so the next failure waits 20 s again.
            restartCount = 0
            // Caps the width at 1280 and keeps the aspect ratio with an even height. For
            // 1920x1080, the height is 1280 * 1080 / 1920 = 720. For 1000x563, the width stays
            // 1000 and the height 563 is odd, so it is raised to 564.
            val flatWidth = width.coerceAtMost(1280)
            val flatHeight = (flatWidth * height * 1.0f / width).toInt().let {
                if (it % 2 != 0) {
                    it + 1
                } else {
                    it
                }
            }
            val scaleX = flatWidth / width.toFloat()
            val scaleY = flatHeight / height.toFloat()
            try {
                // Area points are scaled by the same factors, so they line up with the downscaled
                // frames the detector receives.
                val detectArea = ProcessConfig.sentryDetectionAreas.map { area ->
                    area.map {
                        DiffPoint((it.x * scaleX).toInt(), (it.y * scaleY).toInt())
                    }.toTypedArray()
                }.toTypedArray()
                motionDetector = SentryMotionDetector(Size(flatWidth, flatHeight), detectArea)
            } catch (e: Exception) {
                handleError(AppException.InitException("create motion detector error", e))
            }
            try {
                // The observer's surface is added as a preview of the reduced size, and the frames
                // it receives come back through onFrame.
                frameObserver = SentryFrameObserver(flatWidth, flatHeight).apply {
                    callback = this@RecordCallback
                    recorder!!.addPreview(surface, flatWidth, flatHeight, false)
                }
            } catch (e: Exception) {
                handleError(AppException.InitException("create frame observer error", e))
            }
        }

        override fun onCameraClose() {
            Logger2.w(TAG, "camera closed , isRunning($running)")
        }

        override fun onCameraError(exception: ApiException) {
            Logger2.w(TAG, "camera error, isRunning($running)", exception)
            handleError(exception)
        }

        override fun onRecordStop(startTime: Long, stopTime: Long, path: String) {
            runCatching {
                SentryStorageHelper.insertFile(startTime, stopTime, path)
            }.onFailure {
                Logger2.e(TAG, it.message, it)
            }
        }

        override fun onRecordError(exception: RecorderException) {
            Logger2.e(TAG, "onRecordError:" + exception.message, exception)
            handleError(exception)

        }

        override fun onFrame(nv12: ByteArray, width: Int, height: Int, timestamp: Long) {
            try {
                // A frame arriving before the detector or recorder exists throws here, and
                // handleError then restarts the service.
                val detector = motionDetector ?: throw NullPointerException("detector is null")
                val recorder = recorder ?: throw NullPointerException("recorder is null")
                detector.submitFrame(nv12, timestamp)
                // Only frames that leave a detection result act. When idle, they start a
                // recording; while recording, they only check the maximum length.
                detector.lastResult?.let { result ->
                    if (!recordStarted.get()) {
                        // Checked at each event start. A missing package throws, and handleError
                        // then stops the service.
                        if (!AndroidUtil.isPackageInstalled(
                                ProcessContext.context,
                                "com.pelreza.escort_auto"
                            )
                        ) {
                            throw AppException.ApkUninstalledException()
                        }
                        val filepath = SentryStorageHelper.createFilePath(
                            isFrameTimeout(),
                            result.detectedClasses
                        )
                        // A null or blank path is treated as no storage, which stops the service
                        // instead of restarting it.
                        if (filepath.isNullOrBlank()) {
                            throw AppException.NoStorageException()
                        }
                        // With the default postEventDuration, the event start is moved back by
                        // 15,000,000 / 1000 = 15,000 in the detector's timestamp units.
                        val eventTime =
                            result.timestamp - SentryConfig.postEventDuration / 1000
                        recordStartTime.set(System.currentTimeMillis())
                        recorder.startRecord(eventTime, filepath)
                        // This 90,000 ms task stops the recording even if no later frame carries a
                        // detection result.
                        handler?.replacePostDelayed(
                            recordTimeoutTask,
                            90000L
                        )
                        recordStarted.set(true)
                        Logger2.d(TAG, "find new event , start record:$eventTime")
                    } else if (recordStartTime.get() != 0L && timestamp - recordStartTime.get() >= SentryConfig.maxRecordSeconds) {
                        Logger2.d(
                            TAG,
                            "video record arrive max durations ready to stop recording"
                        )
                        stopRecording()
                    }
                }
            } catch (e: Exception) {
                handleError(e)
            }
        }

        /**
         * Synchronized because both the timeout task on the handler thread and onFrame can call
         * it. It resets the detector and state even when nothing was recording, so the next result
         * starts a new recording.
         */
        @Synchronized
        private fun stopRecording() {
            if (recorder?.isRecording == true) {
                recorder?.stopRecord()
            } else {
                Logger2.w(TAG, "event time up but no video recording")
            }
            motionDetector?.reset()
            recordStartTime.set(0)
            recordStarted.set(false)
            handler?.removeCallbacks(recordTimeoutTask)
        }
    }

    /**
     * Returns false while no status 2 has been recorded since status 1. Otherwise it is true once
     * more than 60,000 ms have passed, and the result is passed to createFilePath.
     */
    private fun isFrameTimeout(): Boolean {
        val last = lastFrameTime.get()
        return if (last == -1L) {
            false
        } else {
            System.currentTimeMillis() - last > 60 * 1000
        }
    }

    companion object {
        private const val TAG = "SentryRecordService"
    }
}
