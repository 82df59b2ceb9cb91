/*
 * Renders frames from a shared GL texture onto an Android Surface on a dedicated background
 * thread. A camera manager drives it through the texture observer callbacks: onGlContextReady
 * starts the thread and queues EGL setup with the shared context, onTextureUpdated queues draws,
 * and onRelease tears down the EGL state and the thread. All EGL and drawing work runs inside
 * PreviewHandler on its own looper, so the window surface is made current only on that thread. The
 * outer class holds just the handler, and isAvailable reports whether it is set.
 */
package app.preview.surface

import android.opengl.EGLContext
import android.opengl.EGLSurface
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.Surface
import egl.EglCore
import filter.ScreenFilter
import glcamera.GLCameraManager
import log.Logger2
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class SurfacePreviewer(
    val surface: Surface,
    val width: Int,
    val height: Int,
) : GLCameraManager.TextureObserver {
    /**
     * Set by startBackgroundThread and cleared at the start of releaseHandler; while it is null,
     * frame and release callbacks only log and return.
     */
    private var previewHandler: PreviewHandler? = null
    override fun onTextureUpdated(textureId: Int, timestampNs: Long) {
        val handler = previewHandler ?: run {
            Logger2.warn(TAG, "onTextureChanged:is not initialized")
            return
        }
        // Because a new frame replaces any queued one, a slow draw
        // skips stale frames instead of building a backlog.
        handler.sendMessage(handler.obtainMessage(PreviewHandler.MSG_FRAME_UPDATE, Pair(textureId, timestampNs)))
    }

    override fun isAvailable(): Boolean {
        return this.previewHandler != null
    }

    override fun onRelease() {
        if (previewHandler == null) {
            Logger2.warn(TAG, "onShareContextDetached:is not initialized")
            return
        }
        releaseHandler()
    }

    override fun onGlContextReady(context: EGLContext) {
        // A thread is created only when none exists, so a repeated context callback reuses the
        // thread and just queues another init, which initEgl skips when the context is unchanged.
        if (this.previewHandler == null) startBackgroundThread()
        val handler = this.previewHandler ?: return
        handler.sendMessage(
            handler.obtainMessage(
                PreviewHandler.MSG_INIT_EGL,
                context
            )
        )
    }

    @Synchronized
    private fun releaseHandler() {
        val handler = this.previewHandler ?: return
        // Cleared before teardown so that onTextureUpdated and isAvailable treat the previewer as
        // gone right away.
        this.previewHandler = null
        // Dropping queued frames and inits makes the release message the next item the looper
        // handles.
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessage(PreviewHandler.MSG_RELEASE_EGL)
        // The posted runnable runs after MSG_RELEASE_EGL on the same looper, so an open latch
        // means EGL has been released; the wait is capped at 500 ms.
        val latch = CountDownLatch(1)
        handler.post {
            latch.countDown()
        }
        try {
            latch.await(500, TimeUnit.MILLISECONDS)
        } catch (ex: Exception) {
            Logger2.warn(TAG, "latch timeout")
            latch.countDown()
        }
        try {
            // The looper is quit only after the release wait, and the thread then gets up to 100
            // ms to exit.
            handler.looper.quit()
            handler.looper.thread.join(100)
            Logger2.warn(TAG, "stopBackgroundThread: thread quit")
        } catch (e: Exception) {
            Logger2.warn(TAG, "stopBackgroundThread: quit thread failed")
        }
    }

    @Synchronized
    private fun startBackgroundThread() {
        // An existing handler whose thread is still running is kept instead of starting a second
        // thread.
        val thread = this.previewHandler?.looper?.thread
        val isAlive = thread != null && thread.isAlive
        if (isAlive) {
            Logger2.warn(TAG, "startBackgroundThread:background is alive")
            return
        }
        previewHandler = PreviewHandler(this)
    }

    private class PreviewHandler(previewer: SurfacePreviewer, looper: Looper) :
        Handler(looper) {

        /**
         * Weak, so the handler and its thread don't keep the previewer alive; once the previewer
         * is collected, init and frame messages return early.
         */
        private val previewerRef = WeakReference(previewer)
        private var eglContext: EGLContext? = null
        private var eglCore: EglCore? = null
        private var screenFilter: ScreenFilter? = null
        private var eglSurface: EGLSurface? = null
        private val initialized = AtomicBoolean(false)


        /**
         * Starts a new HandlerThread and binds this handler to its looper, so each PreviewHandler
         * owns one thread.
         */
        constructor(previewer: SurfacePreviewer) : this(
            previewer,
            startLooper(previewer)
        )

        companion object {
            const val MSG_FRAME_UPDATE = 1
            const val MSG_INIT_EGL = 0
            const val MSG_RELEASE_EGL = -1

            private fun startLooper(previewer: SurfacePreviewer): Looper {
                val backgroundThread = HandlerThread("thread.surface.previewer." + previewer.surface)
                backgroundThread.start()
                // HandlerThread.getLooper blocks until the thread has prepared its looper, so the
                // returned looper is ready for messages.
                return backgroundThread.looper
            }
        }

        private fun onTextureChanged(obj: Pair<Int, Long>?) {
            val previewer = this.previewerRef.get() ?: return
            val pair = obj ?: return
            val textureId = pair.first
            val timestampNs = pair.second
            // If EGL setup never succeeded, the non-null assertions throw, and the catch logs the
            // error and drops that frame.
            try {
                this.screenFilter!!.draw(
                    texture = textureId,
                )
                val core = this.eglCore!!
                // The frame timestamp, in nanoseconds, is attached to the surface before the swap
                // that presents it.
                core.setPresentationTime(this.eglSurface, timestampNs)
                core.swapBuffers(this.eglSurface)
            } catch (ex: Exception) {
                Logger2.error(TAG, "onTextureChanged: error:" + previewer.surface, ex)
            }
        }

        private fun initEgl(context: EGLContext) {
            // A repeated init with the same context does nothing; a different context replaces the
            // current EGL state.
            if (this.initialized.get() && context == this.eglContext) {
                Logger2.warn(TAG, "already initialized")
                return
            }
            if (this.eglContext != null) {
                releaseEgl()
            }
            val previewer = previewerRef.get() ?: return
            try {
                this.eglContext = context
                val core = EglCore(context, 1)
                this.eglCore = core
                this.eglSurface = core.createWindowSurface(previewer.surface)
                // The window surface is made current on this looper thread, and every later draw
                // and swap depends on that.
                core.makeCurrent(this.eglSurface)
                // Built after makeCurrent, so its GL setup runs against this surface's context.
                this.screenFilter = ScreenFilter().apply {
                    this.initProgram()
                    this.onSurfaceChanged(
                        width = previewer.width,
                        height = previewer.height,
                    )
                }
                this.initialized.set(true)
                Logger2.debug(TAG, "attachShareContext:success")
            } catch (ex: Exception) {
                Logger2.error(TAG, "texture preview egl core init failed", ex)
                // Partial setup is undone, so the next init starts with all EGL fields empty.
                releaseEgl()
            }
        }

        private fun releaseEgl() {
            try {
                this.eglCore?.releaseCurrent()
                this.eglCore?.destroySurface(this.eglSurface)
                this.eglCore?.release()
            } catch (ex: Exception) {
                Logger2.error(TAG, "destroyEGL: failed", ex)
            } finally {
                // Fields are reset even when an EGL call throws, so initialized is false
                // afterwards in every case.
                this.eglContext = null
                this.eglSurface = null
                this.eglCore = null
                this.initialized.set(false)
            }
        }

        override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean {
            // Any queued message with the same what code is dropped before the new one is queued,
            // which coalesces frames, inits and releases; obtainMessage sends and sendEmptyMessage
            // both pass through here.
            removeMessages(msg.what)
            return super.sendMessageAtTime(msg, uptimeMillis)
        }

        public override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_INIT_EGL -> {
                    initEgl(msg.obj as EGLContext)
                }

                MSG_FRAME_UPDATE -> {
                    // The safe cast turns a payload that is not a Pair into null, which
                    // onTextureChanged ignores.
                    onTextureChanged(msg.obj as? Pair<Int, Long>)
                }

                MSG_RELEASE_EGL -> {
                    releaseEgl()
                }
            }
        }
    }

    companion object {
        private const val TAG = "SurfacePreviewer"
    }
}
