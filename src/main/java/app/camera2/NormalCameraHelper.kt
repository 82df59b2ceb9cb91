/*
 * Drives one rear camera through opening, a first-frame check, texture preview and release, and
 * reports results to a PreviewListener on the main thread. open() takes a one-permit semaphore and
 * moves state to 1. The permit is kept until a main-thread handler sees the first of three
 * readiness signals (a delayed default-size timer, a first-frame event or a raw preview frame).
 * That handler then moves state from 1 to 2 and calls onCameraOpened. startPreview() needs state 2
 * and attaches a SurfaceTexture. Errors from any thread become what -1 messages, which release the
 * camera and leave state -3.
 */
package app.camera2

import android.graphics.SurfaceTexture
import android.hardware.NormalCamera
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Size
import app.camera.config.NormalCameraConfig
import byd.helper.CameraEventNames
import byd.helper.CameraHelper
import byd.helper.CameraIdResolver
import error.ApiException
import java.lang.ref.WeakReference
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import log.Logger2

class NormalCameraHelper : CameraController<NormalCameraConfig> {

    companion object {

        private const val logPrefix = "BYDNormalCameraHelper"

        /**
         * Resolved once, when the class is first loaded, so every open() of every instance uses
         * this same id.
         */
        private val rearCameraId = CameraIdResolver.findCameraId("rear")

        init {
            Logger2.debug(logPrefix, "init : camera id:$rearCameraId")
        }
    }

    private var camera: NormalCamera? = null

    private var listener: PreviewListener? = null

    private var config: NormalCameraConfig? = null

    /**
     * Remembered so that removePreviewTexture can later detach the exact texture that startPreview
     * attached.
     */
    private var previewTexture: SurfaceTexture? = null

    /**
     * 锁,防止同时开启摄像头，同步的
     *
     * 目前会在两个地方锁，释放：
     *
     * 1、在onFrame回调中，释放
     * 2、发生异常
     *
     */
    private val lock = Semaphore(1)

    /**
     * Whether the permit of [lock] is currently held by an open.
     */
    private val lockHeld = AtomicBoolean(false)

    /**
     * 摄像头事件处理器
     */
    private val handler = CameraHandler(this)

    /**
     * 摄像头状态:
     *
     * 0 - 初始/已释放
     * 1 - 正在打开
     * 2 - 已打开
     * 3 - 正在开启预览
     * 4 - 预览中
     * -2 - 已关闭
     * -3 - 异常
     *
     */
    private val state: AtomicInteger = AtomicInteger(0)

    /**
     * Created on first use in open(); the same instance is given to the camera on each open and
     * detached again in release3.
     */
    private val eventCallback by lazy {
        CameraEventCallback()
    }

    /**
     * 是否还在等待上报第一帧
     */
    private val frameReported = AtomicBoolean(true)

    /**
     * True while no camera session is live; open() clears it and release3 sets it back, so the
     * release body runs once per open even when both the error path and close() reach it.
     */
    private val released = AtomicBoolean(true)

    override fun setListener(listener: PreviewListener) {
        this.listener = listener
    }

    /**
     * Needs state 2, so the first-frame handling must already have run; a preview in state 4 is
     * stopped first so the 2 to 3 step can pass, and any other state throws IllegalStateException.
     */
    override fun startPreview(st: SurfaceTexture) {
        Logger2.debug(logPrefix, "startPreview")
        if (state.get() == 4) {
            Logger2.debug(logPrefix, "is previewing,stop first")
            stopPreview()
        }

        if (!state.compareAndSet(2, 3)) {
            throw  IllegalStateException("invalid camera state(${state.get()})")
        }

        val camera = this.camera ?: throw NullPointerException("camera cant be null")

        previewTexture = st

        // Taken when open() started preview itself because no default size was found; the texture
        // is swapped in without restarting preview.
        if (camera.isPreview) {
            Logger2.debug(logPrefix, "camera is already in preview state, updating texture")
            // 需要对摄像头先disable，不回调
            camera.disablePreviewCallback()
            camera.addTexture(st)
            camera.setTexture(st)
        } else {
            Logger2.debug(logPrefix, "camera is not in preview state, starting preview")
            camera.addTexture(st)

            camera.setTexture(st)

            // On failure state stays -3, so every later startPreview throws until close() or an
            // error release resets the camera.
            if (!camera.startPreview()) {
                state.set(-3)
                throw ApiException.InternalException("start preview failed")
            }
        }
        state.set(4)
    }

    /**
     * First-frame handling, open failure and release3 may all try to return the permit; the flag
     * lets only the first of them release it, so the semaphore never exceeds one permit.
     */
    private fun releaseLock() {
        if (lockHeld.compareAndSet(true, false)) {
            lock.release()
        }
    }

    /**
     * previewTexture is cleared in finally, so it is null afterwards even when there was no camera
     * or removal threw.
     */
    private fun removePreviewTexture() {
        try {
            val camera = camera ?: return
            previewTexture?.let {
                camera.rmTexture(it)
            }
        } catch (e: Exception) {
            Logger2.error(logPrefix, "del preview texture failed", e)
        } finally {
            previewTexture = null
        }
    }

