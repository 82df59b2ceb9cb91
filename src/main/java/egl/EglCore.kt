/*
 * Wraps EGL14 setup and teardown for one thread's GL work. The constructor initializes the default
 * display, chooses an 8-bit RGBA config for GLES 2 or 3 and creates the context, throwing on any
 * failure. Surfaces are then made on that config, bound with makeCurrent, presented with
 * swapBuffers and destroyed by the caller. release tears down the context and display last.
 */
package egl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface

/**
 * EGL display, config and context for rendering on a thread of its own. The context shares with
 * [sharedContext], so textures made there can be drawn here. With [FLAG_RECORDABLE] in flags the
 * config can render into a MediaCodec input surface.
 */
class EglCore(sharedContext: EGLContext?, flags: Int, glVersion: Int = 2) {

    /**
     * Set back to EGL_NO_DISPLAY on an init failure and by release; this is how release knows
     * there is nothing left to tear down.
     */
    private var eglDisplay: EGLDisplay = EGL14.EGL_NO_DISPLAY

    private var eglContext: EGLContext = EGL14.EGL_NO_CONTEXT

    private var eglConfig: EGLConfig? = null

    init {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException("unable to get EGL14 display")
        }
        // eglInitialize writes the major version into slot 0 and the minor version into slot 1.
        val version = IntArray(2)
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            eglDisplay = EGL14.EGL_NO_DISPLAY
            throw RuntimeException("unable to initialize EGL14")
        }
        // Asks for 8 bits per channel. Without FLAG_RECORDABLE, the recordable slot holds
        // EGL_NONE, which ends the list there, so the attribute and its 1 are ignored.
        val attribList = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, if (glVersion >= 3) EGL_OPENGL_ES3_BIT_KHR else EGL14.EGL_OPENGL_ES2_BIT,
            if (flags and FLAG_RECORDABLE != 0) EGL_RECORDABLE_ANDROID else EGL14.EGL_NONE, 1,
            EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        // Asks for at most one config, and treats a true return with zero matches as a failure
        // too.
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] <= 0) {
            throw RuntimeException("unable to find a suitable EGLConfig")
        }
        eglConfig = configs[0]
        // The client version must agree with the renderable type chosen above. The context shares
        // objects with sharedContext, or with nothing when it is null.
        eglContext = EGL14.eglCreateContext(
            eglDisplay, eglConfig, sharedContext ?: EGL14.EGL_NO_CONTEXT,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, glVersion, EGL14.EGL_NONE), 0
        )
        checkEglError("eglCreateContext")
    }

    /**
     * A window surface on a Surface, SurfaceTexture or SurfaceHolder.
     */
    fun createWindowSurface(surface: Any?): EGLSurface {
        if (surface == null) throw IllegalArgumentException("surface is null")
        // A failed creation is caught by checkEglError first; the null check covers a null return
        // that raised no EGL error.
        val eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, intArrayOf(EGL14.EGL_NONE), 0)
        checkEglError("eglCreateWindowSurface")
        if (eglSurface == null) throw RuntimeException("surface was null")
        return eglSurface
    }

    /**
     * An off-screen surface of width x height.
     */
    fun createOffscreenSurface(width: Int, height: Int): EGLSurface {
        // Pbuffer size in pixels; the attribute list must end with EGL_NONE.
        val attribs = intArrayOf(EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE)
        val eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, attribs, 0)
        checkEglError("eglCreatePbufferSurface")
        if (eglSurface == null) throw RuntimeException("surface was null")
        return eglSurface
    }

    /**
     * Throwing form of tryMakeCurrent, which returns the failure as false instead.
     */
    fun makeCurrent(eglSurface: EGLSurface?) {
        if (!tryMakeCurrent(eglSurface)) {
            throw RuntimeException("eglMakeCurrent failed")
        }
    }

    fun tryMakeCurrent(eglSurface: EGLSurface?): Boolean {
        // The same surface serves for both drawing and reading. A context can be current on only
        // one thread at a time, so another thread has to call releaseCurrent first.
        return EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)
    }

    fun releaseCurrent() {
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
    }

    /**
     * Returns EGL's result without reading the error, so callers decide what a failed swap means.
     */
    fun swapBuffers(eglSurface: EGLSurface?): Boolean {
        return EGL14.eglSwapBuffers(eglDisplay, eglSurface)
    }

    /**
     * Timestamp in nanoseconds for the next swap on this surface; an encoder input surface takes
     * it as the frame's time.
     */
    fun setPresentationTime(eglSurface: EGLSurface?, nsecs: Long) {
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, nsecs)
    }

    fun destroySurface(eglSurface: EGLSurface?) {
        if (eglSurface != null) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface)
        }
    }

    /**
     * The context is unbound before it is destroyed, and the thread's EGL state is released before
     * the display is terminated. A second call only resets the fields, because the display is
     * already EGL_NO_DISPLAY.
     */
    fun release() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroyContext(eglDisplay, eglContext)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(eglDisplay)
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY
        eglContext = EGL14.EGL_NO_CONTEXT
        eglConfig = null
    }

    /**
     * eglGetError returns and clears the thread's last error, so it has to be read right after the
     * call it checks.
     */
    private fun checkEglError(msg: String) {
        val error = EGL14.eglGetError()
        if (error != EGL14.EGL_SUCCESS) {
            throw RuntimeException("$msg: EGL error: 0x${Integer.toHexString(error)}")
        }
    }

    companion object {
        /** The config can render into a MediaCodec input surface. */
        const val FLAG_RECORDABLE = 0x01

        private const val EGL_RECORDABLE_ANDROID = 0x3142

        private const val EGL_OPENGL_ES3_BIT_KHR = 0x40
    }
}
