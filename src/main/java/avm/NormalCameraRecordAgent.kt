/*
 * Connects a local RecordListener to a remote camera record service that arrives through
 * BinderRegistry. initialize starts a worker HandlerThread and listens for binders tagged
 * "RemoteNormalCameraRecordService". Each new binder that answers a ping replaces the old one,
 * gets a death recipient, and is sent the cached effect config, record config and hold state
 * again. Public calls go through runOnBinder, which yields null when no binder is connected or the
 * remote side is dead. Remote callbacks reach the listener on the main thread after a 50 ms delay,
 * and release undoes what initialize set up.
 */
package avm

import android.os.DeadObjectException
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.view.Surface
import listener.RecordListener
import media.camera.CameraRecordListener
import media.camera.CameraRecordService
import com.pelreza.media.model.VideoEffectConfig
import com.pelreza.media.model.VideoRecordConfig
import error.ApiException
import error.RecorderException
import log.Logger2
import process.bridge.BinderRegistry
import process.bridge.BinderRegistry.BinderReceivedListener
import process.bridge.BinderRegistry.ServiceListener
import android.ext.replacePostDelayed

/**
 * 普通相机的录制
 */
class NormalCameraRecordAgent(private val listener: RecordListener) :
    CameraRecordListener.Stub() {
    /**
     * Only initialize and release hold this lock, so setup and teardown of the worker thread and
     * registry listener cannot interleave.
     */
    private val lock = Any()

    /**
     * Created by ensureWorkThread and set back to null by stopWorkThread; registry callbacks are
     * delivered on this handler.
     */
    private var workHandler: Handler? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Always assigned through swapRemoteBinder, so the death recipient stays linked only to the
     * current binder.
     */
    private var remoteBinder: CameraRecordService? = null
    /**
     * Kept so that configureBinder can pause a newly connected binder again.
     */
    private var cameraOpen = false
    /**
     * Cached together with effectConfig so both can be sent again after a reconnect.
     */
    private var recordConfig: VideoRecordConfig? = null
    private var effectConfig: VideoEffectConfig? = null
    /**
     * The remote process is gone, so the binder is dropped without calling release on it. Pending
     * posts on both handlers are cleared so that stale callbacks never follow the error.
     */
    private val deathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            Logger2.error(TAG, "binder died", null)
            swapRemoteBinder(null)
            workHandler?.removeCallbacksAndMessages(null)
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.post { listener.onCameraError(ApiException.InternalException("camera died")) }
        }
    }

    private val binderListener = object : BinderReceivedListener {
        override fun onBinderReceived() {
            Logger2.info(TAG, "onBinderReceived", null)
            // A new ServiceListener is added each time the registry reports a binder; interceptor
            // limits it to one tag.
            BinderRegistry.addServiceListener(object : ServiceListener {
                override fun onBinderAvailable(tag: String, binder: IBinder) {
                    Logger2.info(TAG, "onBinderReceived: $binder", null)
                    // A binder that does not answer a ping is ignored, and the current connection
                    // stays as it is.
                    if (!binder.pingBinder()) {
                        Logger2.error(TAG, "binder not ping failed", null)
                        return
                    }
                    // If the same binder object arrives twice, the existing connection and its
                    // configuration are kept.
                    if (remoteBinder?.asBinder().hashCode() == binder.hashCode()) {
                        Logger2.info(TAG, "binder not change,ignore", null)
                        return
                    }
                    // 切换了新的binder，移除原有的。
                    if (remoteBinder != null) {
                        releaseBinder()
                    }
                    // The swap must come before configureBinder, because runOnBinder reads
                    // remoteBinder.
                    swapRemoteBinder(CameraRecordService.CameraRecordServiceStub.asInterface(binder))
                    configureBinder()
                }

                override fun interceptor(tag: String): Boolean {
                    return tag == "RemoteNormalCameraRecordService"
                }
            }, workHandler)
        }
    }

    /**
     * 初始化工作线程并注册binder监听
     */
    fun initialize() {
        synchronized(lock) {
            ensureWorkThread()
            // This call comes after ensureWorkThread so that the handler passed in is not null.
            BinderRegistry.registerBinderReceivedListener(binderListener, workHandler)
            Logger2.info(TAG, "initialize", null)
        }
    }

    /**
     * Configures the newly connected binder with the callback and the cached configs.
     */
    private fun configureBinder() {
        Logger2.info(TAG, "onBinderConnected", null)
        runOnBinder {
            // The service is started and the callback registered before any config is sent to it.
            it.start()
            it.registerCallback(this)
            // A config not yet set is skipped here; its setter pushes it once the caller sets it.
            effectConfig?.let { config -> it.setEffectConfig(config) }
            recordConfig?.let { config -> it.configure(config) }
            // 当前处于保持预览的状态
            if (cameraOpen) {
                it.pause()
            }
        }
    }

    /**
     * 录制分段结束
     */
    override fun onSegmentSaved(start: Long, end: Long, filePath: String) {
        Logger2.info(TAG, "onRecordSuccess: $start, $end, $filePath", null)
        // Every remote callback is posted to the main looper with a 50 ms delay, so listener
        // methods always run on the main thread.
        mainHandler.replacePostDelayed({ listener.onRecordStop(start, end, filePath) }, 50)
    }

    override fun onRecordProgress(progress: Long) {
        Logger2.info(TAG, "onRecordStart", null)
        // The progress value is passed on as the argument of onRecordStart.
        mainHandler.replacePostDelayed({ listener.onRecordStart(progress) }, 50)
    }

    override fun onRecordStatus(p0: Int, p1: Int) {
        Logger2.info(TAG, "onCameraOpened: $p0, $p1", null)
        // p0 and p1 are passed through unchanged.
        mainHandler.replacePostDelayed({ listener.onCameraOpen(p0, p1) }, 50)
    }

    override fun onRecordFinished(code: Int, msg: String?) {
        Logger2.error(TAG, "onRecordFailed: $code, $msg", null)
        // The exception is built on the calling binder thread and captured by the posted lambda.
        val ex = RecorderException.create(code, msg)
        mainHandler.replacePostDelayed({ listener.onRecordError(ex) }, 50)
    }

    override fun onRecordError(code: Int, msg: String?) {
        Logger2.error(TAG, "onCameraError: $code, $msg", null)
        val ex = ApiException.create(code, msg)
        mainHandler.replacePostDelayed({ listener.onCameraError(ex) }, 50)
    }

    override fun onRecordStopped() {
        Logger2.info(TAG, "onCameraClosed", null)
        mainHandler.replacePostDelayed({ listener.onCameraClose() }, 50)
    }

    /**
     * 为相机添加Surface
     */
    fun addPreviewSurface(surface: Surface, width: Int, height: Int, isOverlay: Boolean): String {
        Logger2.info(TAG, "addPreviewSurface: $surface, $width, $height,$isOverlay", null)
        // Returns the id string from startEncoding, or "" when no binder is connected or the call
        // throws DeadObjectException.
        return runOnBinder {
            it.startEncoding(surface, width, height, isOverlay)
        } ?: ""
    }

    /**
     * 删除之前添加的Surface
     */
    fun delPreviewSurface(id: String) {
        Logger2.info(TAG, "delPreviewSurface: $id", null)
        // The id is passed on to setOutputPath.
        runOnBinder { it.setOutputPath(id) }
    }

    fun startRecord(start: Long, videoPath: String) {
        Logger2.info(TAG, "startRecord: $start, $videoPath", null)
        runOnBinder { it.addMarker(start, videoPath) }
    }

    /**
     * 结束录制任务
     */
    fun stopRecord() {
        Logger2.info(TAG, "stopRecord", null)
        runOnBinder { it.stop() }
    }

    /**
     * 释放相机资源
     */
    fun release() {
        Logger2.info(TAG, "release", null)
        // The remote binder is released while the worker still exists, then the registry listener
        // is removed, then the thread is stopped. Exceptions are logged, so release never throws.
        synchronized(lock) {
            try {
                releaseBinder()
                BinderRegistry.unregisterBinderReceivedListener(binderListener)
                stopWorkThread()
            } catch (e: Exception) {
                Logger2.error(TAG, "close camera failed", e)
            }
        }
    }


    /**
     * 设置滤镜效果
     */
    fun setEffectConfig(config: VideoEffectConfig) {
        // The config is cached first, so a binder that connects later still receives it.
        effectConfig = config
        runOnBinder { it.setEffectConfig(config) }
    }

    /**
     * 相机进入保持状态
     */
    fun openCamera() {
        Logger2.info(TAG, "openCamera", null)
        cameraOpen = true
        // The hold state maps to pause on the service; closeCamera maps to resume.
        runOnBinder { it.pause() }
    }

    fun closeCamera() {
        Logger2.info(TAG, "close camera", null)
        cameraOpen = false
        runOnBinder { it.resume() }
    }

    /**
     * 设置录制参数
     */
    fun setRecordConfig(config: VideoRecordConfig): Boolean {
        this.recordConfig = config
        // Returns false when there is no binder or the remote side is dead.
        return runOnBinder { it.configure(config) } ?: false
    }

    private fun releaseBinder() {
        runOnBinder {
            // The callback is cleared before release so the remote side stops calling this agent.
            // The swap below runs even when these calls fail.
            it.registerCallback(null)
            it.release()
        }
        swapRemoteBinder(null)
    }

    private fun <T> runOnBinder(action: (CameraRecordService) -> T): T? {
        return try {
            // remoteBinder is read once into a local value. Only DeadObjectException is caught
            // here; any other exception from action reaches the caller.
            when (val whoa = remoteBinder) {
                null -> {
                    Logger2.error(TAG, "binder is not initialized", null)
                    null
                }

                else -> action(whoa)
            }
        } catch (de: DeadObjectException) {
            Logger2.error(TAG, "binder died", de)
            null
        }
    }

    private fun swapRemoteBinder(service: CameraRecordService?) {
        remoteBinder?.asBinder()?.unlinkToDeath(deathRecipient, 0)
        remoteBinder = service
        service?.asBinder()?.linkToDeath(deathRecipient, 0)
    }

    private fun ensureWorkThread() {
        if (workHandler == null) {
            // Only the first call creates a thread; later calls reuse the existing handler.
            val thread = HandlerThread("thread.name.norma.camera.record")
            thread.start()
            workHandler = Handler(thread.looper)
        }
    }

    private fun stopWorkThread() {
        workHandler.let { worker ->
            workHandler = null
            if (worker != null) {
                worker.removeCallbacksAndMessages(null)
                val workThread = worker.looper.thread
                if (workThread is HandlerThread) {
                    // quitSafely lets messages that are already due finish. The join waits at most
                    // 100 ms, and runCatching swallows an interruption.
                    workThread.quitSafely()
                    runCatching { workThread.join(100) }
                }
            }
        }
        // Clears posts that were waiting on the main thread, so the listener gets no callbacks
        // after release.
        mainHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val TAG = "NormalCameraRecordAgent"
    }
}