    /**
     * Returns true once the camera is opened and a readiness signal is pending, not when frames
     * flow; readiness arrives later as onCameraOpened. The permit is held past return and given
     * back by the handler, by the failure path or by release3, so a second open waits up to 2500
     * ms for it.
     */
    override fun open(): Boolean {
        Logger2.debug(logPrefix, "openCamera")
        var e: ApiException? = null
        var acquired = false
        try {

            released.set(false)

            if (state.get() == 1 || state.get() == 2 || camera != null) {
                throw ApiException.UnusedTimeoutException("invalid state(${state.get()}), waiting...")
            }

            state.set(1)

            if (!lock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw TimeoutException("Time out waiting to lock camera opening.")
            }
            lockHeld.set(true)
            acquired = true

            // Another thread may have moved state away from 1 while this one waited for the
            // permit; open then gives up and returns false.
            if (state.get() != 1) {
                Logger2.warn(logPrefix, "camera state changed by others when acquire lock")
                return false
            }

            val config = this.config
                    ?: throw ApiException.UnknownException("config cant be null")

            //后视摄像头id
            val cameraId = rearCameraId
            val camera = CameraHelper.openNormalCamera(cameraId)
                    ?: throw ApiException.NotSupportedException("camera open failed")

            //set camera fps
            camera.setCameraFps(config.getFps())

            //添加事件回调
            camera.setEventCallback(eventCallback)

            this@NormalCameraHelper.camera = camera

            // Re-arms the one-shot readiness report; the handler flips it to false, so only one
            // readiness message acts.
            frameReported.set(true)

            // Example: with a valid default size, message 2 fires at 2000 ms. If a first-frame
            // event arrives at 500 ms, its message 3 fires at 2500 ms, finds state already 2 and
            // only logs. Without a size, the first non-empty preview frame posts message 1
            // instead.
            val size = CameraHelper.getDefaultPreviewSize(false, cameraId)
            if (size != null && size.width > 0 && size.height > 0) {
                Logger2.debug(logPrefix, "found valid preview size to use")
                val msg = handler.obtainMessage(2, size)
                handler.sendMessageDelayed(msg, 2000)
            } else {
                Logger2.debug(logPrefix, "not found valid preview size")
                camera.setPreviewCallback(CameraPreviewCallback())
                if (!camera.startPreview()) {
                    throw ApiException.InternalException("start preview failed")
                }
                if (!camera.enablePreviewCallback()) {
                    throw ApiException.InternalException("enable preview failed")
                }
            }

            Logger2.debug(logPrefix, "open camera success")
        } catch (ex: ApiException) {
            e = ex
        } catch (ex: Exception) {
            // Any other exception, such as the lock TimeoutException, is wrapped so callers and
            // the listener see one type.
            e = ApiException.UnknownException("unknown error:${ex.message}", ex)
        }
        e?.let {
            Logger2.error(logPrefix, "open camera failed:${it.message}", it)
            // Failures before the permit was taken only return false; no error message reaches the
            // listener.
            if (acquired) {
                runCatching { releaseLock() }
                handler.sendMessage(handler.obtainMessage(-1, it))
            }
        }
        return e == null
    }

    /**
     * Pending handler messages are dropped first, so a queued readiness or error message cannot
     * act on a half-released camera. The field is nulled before closing, so handler code reading
     * it sees no camera.
     */
    private fun release3() {
        if (!released.compareAndSet(false, true)) {
            Logger2.warn(logPrefix, "already released")
            return
        }

        Logger2.debug(logPrefix, "release camera")

        handler.removeCallbacksAndMessages(null)

        removePreviewTexture()

        val camera = camera
        this.camera = null

        try {
            camera?.let {
                it.setPreviewCallback(null)
                it.setEventCallback(null)
                it.stopPreview()
                it.close()
            }
        } catch (ex: Exception) {
            Logger2.warn(logPrefix, "close camera failed", ex)
        }
        // Returns the permit if the first frame never arrived, so the next open does not wait out
        // its 2500 ms timeout.
        runCatching { releaseLock() }
        frameReported.set(true)
        // Both callers, close() and the error handler, overwrite this right after with -2 or -3.
        state.set(0)
    }

    /**
     * Only moves state 4 to 2 and detaches the texture; the camera's own preview is not stopped
     * here.
     */
    fun stopPreview() {
        Logger2.debug(logPrefix, "stopPreview")
        if (state.compareAndSet(4, 2)) {
            removePreviewTexture()
        } else {
            Logger2.warn(logPrefix, "not in preview state")
        }
    }

    override fun close() {
        Logger2.debug(logPrefix, "closeCamera")
        with(state.get()) {
            // States 1 to 4 and -3 are released, while 0 and -2 are left alone; onCameraClosed is
            // still posted in every case.
            if (this >= 1 || this == -3) {
                release3()
                state.set(-2)
            }
        }
        handler.sendMessage(handler.obtainMessage(4))
    }

