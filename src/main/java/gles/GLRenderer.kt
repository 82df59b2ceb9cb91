/*
 * Runs a Renderer against an off-screen pbuffer on one handler thread. Setters go first; the first
 * setSize starts the thread, or takes the event handler, and posts EGL setup. Every setSize
 * restarts drawTask. Renderer callbacks get null for gl and config. release tears the EGL state
 * down on that thread, waiting for it when called from elsewhere.
 */
package gles

import android.opengl.EGLSurface
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import egl.EglCore
import java.util.concurrent.CountDownLatch
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Off-screen GL renderer: an EGL context with a pbuffer surface of the size set, driven on a GL
 * thread the way GLSurfaceView drives its Renderer (created, changed, then frames).
 */
class GLRenderer {

    interface Renderer {
        fun onSurfaceCreated(gl: GL10?, config: EGLConfig?)

        fun onSurfaceChanged(gl: GL10?, width: Int, height: Int)

        fun onDrawFrame(gl: GL10?)
    }

    /**
     * Read only by startThread. When it is set, its thread runs the GL work, glThread stays null,
     * and release leaves that thread running.
     */
    private var eventHandler: Handler? = null

    private var glThread: HandlerThread? = null

    private var handler: Handler? = null

    private var glVersion = 2

    private var renderer: Renderer? = null

    private var renderMode = RENDERMODE_CONTINUOUSLY

    private var eglCore: EglCore? = null

    private var eglSurface: EGLSurface? = null

    private var width = 0

    private var height = 0

    /**
     * Written on the GL thread and read from others, hence volatile. drawTask checks it, so a
     * frame still queued after release does nothing.
     */
    @Volatile
    var isInitialized = false
        private set

    val isOnGlThread: Boolean
        get() = handler?.looper?.thread == Thread.currentThread()

    private val drawTask = object : Runnable {
        override fun run() {
            if (!isInitialized) return
            // The next frame is timed from this frame's start, so drawing time counts toward the
            // 16 ms interval.
            val start = SystemClock.uptimeMillis()
            renderer?.onDrawFrame(null)
            eglCore?.swapBuffers(eglSurface)
            if (renderMode == RENDERMODE_CONTINUOUSLY) {
                // A pbuffer has no vsync, so frames are paced at the display rate.
                handler?.postAtTime(this, start + FRAME_INTERVAL_MS)
            }
        }
    }

    /**
     * The handler whose thread runs GL work; null makes the renderer start a thread of its own.
     */
    fun setEventHandler(handler: Handler?) {
        this.eventHandler = handler
    }

    fun setGLVersion(version: Int) {
        this.glVersion = version
    }

    fun setRenderer(renderer: Renderer) {
        this.renderer = renderer
    }

    fun setRenderMode(mode: Int) {
        this.renderMode = mode
    }

    /**
     * Sets the surface size. The first call sets up EGL on the GL thread and reports the surface
     * created and changed; later calls report the new size.
     */
    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        val h = handler ?: startThread()
        // The posted block captures this call's width and height, not the fields, so each queued
        // resize uses its own size.
        h.post {
            if (!isInitialized) {
                // No shared context and flags 0, so this pbuffer's config is not recordable.
                val core = EglCore(null, 0, glVersion)
                eglCore = core
                eglSurface = core.createOffscreenSurface(width, height)
                core.makeCurrent(eglSurface)
                isInitialized = true
                renderer?.onSurfaceCreated(null, null)
            } else {
                // A pbuffer can't be resized, so a new one replaces the old one and is made
                // current again.
                eglCore?.destroySurface(eglSurface)
                eglSurface = eglCore?.createOffscreenSurface(width, height)
                eglCore?.makeCurrent(eglSurface)
            }
            renderer?.onSurfaceChanged(null, width, height)
            // Removing first keeps a single drawTask chain; without it, each resize would start
            // another continuous loop.
            h.removeCallbacks(drawTask)
            h.post(drawTask)
        }
    }

    fun queueEvent(runnable: Runnable) {
        // handler exists only between the first setSize and release; a call outside that window
        // throws NullPointerException.
        handler!!.post(runnable)
    }

    /**
     * Drops the GL state of a previous session so the next setSize starts afresh.
     */
    fun reset() {
        // Since release clears handler, the next setSize starts a new thread or takes the event
        // handler again.
        release()
    }

    /**
     * Stops drawing, destroys the surface and context, and ends the GL thread if the renderer
     * started it.
     */
    fun release() {
        val h = handler ?: return
        val releaseTask = Runnable {
            h.removeCallbacks(drawTask)
            isInitialized = false
            eglCore?.releaseCurrent()
            eglCore?.destroySurface(eglSurface)
            eglCore?.release()
            eglCore = null
            eglSurface = null
        }
        if (isOnGlThread) {
            releaseTask.run()
        } else {
            // Waits until teardown has run on the GL thread. If post fails because the looper is
            // quitting, it returns without waiting.
            val done = CountDownLatch(1)
            if (h.post { releaseTask.run(); done.countDown() }) {
                done.await()
            }
        }
        handler = null
        glThread?.quitSafely()
        glThread = null
    }

    private fun startThread(): Handler {
        val h = eventHandler ?: HandlerThread("thread.gl.renderer").let {
            it.start()
            glThread = it
            Handler(it.looper)
        }
        handler = h
        return h
    }

    companion object {
        const val RENDERMODE_WHEN_DIRTY = 0

        const val RENDERMODE_CONTINUOUSLY = 1

        private const val FRAME_INTERVAL_MS = 16L
    }
}
