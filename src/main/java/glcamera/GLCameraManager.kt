/*
 * Runs a camera preview through an OpenGL ES filter chain: the camera writes frames into a
 * SurfaceTexture bound to a GL texture, and each frame is drawn first by a base camera filter and
 * then by the overlay filters in order. open() sets the running flag, stores the filters and arms
 * a 20-second open timeout. CameraCallback.onCameraOpened then sizes the GLRenderer, and
 * RenderCallback.onSurfaceCreated builds the texture and filter programs and starts the preview.
 * Two atomic flags guard the lifecycle: isRunning covers open/close, and isReleased covers the GL
 * resources, which stopRenderManager tears down on close or on any render error. Texture observers
 * get the texture after the base filter or after all overlays, and listener events are posted to
 * the main looper only while running.
 */
package glcamera

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.GLES20
import android.os.Handler
import android.os.Looper
import android.util.Size
import app.camera.config.CameraConfig
import app.camera2.CameraController
import app.camera2.PreviewListener
import app.size.SizeProcessor
import error.ApiException
import filter.GLFilter
import fps.FpsCounter
import fps.FpsLimiter
import gles.GLRenderer
import app.camera2.GlUtil
import log.Logger2
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * GLCameraManager
 *
 * 基于 OpenGL ES 的相机滤镜渲染管理器，用于在摄像头取帧后进行滤镜处理。
 *
 * 【设计要点】
 * 1. 滤镜与 SurfaceTexture 在 GL 线程初始化和释放。
 * 2. 使用 CAS 避免多次 initialize/release。
 * 3. 通过 [PreviewListener] 向上层回调生命周期事件。
 */
