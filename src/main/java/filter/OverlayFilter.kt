/*
 * Composites overlay textures on top of an incoming frame texture inside an offscreen framebuffer.
 * It returns that framebuffer's texture when at least one overlay is enabled, and the input
 * texture otherwise. GL calls run on the calling thread. Overlay lifecycle events (initialize,
 * onSizeChanged, release) are posted to the main looper, and the caller waits for each one up to a
 * timeout. The expected order is initProgram, then onSurfaceChanged (which sizes the framebuffer
 * and makes the filter prepared), then draw once per frame, then release. addOverlay,
 * releaseOverlays and draw's per-frame snapshot all lock the overlays list.
 */
package filter

import android.graphics.Rect
import android.opengl.GLES20
import android.os.Handler
import android.os.Looper
import java.nio.FloatBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import log.Logger2
import overlay.OverlayGenerator
import app.camera2.GlUtil

/**
 * 在之前的视频处理流程中添加叠加效果
 */
internal class OverlayFilter : GLFilter {
    /**
     * Stays zero until onSurfaceChanged and goes back to zero in release; isPrepared reads this to
     * decide whether draw does anything.
     */
    private var width = 0

    private var height = 0

    /**
     * Full-screen quad in clip space, ordered for GL_TRIANGLE_STRIP; drawOverlay reuses it through
     * the attribute pointer that drawTexture sets up.
     */
    private lateinit var vertexBuffer: FloatBuffer

    /**
     * Pairs texture (0,0) with the bottom-left vertex, so the input frame is copied without a
     * vertical flip.
     */
    private lateinit var textureBuffer: FloatBuffer

    private var program = 0

    private var aPositionLocation = 0

    private var aTextureCoordLocation = 0

    private var sTextureLocation = 0

    //图层纹理将绘制到FBO中
    private var framebuffer = 0

    /**
     * Color attachment of framebuffer and the texture that draw returns after compositing; it is
     * replaced on every onSurfaceChanged.
     */
    private var fboTexture = 0

    /**
     * Main-looper handler; it is null before initProgram and after release, and postAndWait does
     * nothing while it is null.
     */
    private var handler: Handler? = null

    /**
     * Insertion order is draw order, so a later overlay blends on top of an earlier one.
     */
    private val overlays = ArrayList<OverlayGenerator>()

    override fun initProgram() {
        Logger2.d(TAG, "onSurfaceCreate")
        vertexBuffer = GlUtil.createFloatBuffer(floatArrayOf(-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f))
        textureBuffer = GlUtil.createFloatBuffer(floatArrayOf(0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f))
        program = GlUtil.createProgram(vertexShader, fragmentShader)

        aPositionLocation = GLES20.glGetAttribLocation(program, "aPosition")
        GlUtil.checkLocation(aPositionLocation, "aPosition")
        aTextureCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord")
        GlUtil.checkLocation(aTextureCoordLocation, "aTextureCoord")
        sTextureLocation = GLES20.glGetUniformLocation(program, "sTexture")
        GlUtil.checkLocation(sTextureLocation, "sTexture")
        //初始化handler
        handler = Handler(Looper.getMainLooper())
        //设置overlay context
        postAndWait(handler) { notifySurfaceCreated(this) }
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        Logger2.d(TAG, "onSurfaceChange:$width x $height")
        this.width = width
        this.height = height
        prepareFramebuffer(width, height)
        GlUtil.checkGlError("createFBO")
        //通知surface大小变动
        postAndWait(handler) { notifySurfaceChanged(this, width, height) }
    }

