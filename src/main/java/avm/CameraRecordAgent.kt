/*
 * Connects a client RecordListener to a remote CameraRecordService that arrives through
 * BinderRegistry. initialize starts a worker HandlerThread and registers for binder arrival; when
 * the binder tagged "RemoteAVMCameraRecordService" comes in on that thread, the agent links a
 * death recipient, registers itself as the callback and replays the cached configs and camera
 * request. Commands go through runOnBinder, which yields null while no binder is set. Service
 * callbacks reach the listener on the main thread after a 50 ms delay, and release tears the
 * binder and the worker thread down.
 */
package avm

import android.os.DeadObjectException
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.view.Surface
import media.camera.CameraRecordListener
import media.camera.CameraRecordService
import com.pelreza.media.model.VideoEffectConfig
import com.pelreza.media.model.VideoRecordConfig
import error.ApiException
import error.RecorderException
import process.bridge.BinderRegistry
import log.logE
import log.logI
import listener.RecordListener
import android.ext.replacePostDelayed

/**
 * Extends the callback stub so the agent itself can be registered on the service; every callback
 * and the death notice reach mListener through mainHandler.
 */
class AVMCameraRecordAgent(private val mListener: RecordListener) : CameraRecordListener.Stub() {

    companion object {
        private const val TAG = "AVMCameraRecordAgent"
    }

    private var binder: CameraRecordService? = null
    private val lock = Any()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Null until initialize and again after stopWorkerThread, so a later initialize builds a fresh
     * thread.
     */
    private var workHandler: Handler? = null
    /**
     * Set by openCamera and cleared by closeCamera, so onBinderConnected can reissue pause() on a
     * new binder.
     */
    private var cameraOpenRequested = false
    /**
     * Both configs are cached even when no binder is set, so onBinderConnected can apply them
     * later.
     */
    private var recordConfig: VideoRecordConfig? = null
    private var effectConfig: VideoEffectConfig? = null

    fun initialize() {
        synchronized(lock) {
            ensureWorkerThread()
            // Binder events are delivered on workHandler, so connection handling runs on the
            // worker thread, not the caller's.
            BinderRegistry.registerBinderReceivedListener(binderListener, workHandler)
            logI(TAG, "initialize", null)
        }
    }

    fun setRecordConfig(config: VideoRecordConfig): Boolean {
        this.recordConfig = config
        // Returns false when no binder is set or it has died; the cached config is still applied
        // on the next connect.
        return runOnBinder { it.configure(config) } ?: false
    }

    private val binderListener = object : BinderRegistry.BinderReceivedListener {
        override fun onBinderReceived() {
            logI(TAG, "onBinderReceived", null)
            BinderRegistry.addServiceListener(
                object : BinderRegistry.ServiceListener {
                    override fun interceptor(tag: String): Boolean {
                        return tag == "RemoteAVMCameraRecordService"
                    }

                    override fun onBinderAvailable(tag: String, binder: IBinder) {
                        logI(TAG, "onBinderReceived: $binder", null)
                        // A binder that fails the ping is dropped and the current binder, if any,
                        // stays in use.
                        if (!binder.pingBinder()) {
                            logE(TAG, "binder not ping failed", null)
                            return;
                        }
                        // Same remote binder as the current one: nothing to reconnect
                        if (this@AVMCameraRecordAgent.binder?.asBinder()
                                .hashCode() == binder.hashCode()
                        ) {
                            logI(TAG, "binder not change,ignore", null)
                            return
                        }
                        // The old service is told to drop this callback and release before the new
                        // one replaces it.
                        if (this@AVMCameraRecordAgent.binder != null) {
                            releaseBinder()
                        }
                        setBinder(CameraRecordService.CameraRecordServiceStub.asInterface(binder))
                        onBinderConnected()
                    }
                },
                workHandler,
            )
        }
    }

    private val deathRecipient = IBinder.DeathRecipient {
        logE(TAG, "binder died", null)
        setBinder(null)
        // Pending work on both handlers is removed before the error is posted, so forwarded
        // callbacks still waiting their 50 ms are discarded.
        workHandler?.removeCallbacksAndMessages(null)
        mainHandler?.removeCallbacksAndMessages(null)
        mainHandler?.post {
            mListener?.onCameraError(
                ApiException.InternalException(
                    "camera died",
                )
            )
        }
    }

    fun addPreviewSurface(
        surface: Surface,
        width: Int,
        height: Int,
        withOverlay: Boolean
    ): String {
        logI(
            TAG,
            "addPreviewSurface: $surface, $width, $height,$withOverlay",
            null
        )
        // Yields an empty string when no binder is set.
        return runOnBinder { it.startEncoding(surface, width, height, withOverlay) } ?: ""
    }

    fun delPreviewSurface(id: String) {
        logI(TAG, "delPreviewSurface: $id", null)
        return runOnBinder { it.setOutputPath(id) } ?: Unit
    }

    fun setEffectConfig(config: VideoEffectConfig) {
        this.effectConfig = config
        runOnBinder { it.setEffectConfig(config) }
    }