class GLCameraManager<T : CameraConfig>(
    prefix: String,
    val camera: CameraController<T>,
    private val sizeProcessor: SizeProcessor?
) {

    /**
     * Callbacks run on the GL thread from dispatchTextureChanged; when isAvailable() is false,
     * onGlContextReady receives the current EGL context just before onTextureUpdated, and
     * onRelease runs when the observer is removed.
     */
    interface TextureObserver {
        fun onTextureUpdated(textureId: Int, timestamp: Long)

        fun isAvailable(): Boolean

        fun onRelease()

        fun onGlContextReady(eglContext: EGLContext)
    }

    private val tag: String = "${prefix}GLCamera"

    /**
     * Created in onSurfaceCreated from textureIds[0] and set back to null in stopRenderManager;
     * onDrawFrame treats null as a fatal error.
     */
    private var surfaceTexture: SurfaceTexture? = null

    private var listener: PreviewListener? = null

    /**
     * Stored by open(), given its program on the GL thread, and released and cleared by the
     * cleanup task in stopRenderManager.
     */
    private var cameraFilter: GLFilter? = null
    private var textureIds: IntArray? = null

    /**
     * Drives the GL thread; RenderCallback receives its surface and draw callbacks.
     */
    private val mGLManager = GLRenderer()

    // GL/相机帧定时校验，防止卡死无输出
    private val timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Posted by scheduleOpenTimeout and cancelled by every CameraCallback event; when it fires,
     * the error goes out through postIfRunning, so it reaches the listener only while running.
     */
    private val openTimeoutTask = Runnable {
        Logger2.w(tag, "open camera timeout", null)
        postIfRunning {
            listener?.onCameraError2(ApiException.TimeoutException2("open camera timeout"))
        }
    }
    /**
     * Armed from onFrameAvailable; each new frame pushes it back by 10 seconds.
     */
    private val frameTimeoutTask = Runnable {
        Logger2.w(tag, "camera frame timeout", null)
        postIfRunning {
            listener?.onCameraError2(ApiException.TimeoutException2("camera frame timeout"))
        }
    }


    /**
     * A copy-on-write list lets the GL thread iterate it while open() or cleanup replace its
     * contents.
     */
    private val overlayFilters = CopyOnWriteArrayList<GLFilter>()

    /**
     * Reused on every frame to receive the SurfaceTexture transform, so no matrix is allocated per
     * frame.
     */
    private val texMatrix = FloatArray(16)

    /**
     * Both are FpsCounter instances; cameraThread ticks per incoming frame and renderThread per
     * drawn frame.
     */
    private val renderThread = FpsCounter(tag, "render")
    private val cameraThread = FpsCounter(tag, "camera")
    /**
     * Frame limiter whose maximum comes from the config in updateConfig; onDrawFrame asks it
     * whether to skip each frame.
     */
    private val glConfigurator = FpsLimiter(tag)

    private val isRunning = AtomicBoolean(false)
    /**
     * Starts true so that the first onCameraOpened compareAndSet succeeds; stopRenderManager sets
     * it back to true.
     */
    private val isReleased = AtomicBoolean(true)
    /**
     * textureObservers receive the base filter output, and renderObservers receive the output
     * after all overlays.
     */
    private val textureObservers = CopyOnWriteArrayList<TextureObserver>()
    private val renderObservers = CopyOnWriteArrayList<TextureObserver>()
    /**
     * Synchronized together with removal; an observer already in the chosen list is not added a
     * second time.
     */
    @Synchronized
    fun addTextureObserver(render: Boolean, observer: TextureObserver) {
        val targetList = if (render) renderObservers else textureObservers
        if (!targetList.contains(observer)) {
            targetList.add(observer)
            Logger2.i(tag, "texture observer added($observer)", null)
        } else {
            Logger2.w(tag, "observer already added($observer)", null)
        }
    }

    @Synchronized
    fun removeTextureObserver(observer: TextureObserver): Boolean {
        // The texture list is checked first; onRelease runs on the caller's thread, and any
        // exception it throws is swallowed by runCatching.
        if (textureObservers.remove(observer) || renderObservers.remove(observer)) {
            runCatching {
                observer.onRelease()
            }
            Logger2.i(tag, "texture observer removed($observer)", null)
            return true
        } else {
            Logger2.w(tag, "texture observer not found,remove failed($observer)", null)
            return false
        }
    }


    init {
        mGLManager.setEventHandler(null)
        // Version 2 matches the GLES20 calls made in onDrawFrame.
        mGLManager.setGLVersion(2)
        mGLManager.setRenderer(RenderCallback())
        camera.setListener(CameraCallback())
        Logger2.i(tag, "gl camera initialized", null)
    }

    private fun cancelOpenTimeout() {
        timeoutHandler.removeCallbacks(openTimeoutTask)
    }


    private fun scheduleOpenTimeout() {
        // 20s 内未回调 onCameraOpened 则认为打开失败
        postDelayedTask(timeoutHandler, openTimeoutTask, 20_000L)
    }


    /**
     * When not running, every pending message on the handler is dropped, timeout tasks included,
     * instead of posting the runnable.
     */
    private fun postIfRunning(runnable: Runnable) {
        if (isRunning.get()) {
            postDelayedTask(timeoutHandler, runnable)
            //否则清空掉消息
        } else {
            timeoutHandler.removeCallbacksAndMessages(null)
        }
    }


    fun updateConfig(config: T) {
        glConfigurator.setMaxFps(config.getFps())
        camera.setConfig(config)
    }

    /**
     * A second call while running is ignored; the filters are stored before camera.open() so that
     * the GL callbacks find them.
     */
    fun open(cameraFilter: GLFilter, overlayFilters: List<GLFilter>) {
        if (isRunning.get()) {
            Logger2.i(
                tag,
                "service is running",
                null
            )
            return
        }
        isRunning.set(true)
        this.cameraFilter = cameraFilter
        this.overlayFilters.clear()
        this.overlayFilters.addAll(overlayFilters)
        scheduleOpenTimeout()
        // If the camera refuses to open, the stored filters are dropped again.
        if (!camera.open()) {
            this.cameraFilter = null
            this.overlayFilters.clear()
            Logger2.i(
                tag,
                "open GLCamera failed",
                null
            )
        } else {
            Logger2.i(
                tag,
                "open GLCamera success",
                null
            )
        }
    }

    /**
     * isReleased makes repeated calls no-ops; the SurfaceTexture is released on the calling
     * thread, while filters and the texture are freed on the GL thread.
     */
    private fun stopRenderManager() {
        Logger2.i(tag, "stop GLRenderManager", null)

        if (isReleased.get()) {
            return
        }
        isReleased.set(true)
        cameraThread.reset()
        renderThread.reset()

        try {
            // The frame listener is detached before release, so no further onFrameAvailable calls
            // arrive.
            surfaceTexture?.setOnFrameAvailableListener(null)
            surfaceTexture?.release()
        } catch (e: Exception) {
            Logger2.e(tag, "release surfaceTexture failed", e)
        } finally {
            surfaceTexture = null

        }

        if (mGLManager.isInitialized) {
            val cleanupTask = Runnable {
                cameraFilter?.release()
                overlayFilters.forEach { it.release() }
                textureIds?.firstOrNull()?.let { GlUtil.deleteTexture(it) }
                cameraFilter = null
                overlayFilters.clear()
                textureIds = null
            }
            // Error paths inside the render callbacks already run on the GL thread, and they clean
            // up inline rather than waiting on a task queued to their own thread.
            if (mGLManager.isOnGlThread) {
                cleanupTask.run()
            } else {
                val latch = CountDownLatch(1)
                try {
                    mGLManager.queueEvent {
                        cleanupTask.run()
                        latch.countDown()
                    }
                    try {
                        // The result of await is ignored: after 500 ms the renderer is released
                        // whether or not the cleanup has run.
                        latch.await(500, TimeUnit.MILLISECONDS)
                    } catch (e: Exception) {
                        Logger2.w(tag, "release filter timeout", e)
                    }
                } catch (e: NullPointerException) {
                    Logger2.w(tag, "queue event error", e)
                } finally {
                    Logger2.i(tag, "mGLManager clear", null)
                }
            }
            mGLManager.release()
        }
        // Clears the pending timeouts and any listener posts that were still queued.
        timeoutHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Removing the runnable first keeps at most one pending copy of it, so re-posting moves the
     * deadline instead of stacking duplicates; a delay of 0 posts it at once.
     */
    fun postDelayedTask(
        handler: Handler,
        runnable: Runnable,
        delay: Long = 0,
    ) {
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, delay)
    }

    fun setListener(listener: PreviewListener) {
        this.listener = listener
    }

    fun close() {
        Logger2.i(tag, "close GLCamera ", null)
        if (!isRunning.get()) {
            Logger2.w(
                tag,
                "not running",
                null
            )
            return
        }
        // The camera is closed before the SurfaceTexture it writes into is released.
        isRunning.set(false)
        camera.close()
        stopRenderManager()
        postIfRunning { listener?.onCameraClosed() }
    }

    inner class CameraCallback : PreviewListener {
        override fun onCameraOpened(width: Int, height: Int) {
            cancelOpenTimeout()
            cameraThread.reset()
            renderThread.reset()
            // The compare-and-set lets GL setup run once per release cycle; a repeated open event
            // without a stopRenderManager in between is ignored.
            if (!isReleased.compareAndSet(true, false)) {
                Logger2.w(
                    tag,
                    "gl already running",
                    null
                )
                return
            }
            isReleased.set(false)
            val size = Size(width, height)
            // With no processor, or a null result, the camera size is used unchanged.
            val resultSize = sizeProcessor?.process(size)?.outputSize ?: size
            // 宽高对齐为偶数
            val finalWidth = if (resultSize.width % 2 != 0) resultSize.width + 1 else resultSize.width
            val finalHeight = if (resultSize.height % 2 != 0) resultSize.height + 1 else resultSize.height
            Logger2.i(tag, "size from ${width}x$height to ${finalWidth}x$finalHeight", null)
            mGLManager.reset()
            mGLManager.setRenderMode(1)
            mGLManager.setSize(finalWidth, finalHeight)
            // The listener receives the adjusted size, not the raw camera size.
            postIfRunning {
                listener?.onCameraOpened(finalWidth, finalHeight)
            }
        }

        override fun onCameraClosed() {
            Logger2.i(
                tag,
                "onCameraClose",
                null
            )
            cancelOpenTimeout()
        }

        override fun onCameraError2(error: ApiException) {
            Logger2.e(tag, "onCameraError", error)
            cancelOpenTimeout()
            // Any camera error tears down the GL resources before it is forwarded.
            stopRenderManager()
            postIfRunning { listener?.onCameraError2(error) }
        }
    }


    inner class RenderCallback : GLRenderer.Renderer, SurfaceTexture.OnFrameAvailableListener {

        /**
         * Each observer is wrapped in its own try, so a failing observer is logged without
         * stopping the others or the frame.
         */
        private fun dispatchTextureChanged(render: Boolean, textureId: Int, timestamp: Long) {
            val targetList = if (render) renderObservers else textureObservers
            targetList.forEach {
                try {
                    if (!it.isAvailable()) {
                        val eglContext =
                            EGL14.eglGetCurrentContext()
                        it.onGlContextReady(eglContext)
                    }
                    it.onTextureUpdated(textureId, timestamp)
                } catch (error: Exception) {
                    Logger2.e(
                        tag,
                        "dispatchTextureChanged:($render,$textureId,$timestamp)",
                        error
                    )
                }
            }
        }

        /**
         * The order is: texture, then a SurfaceTexture bound to it, then the filter programs, and
         * only then the camera preview on that SurfaceTexture; any exception releases everything
         * and reports a GlCameraException.
         */
        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            try {
                Logger2.i(
                    tag,
                    "onSurfaceCreate",
                    null
                )
                // Covers a stopRenderManager that ran before the GL thread created its surface.
                if (isReleased.get()) {
                    Logger2.w(
                        tag,
                        "onSurfaceCreate: already released,ignore",
                        null
                    )
                    return
                }
                textureIds = IntArray(1)
                GlUtil.genTextures(textureIds!!)
                surfaceTexture = SurfaceTexture(textureIds!![0]).apply {
                    setOnFrameAvailableListener(this@RenderCallback)
                }


                // Requires open() to have stored a filter first.
                val cameraFilter =
                    cameraFilter ?: throw IllegalStateException("camera filter is null,is forget call initialize")
                cameraFilter.initProgram()
                overlayFilters.forEach { it.initProgram() }
                camera.startPreview(surfaceTexture!!)
                glConfigurator.reset()
            } catch (e: Exception) {
                Logger2.e(tag, "onSurfaceCreated: initialize failed", e)
                val error = ApiException.GlCameraException("initialize failed", e)
                stopRenderManager()
                postIfRunning {
                    listener?.onCameraError2(error)
                }
            }
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            if (isReleased.get()) {
                Logger2.w(
                    tag,
                    "onSurfaceChanged: already released,ignore",
                    null
                )
                return
            }
            try {
                // The base filter and every overlay are given the same surface size.
                cameraFilter!!.onSurfaceChanged(width, height)
                overlayFilters.forEach { it.onSurfaceChanged(width, height) }
                Logger2.i(
                    tag,
                    "onSurfaceChanged:$width x $height",
                    null
                )
            } catch (e: Exception) {
                Logger2.e(tag, "onSurfaceChanged: initialize failed", e)
                val error = ApiException.GlCameraException("onSurfaceChanged error", e)
                stopRenderManager()
                postIfRunning {
                    listener?.onCameraError2(error)
                }
            }

        }

        override fun onDrawFrame(gl: GL10?) {

            if (isReleased.get()) {
                Logger2.w(
                    tag,
                    "onDrawFrame: already released,ignore",
                    null
                )
                return
            }
            try {
                val st = surfaceTexture
                val texId = textureIds?.firstOrNull()
                if (st == null || texId == null) {
                    throw NullPointerException("surfaceTexture is released")
                }
                // The newest camera frame is latched before the skip check, so frames dropped by
                // the limiter are still taken from the SurfaceTexture and the output is just
                // cleared.
                st.updateTexImage()

                if (glConfigurator.shouldSkipFrame()) {
                    GLES20.glClearColor(0f, 0f, 0f, 0f)
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                    return
                }
                renderThread.tick()
                // 清理
                GLES20.glClearColor(0f, 0f, 0f, 0f)
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                st.getTransformMatrix(texMatrix)
                // Both dispatches share one timestamp, so observers can pair the base output and
                // the overlay output of the same frame.
                val timestamp = System.nanoTime()
                // The overlays are chained: if the base filter returns A, overlay 1 draws A into B
                // and overlay 2 draws B into C, so render observers receive C.
                var outputTextureId = cameraFilter!!.draw(texId, texMatrix)
                dispatchTextureChanged(false, outputTextureId, timestamp)
                overlayFilters.forEach { overlay ->
                    outputTextureId = overlay.draw(outputTextureId)
                }
                dispatchTextureChanged(true, outputTextureId, timestamp)

            } catch (e: Exception) {
                Logger2.e(tag, "onDrawFrame failed", e)
                val error = ApiException.GlCameraException("onDrawFrame error", e)
                stopRenderManager()
                postIfRunning {
                    listener?.onCameraError2(error)
                }
            }
        }


        override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
            // The watchdog is re-armed only when tick() returns true.
            if (cameraThread.tick()) {
                // 10s 内未收到帧则视为超时
                postDelayedTask(timeoutHandler, frameTimeoutTask, 10_000L)
            }
        }
    }

}