    /**
     * Returns the input texture untouched when the filter is not prepared, has no overlays, or has
     * none enabled, so no extra pass is spent.
     */
    override fun draw(texture: Int, matrix: FloatArray?): Int {
        if (!isPrepared()) {
            Logger2.w(TAG, "is not prepared!!!")
            return texture
        }
        // Copies the list under the lock, so addOverlay or releaseOverlays can run on another
        // thread while this frame iterates the copy.
        val snapshot = synchronized(overlays) { ArrayList(overlays) }
        //if overlays.empty, return
        if (snapshot.isEmpty()) return texture
        //if overlays not any enabled, return
        if (!snapshot.any { it.isEnabled() }) return texture

        GLES20.glUseProgram(program)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer)
        //第一次先输出纹理绘制到fbo
        drawTexture(texture)
        //启用混合，将图层纹理与fbo纹理混合
        GLES20.glEnable(GLES20.GL_BLEND)
        // Premultiplied-alpha blending: result = src + dst × (1 − srcAlpha), so an overlay pixel
        // with alpha 0.25 keeps 75% of the frame beneath it.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        // drawOverlay relies on the program, vertex attributes and texture unit 0 that drawTexture
        // left set; an overlay whose requireTextureOverlay returns null is skipped.
        snapshot.filter { it.isEnabled() }
            .mapNotNull { it.requireTextureOverlay() }
            .forEach { drawOverlay(it) }
        //完成混合
        GLES20.glDisable(GLES20.GL_BLEND)
        // Rebinds the default framebuffer so whatever renders next does not draw into fboTexture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        return fboTexture
    }

    /**
     * Zeroing the size makes later draws pass through. The handler is cleared before posting, so a
     * second release returns early, and clearPending drops queued notifications before the destroy
     * event is posted.
     */
    override fun release() {
        width = 0
        height = 0
        releaseFramebuffer()
        GlUtil.deleteProgram(program)
        val oldHandler = handler ?: return
        this.handler = null
        postAndWait(oldHandler, clearPending = true) { notifySurfaceDestroyed(this) }
    }

    private fun isPrepared(): Boolean = width != 0 && height != 0

    fun addOverlay(generator: OverlayGenerator) {
        synchronized(overlays) {
            if (!overlays.contains(generator)) {
                overlays.add(generator)
            } else {
                Logger2.w(TAG, "addOverlayGenerator:overlay exist")
            }
        }
    }

    /**
     * Posts runnable to handler and blocks for up to timeoutMillis. If the timeout expires, the
     * caller carries on while the runnable may still run later. If called on the main thread
     * itself, the posted runnable cannot run until this method returns, so the caller always waits
     * the full timeout.
     */
    fun postAndWait(handler: Handler?, clearPending: Boolean = false, timeoutMillis: Long = 50, runnable: Runnable) {
        if (handler == null) return
        if (clearPending) {
            handler.removeCallbacksAndMessages(null)
        }
        val latch = CountDownLatch(1)
        handler.post {
            runnable.run()
            latch.countDown()
        }
        try {
            latch.await(timeoutMillis, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            Logger2.w(TAG, "latch wait timeout", e)
        }
    }

    /**
     * Releases every generator and logs any exception so that one failure does not stop the rest,
     * then empties the list.
     */
    fun releaseOverlays() {
        synchronized(overlays) {
            overlays.forEach {
                try {
                    it.release()
                } catch (e: Exception) {
                    Logger2.e(TAG, "release overlay generator error", e)
                }
            }
            overlays.clear()
        }
    }

    /**
     * Reuses one IntArray: textures[0] first holds the new texture id, then the framebuffer id,
     * and each is read right after its call. Throws RuntimeException if the attachment leaves the
     * framebuffer incomplete.
     */
    private fun prepareFramebuffer(width: Int, height: Int) {
        releaseFramebuffer()
        val textures = IntArray(1)
        GlUtil.createTexture(textures, width, height).also { fboTexture = textures[0] }
        GlUtil.generateFramebuffers(textures).also { framebuffer = textures[0] }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer)
        GlUtil.checkGlError("glBindFramebuffer")
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, fboTexture, 0
        )
        GlUtil.checkGlError("glFramebufferTexture2D")
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw RuntimeException("framebuffer not complete:$status")
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GlUtil.checkGlError("prepareFramebuffer done")
    }

    /**
     * Also runs before the first allocation, when both ids are still zero.
     */
    private fun releaseFramebuffer() {
        GlUtil.deleteTexture(fboTexture)
        GlUtil.deleteFramebuffers(framebuffer)
        GlUtil.checkGlError("releaseFBO")
    }

    /**
     * Blending is off here, so this quad overwrites the whole framebuffer with the input frame,
     * and no glClear is needed.
     */
    private fun drawTexture(texture: Int) {
        GLES20.glViewport(0, 0, width, height)
        GlUtil.checkGlError("glViewport")

        GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        GLES20.glEnableVertexAttribArray(aPositionLocation)

        GLES20.glVertexAttribPointer(aTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)
        GLES20.glEnableVertexAttribArray(aTextureCoordLocation)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glUniform1i(sTextureLocation, 0)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    /**
     * Setting the viewport to rect maps the full-screen quad into that rectangle. For example,
     * Rect(100, 50, 300, 150) draws 200×100 pixels starting at x=100, y=50, with y counted from
     * the bottom edge as GL viewports are.
     */
    private fun drawOverlay(textureOverlay: OverlayGenerator.TextureOverlay) {
        val rect: Rect = textureOverlay.getRect()
        val textureId = textureOverlay.getTextureId()
        GLES20.glViewport(rect.left, rect.top, rect.width(), rect.height())
        GlUtil.checkGlError("doDrawOverlay:glViewport")
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GlUtil.checkGlError("doDrawOverlay:glBindTexture")
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GlUtil.checkGlError("doDrawOverlay:glDrawArrays")
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GlUtil.checkGlError("doDrawOverlay:glBindTexture")
    }

    companion object {
        private const val TAG = "OverlayFilter"

        private const val vertexShader =
            "attribute vec4 aPosition;\nattribute vec2 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main(){\n    gl_Position = aPosition;\n    vTextureCoord = aTextureCoord;\n}"

        private const val fragmentShader =
            "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D sTexture;\nvoid main(){\n    gl_FragColor = texture2D(sTexture, vTextureCoord);\n}"

        /**
         * These companion helpers run on the main looper through postAndWait and pass each surface
         * event to every registered generator.
         */
        private fun notifySurfaceCreated(filter: OverlayFilter) {
            filter.overlays.forEach { it.initialize() }
        }

        private fun notifySurfaceDestroyed(filter: OverlayFilter) {
            filter.overlays.forEach { it.release() }
        }

        private fun notifySurfaceChanged(filter: OverlayFilter, width: Int, height: Int) {
            filter.overlays.forEach { it.onSizeChanged(width, height) }
        }
    }
}