    private fun setBinder(bind: CameraRecordService?) {
        // deathRecipient is shared, so it is unlinked from the old binder before being linked to
        // the new one.
        binder?.asBinder()?.unlinkToDeath(deathRecipient, 0)
        binder = bind
        binder?.asBinder()?.linkToDeath(deathRecipient, 0)
    }

    private fun releaseBinder() {
        // Runs before setBinder(null) so the calls reach the outgoing binder; with no binder it
        // does nothing.
        runOnBinder {
            it.registerCallback(null)
            it.release()
        }
        setBinder(null)
    }

    // Restores the callback, the configs and the camera state on a newly received binder
    private fun onBinderConnected() {
        logI(TAG, "onBinderConnected", null)
        runOnBinder {
            it.start()
            it.registerCallback(this)
            // A config not yet set is skipped here; its setter applies it to the binder when
            // called.
            effectConfig?.let { c -> it.setEffectConfig(c) }
            recordConfig?.let { c -> it.configure(c) }
            if (cameraOpenRequested) {
                it.pause()
            }
        }
    }

    fun openCamera() {
        logI(TAG, "openCamera", null)
        cameraOpenRequested = true
        runOnBinder { it.pause() }
    }

    fun closeCamera() {
        logI(TAG, "close camera", null)
        cameraOpenRequested = false
        runOnBinder { it.resume() }
    }

    fun release() {
        logI(TAG, "release", null)

        synchronized(lock) {
            try {
                // An exception from any step is logged and not rethrown, and the steps after it
                // are skipped.
                releaseBinder()
                BinderRegistry.unregisterBinderReceivedListener(binderListener)
                stopWorkerThread()
            } catch (e: Exception) {
                logE(TAG, "close camera failed", e)
            }
        }
    }

    fun startRecord(startTime: Long, path: String) {

        logI(TAG, "startRecord: $startTime, $path", null)
        runOnBinder { it.addMarker(startTime, path) }
    }

    fun stopRecord() {
        logI(TAG, "stopRecord", null)
        runOnBinder { it.stop() }
    }

    override fun onSegmentSaved(startTime: Long, endTime: Long, path: String) {
        logI(
            TAG,
            "onRecordSuccess: $startTime, $endTime, $path",
            null
        )
        // Each callback is posted to the main thread with a 50 ms delay instead of calling the
        // listener on the binder thread.
        mainHandler.replacePostDelayed({ mListener?.onRecordStop(startTime, endTime, path) },
            50
        )
    }

    override fun onRecordFinished(code: Int, message: String?) {
        logE(
            TAG, "onRecordFailed: $code, $message", null
        )
        val e =
            RecorderException.create(code, message)
        // The code and message are turned into an exception on the binder thread; only the
        // listener call is posted.
        mainHandler.replacePostDelayed({ mListener?.onRecordError(e) }, 50)
    }

    override fun onRecordProgress(progress: Long) {
        logI(
            TAG, "onRecordStart", null
        )
        mainHandler.replacePostDelayed({ mListener?.onRecordStart(progress) },
            50
        )
    }

    override fun onRecordStatus(vertical: Int, horizontal: Int) {
        logI(
            TAG,
            "onCameraOpened: $vertical, $horizontal",
            null
        )
        mainHandler.replacePostDelayed({ mListener?.onCameraOpen(vertical, horizontal) },
            50,
        )
    }

    override fun onRecordError(code: Int, message: String?) {
        logE(TAG, "onCameraError: $code, $message", null)
        val e = ApiException.create(code, message)
        mainHandler.replacePostDelayed({ mListener?.onCameraError(e) },
            50
        )
    }

    override fun onRecordStopped() {
        logI(TAG, "onCameraClosed", null)
        mainHandler.replacePostDelayed({ mListener?.onCameraClose() }, 50)
    }

    /**
     * Reads binder once; when it is null, the return inside run leaves runOnBinder with null. A
     * DeadObjectException is logged and also yields null, while any other exception propagates to
     * the caller.
     */
    private fun <T> runOnBinder(block: (CameraRecordService) -> T): T? {
        try {
            return block(binder ?: run {
                logE(TAG, "binder is not initialized", null)
                return null
            })
        } catch (e: DeadObjectException) {
            logE(TAG, "binder died", e)
        }
        return null
    }

    private fun ensureWorkerThread() {
        // A repeated initialize reuses the existing thread instead of starting a second one.
        if (workHandler == null) {
            val thread = HandlerThread("thread.name.avm.camera.record")
            thread.start()
            workHandler = Handler(thread.looper)
        }
    }

    private fun stopWorkerThread() {
        val handler = workHandler
        // Cleared before the thread is stopped, so ensureWorkerThread will create a new thread
        // next time.
        workHandler = null
        handler?.removeCallbacksAndMessages(null)
        val looper = handler?.looper
        val thread = looper?.thread
        if (thread is HandlerThread) {
            thread.quitSafely()
            // Waits at most 100 ms for the thread to end; runCatching swallows an interrupt during
            // the wait.
            runCatching { thread.join(100L) }
        }
        // Drops listener callbacks still queued on the main thread, so none arrive after release.
        mainHandler.removeCallbacksAndMessages(null)
    }
}
