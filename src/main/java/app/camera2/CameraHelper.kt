/*
 * Opens the AVM camera chosen at class load, attaches a preview texture, and reports the open,
 * each error and the close to a PreviewListener on the main thread. Callers use setConfig, then
 * open, then startPreview (and optionally stopPreview), then close. Camera events and preview
 * frames become messages on a main-looper handler, which runs the first-frame check and error
 * handling. The shared atomic state, the one-permit semaphore and the first-frame flag decide
 * which calls are accepted and make the opened report fire at most once per open.
 */
package app.camera2

import android.graphics.SurfaceTexture
import android.hardware.AVMCamera
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Size
import app.camera.config.AVMCameraConfig
import byd.helper.ApaHelper
import byd.helper.CameraEventNames
import byd.helper.CameraIdResolver
import error.ApiException
import log.Logger2
import java.lang.ref.WeakReference
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class CameraHelper(): CameraController<AVMCameraConfig> {

    companion object {

        const val TAG = "BYDAVMCameraHelper"

        private val apaSupported: Boolean
        private val cameraId: Int

        init {
            apaSupported = CameraIdResolver.isApaSupported()

            // Runs once when the class loads, so every instance uses the same camera id. Names are
            // tried in order, and a negative result moves on to the fallback name, which may also
            // be negative.
            cameraId = if (apaSupported) {
                Logger2.debug(TAG, "isSupportAPACamera", null)
                var id = CameraIdResolver.findCameraId("byd_apa")
                if (id < 0) {
                    id = CameraIdResolver.findCameraId("apa")
                }
                id
            } else {
                Logger2.debug(TAG, "isNotSupportAPACamera", null)
                var id = CameraIdResolver.findCameraId("pano_h")
                if (id < 0) {
                    id = CameraIdResolver.findCameraId("pano_l")
                }
                id
            }
            Logger2.debug(TAG, "init : camera id:${cameraId}", null)

        }
    }

    /**
     * One permit, taken in open and given back on the first reported frame or in releaseCamera, so
     * a second open waits up to 2500 ms for the first one to finish.
     */
    private val cameraLock = Semaphore(1)
    /**
     * Marks that this instance holds the permit, so the release paths cannot free it twice.
     */
    private val lockHeld = AtomicBoolean(false)
    private val handler = CameraHandler(this)
    /**
     * The states this code uses are 0 released, 1 opening, 2 opened, 3 starting preview, 4
     * previewing, -2 closed and -3 error.
     */
    private val cameraState = AtomicInteger(0)
    /**
     * Reset to true on each open and release, and cleared by whichever message reports the first
     * frame.
     */
    private val firstFramePending = AtomicBoolean(true)
    /**
     * Starts true so that a release before any open does nothing; open sets it to false.
     */
    private val released = AtomicBoolean(true)
    private val eventCallback = EventCallback()
    private var previewTexture: SurfaceTexture? = null
    private var callback: PreviewListener? = null
    private var config: AVMCameraConfig? = null
    private var camera: AVMCamera? = null

    /**
     * Runs on the main looper, so each listener call and each state change made here happens on
     * the main thread.
     */
    class CameraHandler(helper: CameraHelper) : Handler(Looper.getMainLooper()) {
        /**
         * The weak reference lets the helper be collected while messages are still queued; a
         * cleared reference drops the message.
         */
        private val helperRef = WeakReference(helper)

        companion object {
            const val MSG_PREVIEW = 1
            const val MSG_START_PREVIEW = 2
            const val MSG_FIRST_FRAME_ARRIVAL = 3
            const val MSG_CAMERA_CLOSED = 4
            const val MSG_ERROR = -1
        }

        override fun handleMessage(msg: Message) {
            val helper = helperRef.get() ?: return
            when (msg.what) {
                MSG_PREVIEW, MSG_START_PREVIEW, MSG_FIRST_FRAME_ARRIVAL -> {
                    // A frame that arrives before open has reached state 1, or after a release, is
                    // ignored.
                    if (helper.cameraState.get() < 1) {
                        Logger2.warning(
                            TAG,
                            "camera is not open state(${helper.cameraState.get()})",
                            null
                        )
                        return
                    }
                    val camera = helper.camera
                    if (camera == null) {
                        Logger2.warning(TAG, "camera already released", null)
                        return
                    }
                    val config = helper.config
                    if (config == null) {
                        Logger2.warning(TAG, "config is null", null)
                        return
                    }
                    val size = msg.obj as? Size
                    if (size == null) {
                        Logger2.warning(TAG, "size is null", null)
                        return
                    }
                    val width: Int
                    val height: Int
                    // Only sizes taken from the helper's preview-size queries are scaled; a size
                    // built from a MSG_PREVIEW frame is used unchanged.
                    if (msg.what == MSG_START_PREVIEW || msg.what == MSG_FIRST_FRAME_ARRIVAL) {
                        //按预览视图索引换算输出尺寸
                        when (config.getPreviewIndex()) {
                            // For example, 1280x720 with preview index 2 gives 640x360.
                            1, 2, 3, 4 -> {
                                width = size.width / 2
                                height = size.height / 2
                            }

                            // For example, 1280x720 with preview index 0 gives 2560x360.
                            0 -> {
                                width = size.width * 2
                                height = size.height / 2
                            }

                            5 -> {
                                width = size.width
                                height = size.height
                            }

                            else -> {
                                Logger2.warning(
                                    TAG,
                                    "unknown view index(${config.getPreviewIndex()})",
                                    null
                                )
                                width = size.width
                                height = size.height
                            }
                        }
                    } else {
                        width = size.width
                        height = size.height
                    }
                    try {
                        // Both flags must flip for the first frame to count, so only the first of
                        // the three message kinds to arrive in state 1 reports onCameraOpened;
                        // later ones only log.
                        if (helper.cameraState.compareAndSet(1, 2)
                            && helper.firstFramePending.compareAndSet(true, false)
                        ) {
                            // Freeing the permit here lets a waiting open go ahead once this
                            // camera has delivered a frame.
                            if (helper.lockHeld.compareAndSet(true, false)) {
                                runCatching { helper.cameraLock.release() }
                            }
                            // The raw preview callback only exists to detect the first frame, so
                            // it is turned off once the frame is seen.
                            runCatching {
                                camera.setPreviewCallback(null)
                                camera.disablePreviewCallback(config.getPreviewIndex())
                            }
                            Logger2.debug(TAG, "onCamera Opened:${size}", null)
                            helper.callback?.onCameraOpened(width, height)
                        } else {
                            Logger2.warning(TAG, "had already report first frame", null)
                        }
                    } catch (e: Exception) {
                        val cause = ApiException.InternalException("start preview error", e)
                        Logger2.warning(TAG, cause.message, cause)
                        // Errors from the listener or the camera calls go through the same
                        // MSG_ERROR path as camera failures.
                        sendMessage(
                            Message.obtain(
                                this,
                                MSG_ERROR,
                                cause
                            )
                        )
                    }
                }

                MSG_CAMERA_CLOSED -> helper.callback?.onCameraClosed()

                // releaseCamera leaves the state at 0, so -3 must be set after it; open then sees
                // -3 and releases again before reopening.
                MSG_ERROR -> {
                    helper.releaseCamera()
                    helper.cameraState.set(-3)
                    helper.callback?.onCameraError2(msg.obj as ApiException)
                }
            }
        }
    }

    /**
     * Turns camera events into handler messages and does no camera work itself.
     */
    inner class EventCallback : AVMCamera.IEventCallback {
        override fun onEvent(camera: AVMCamera, event: Int, arg1: Int, arg2: Int) {
            val eventName = CameraEventNames.eventName(event)
            Logger2.warning(TAG, "onEvent:$eventName,$arg1,$arg2", null)
            if (event == 1003) {
                // The check only skips posting; the handler checks the flag again when the delayed
                // message runs.
                if (firstFramePending.get()) {
                    Logger2.debug(TAG, "receive first frame callback,try notify", null)
                    //第一帧回调这里取下数据
                    val size = byd.helper.CameraHelper.getSinglePreviewSize(AVMCamera::class.java)
                    // The delay is 2000 ms, the same as the one open uses for MSG_START_PREVIEW.
                    handler.sendMessageDelayed(
                        handler.obtainMessage(
                            CameraHandler.MSG_FIRST_FRAME_ARRIVAL,
                            size
                        ), 2000
                    )
                }
            } else if (event == 8
                || event == 1000
                || event == 1002
            ) {
                // Events 8, 1000 and 1002 lead to a full release through MSG_ERROR.
                val cause = ApiException.InternalException("camera died($eventName)")
                handler.sendMessage(
                    handler.obtainMessage(
                        CameraHandler.MSG_ERROR,
                        cause
                    )
                )
            }
        }
    }

    /**
     * Used only when open finds no valid default preview size.
     */
    inner class PreviewCallback : AVMCamera.IPreviewCallback {
        override fun onPreview(
            camera: AVMCamera,
            data: ByteArray,
            previewFormat: Int,
            previewSize: Int,
            width: Int,
            height: Int,
            headSize: Int,
            timestamp: Long
        ) {
            Logger2.debug(
                TAG,
                "onPreview: $previewFormat x $previewSize ,$width ,$headSize",
                null
            )
            // The Size is built from previewFormat and previewSize, and a zero in either one means
            // no frame is reported.
            if (previewFormat == 0 || previewSize == 0) {
                Logger2.warning(TAG, "is not a valid frame($previewFormat x $previewSize)", null)
                return
            }
            handler.sendMessage(
                handler.obtainMessage(
                    CameraHandler.MSG_PREVIEW,
                    Size(previewFormat, previewSize)
                )
            )
        }
    }

    override fun setListener(listener: PreviewListener) {
        callback = listener
    }

    override fun startPreview(st: SurfaceTexture) {
        Logger2.debug(TAG, "startPreview", null)
        // A second startPreview while previewing first takes the state back to 2 and removes the
        // old texture.
        if (cameraState.get() == 4) {
            Logger2.debug(TAG, "is previewing,stop first", null)
            stopPreview()
        }
        // Only an opened camera in state 2 can start preview.
        if (!cameraState.compareAndSet(2, 3)) {
            throw IllegalStateException("invalid camera state(${cameraState.get()})")
        }
        val camera = this.camera
            ?: throw NullPointerException("camera is null,is forget openCamera ?")
        val config = this.config ?: throw NullPointerException("config is null,is forget config ?")
        this.previewTexture = st
        // If the camera is already previewing, only the texture changes, and the frame callback is
        // turned off first.
        if (camera.isPreview) {
            Logger2.debug(TAG, "camera is already in preview state, updating texture", null)
            camera.disablePreviewCallback(config.getPreviewIndex())
            camera.addTexture(st, config.getPreviewIndex())
            camera.setTexture(st, config.getPreviewIndex())
        } else {
            Logger2.debug(TAG, "camera is not in preview state, starting preview", null)
            camera.addTexture(st, config.getPreviewIndex())
            camera.setTexture(st, config.getPreviewIndex())
            val result = camera.startPreview()
            if (!result) {
                // The state stays at -3 until open or close releases the camera.
                cameraState.set(-3) //pre_error
                throw ApiException.InternalException("start preview failed")
            }
        }
        cameraState.set(4)
    }

    /**
     * previewTexture is cleared in the finally block even when config is null or rmTexture throws.
     */
    private fun removePreviewTexture() {
        try {
            val texture = previewTexture ?: return
            val config = config ?: return
            camera?.rmTexture(texture, config.getPreviewIndex())
        } catch (e: Exception) {
            Logger2.error(TAG, "del preview texture failed", e)
        } finally {
            previewTexture = null
        }
    }

    private fun releaseCamera() {
        // Only the first call after an open does the work, so the error, open and close paths can
        // all call this.
        if (!released.compareAndSet(false, true)) {
            Logger2.warning(TAG, "already released", null)
            return
        }
        Logger2.debug(TAG, "release camera", null)
        if (apaSupported) {
            ApaHelper.unregister(this)
        }
        // Drops queued first-frame and error messages so they cannot act on the camera being
        // closed.
        handler.removeCallbacksAndMessages(null)
        removePreviewTexture()
        val camera = this.camera
        this.camera = null
        try {
            camera?.setPreviewCallback(null)
            camera?.setEventCallback(null)
            camera?.stopPreview()
            camera?.close()
        } catch (e: Exception) {
            Logger2.warning(TAG, "close camera failed", e)
        }
        // Frees the permit if no first frame was reported, so the next open does not time out.
        if (lockHeld.compareAndSet(true, false)) {
            runCatching { cameraLock.release() }
        }
        firstFramePending.set(true)
        cameraState.set(0)
    }

    /**
     * Leaves the camera open in state 2, so startPreview can attach a new texture without
     * reopening.
     */
    fun stopPreview() {
        Logger2.debug(TAG, "stopPreview", null)
        //只清除预览纹理,不关闭相机
        if (cameraState.compareAndSet(4, 2)) {
            removePreviewTexture()
        } else {
            Logger2.warning(TAG, "not in preview state", null)
        }
    }

    /**
     * Configs are compared with equals, so an equal config is not stored again.
     */
    override fun setConfig(config: AVMCameraConfig) {
        if (config == this.config) {
            Logger2.info(TAG, "camera config not changed", null)
            return
        }
        this.config = config
        Logger2.debug(TAG, "camera config update:$config", null)
    }

    /**
     * Returns false on any refusal or failure, and each failure is also passed to the listener as
     * onCameraError2 through MSG_ERROR.
     */
    override fun open(): Boolean {
        Logger2.debug(TAG, "openCamera", null)
        val previousState = cameraState.get()
        // A camera that is previewing or in error is released first, so it is reopened from a
        // clean state.
        if (previousState == 4 || previousState == -3) {
            releaseCamera()
        }
        if (apaSupported) {
            ApaHelper.register(this)
        }
        try {
            // Set before the state check so releaseCamera can run again for this open.
            released.set(false)
            if (cameraState.get() == 1 || cameraState.get() == 2) {
                // Refused without MSG_ERROR, so the open in progress is not torn down.
                Logger2.warning(TAG, "invalid state(${cameraState.get()}), waiting...", null)
                return false
            }
            // State 1 is set before waiting on the lock; a release during the wait sets it back,
            // which the check after the lock catches.
            cameraState.set(1)
            //打开摄像头2.5秒超时
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw TimeoutException("Time out waiting to lock camera opening.")
            }
            lockHeld.set(true)
            if (cameraState.get() != 1) {
                Logger2.warning(TAG, "camera state changed by others when acquire lock", null)
                return false
            }
            val config = this.config
                ?: throw ApiException.UnknownException("config cant be null")
            // A null return is reported as not supported, not as an internal error.
            val c = byd.helper.CameraHelper.openAvmCamera(cameraId)
                ?: throw ApiException.NotSupportedException("camera open failed")
            c.setCameraFps(config.getFps())
            c.setEventCallback(eventCallback)
            camera = c
            firstFramePending.set(true)
            //如果已经有预览数据了，直接回调预览数据,否则调用预览方法回调第一帧数据
            val size = byd.helper.CameraHelper.getDefaultPreviewSize(true, cameraId)
            // With no usable default size, opening waits for a real frame from PreviewCallback;
            // otherwise MSG_START_PREVIEW reports the default size after 2000 ms.
            if (size == null || size.width <= 0 || size.height <= 0) {
                Logger2.debug(TAG, "not found valid preview size", null)
                //这里打开回调和预览
                c.setPreviewCallback(PreviewCallback())
                if (!c.startPreview()) throw ApiException.InternalException("start preview failed")
                if (!c.enablePreviewCallback(config.getPreviewIndex())) throw ApiException.InternalException(
                    "enable preview failed"
                )
            } else {
                Logger2.debug(TAG, "found valid preview size to use", null)
                handler.sendMessageDelayed(
                    handler.obtainMessage(CameraHandler.MSG_START_PREVIEW, size),
                    2000
                )
            }
            Logger2.debug(TAG, "open camera success", null)
        } catch (e: ApiException) {
            Logger2.error(TAG, "open camera failed:${e.message}", e)
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_ERROR, e))
            return false
        } catch (e: Exception) {
            val cause = ApiException.UnknownException("unknown error:${e.message}", e)
            Logger2.error(TAG, "open camera failed:${cause.message}", cause)
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_ERROR, cause))
            return false
        }
        return true
    }

    override fun close() {
        Logger2.debug(TAG, "closeCamera", null)
        //已经在这些状态没必要重复释放了
        if (cameraState.get() >= 1 || cameraState.get() == -3) {
            // Any open, opened, previewing or error state is released and marked -2.
            releaseCamera()
            cameraState.set(-2)
        }
        // Posted after the release, so removeCallbacksAndMessages does not drop it, and the
        // listener hears onCameraClosed even when nothing was open.
        handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_CAMERA_CLOSED))
    }
}