    override fun setConfig(config: NormalCameraConfig) {
        // Compares with NormalCameraConfig equality; a new config only takes effect at the next
        // open(), where its fps is applied.
        if (config == this@NormalCameraHelper.config) {
            Logger2.warn(logPrefix, "config not changed")
            return
        }
        this@NormalCameraHelper.config = config
        Logger2.debug(logPrefix, "config update:$config")
    }

    private inner class CameraPreviewCallback : NormalCamera.IPreviewCallback {

        override fun onPreview(
                camera: NormalCamera?,
                array: ByteArray?,
                width: Int,
                height: Int,
                fmt: Int,
                len: Int,
                timestamp: Long
        ) {
            Logger2.debug(logPrefix, "onPreview: $width x $height ," + fmt)
            // Each non-empty frame posts message 1 until the handler removes this callback after
            // the first readiness report.
            if (width == 0 || height == 0) {
                Logger2.warn(logPrefix, "is not a valid frame($width x $height)")
                return
            }
            handler.sendMessage((handler.obtainMessage(1, Size(width, height))))
        }
    }

    private inner class CameraEventCallback : NormalCamera.IEventCallback {

        override fun onEvent(camera: NormalCamera?, event: Int, arg1: Int, arg2: Int) {
            val desc = CameraEventNames.eventName(event)

            Logger2.warn(logPrefix, "onEvent:$desc,$arg1,$arg2")
            when (event) {
                // 第一帧
                1003 -> {
                    // Only acts while the first-frame report is still pending; the size comes from
                    // CameraHelper rather than from the event arguments.
                    if (frameReported.get()) {
                        Logger2.debug(logPrefix, "receive first frame callback,try notify")
                        val msg = handler.obtainMessage(
                                3,
                                CameraHelper.getSinglePreviewSize(NormalCamera::class.java))
                        handler.sendMessageDelayed(msg, 2000)
                    }
                }

                // 摄像头异常
                8,
                1000,
                1002 -> {
                    // Sent through the handler so the release and the listener call happen on the
                    // main thread.
                    ApiException.InternalException("camera died($desc)").run {
                        handler.sendMessage(handler.obtainMessage(-1, this))
                    }
                }
            }
        }
    }

    /**
     * Uses the main looper so listener callbacks arrive on the main thread. The weak reference
     * lets a helper that still has delayed messages queued be collected; those messages are then
     * dropped.
     */
    private class CameraHandler(camera: NormalCameraHelper) : Handler(Looper.getMainLooper()) {

        private val camera = WeakReference(camera)

        override fun handleMessage(msg: Message) {
            val camera = camera.get() ?: return
            when (msg.what) {
                1,
                2,
                3 -> {
                    // A state below 1 (0, -2 or -3) means the camera was released or failed, so
                    // late readiness messages are ignored.
                    if (camera.state.get() < 1) {
                        Logger2.warn(logPrefix, "camera is not open state(${camera.state.get()})")
                        return
                    }

                    val vCamera = camera.camera ?: run {
                        Logger2.warn(logPrefix, "camera already released")
                        return
                    }

                    if (null == camera.config) {
                        Logger2.warn(logPrefix, "config is null")
                        return
                    }

                    val size = msg.obj as? Size ?: run {
                        Logger2.warn(logPrefix, "size is null")
                        return
                    }

                    val x = size.width
                    val y = size.height

                    try {
                        // Both compare-and-sets must pass: state 1 to 2 marks the camera opened,
                        // and frameReported true to false ends first-frame reporting. The second
                        // of two racing messages fails here and only logs.
                        if (camera.state.compareAndSet(1, 2) &&
                                camera.frameReported.compareAndSet(true, false)
                        ) {

                            runCatching { camera.releaseLock() }

                            // 移除callback
                            runCatching {
                                vCamera.setPreviewCallback(null)
                                // Preview frames are no longer needed once readiness is known;
                                // failures are ignored so the listener is still told.
                                vCamera.disablePreviewCallback()
                            }

                            Logger2.debug(logPrefix, "onCamera Opened:" + size)

                            camera.listener?.onCameraOpened(x, y)
                        } else {
                            Logger2.warn(logPrefix, "had already report first frame")
                        }
                    } catch (e: Exception) {

                        // An exception thrown by the listener's onCameraOpened also lands here and
                        // becomes an error message.
                        val ex = ApiException.InternalException("on preview error", e)
                        Logger2.error(logPrefix, ex.message ?: "", ex)
                        this.sendMessage(Message.obtain(this, -1, ex))
                    }
                }

                -1 -> {
                    // release3 leaves state 0, so failure is marked afterwards; every -1 sender
                    // shown puts an ApiException in obj, which the cast relies on.
                    camera.release3()
                    camera.state.set(-3)
                    camera.listener?.onCameraError2(msg.obj as ApiException)
                }

                4 -> {
                    // Posted by every close() call, even when nothing was open.
                    camera.listener?.onCameraClosed()
                }
            }
        }
    }
}
