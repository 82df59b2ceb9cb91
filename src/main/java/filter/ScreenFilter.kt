/*
 * Draws a texture across the whole currently bound render target with a pass-through shader and
 * keeps no offscreen target of its own. initProgram compiles the program and looks up its
 * locations. onSurfaceChanged stores the viewport size, which also makes the filter prepared. draw
 * renders one quad per call, and release zeroes the size and deletes the program. It flips the
 * image vertically, unlike OverlayFilter.
 */
package filter

import android.opengl.GLES20
import java.nio.FloatBuffer
import log.Logger2
import app.camera2.GlUtil

/**
 * 用于将纹理绘制到屏幕的filter
 */
internal class ScreenFilter : GLFilter {
    /**
     * Stays zero until onSurfaceChanged and goes back to zero in release; draw skips rendering
     * while either dimension is zero.
     */
    private var width = 0

    private var height = 0

    private lateinit var vertexBuffer: FloatBuffer

    private lateinit var textureBuffer: FloatBuffer

    private var program = 0

    private var aPositionLocation = 0

    private var aTextureCoordLocation = 0

    private var sTextureLocation = 0

    override fun initProgram() {
        vertexBuffer = GlUtil.createFloatBuffer(floatArrayOf(-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f))
        // Flipped vertically compared with OverlayFilter: the bottom vertices sample t=1 and the
        // top vertices sample t=0.
        textureBuffer = GlUtil.createFloatBuffer(floatArrayOf(0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f))
        program = GlUtil.createProgram(vertexShader, fragmentShader)

        aPositionLocation = GLES20.glGetAttribLocation(program, "aPosition")
        GlUtil.checkLocation(aPositionLocation, "aPosition")
        aTextureCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord")
        GlUtil.checkLocation(aTextureCoordLocation, "aTextureCoord")
        sTextureLocation = GLES20.glGetUniformLocation(program, "sTexture")
        GlUtil.checkLocation(sTextureLocation, "sTexture")
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        Logger2.d(TAG, "onSurfaceChange:$width x $height")
        this.width = width
        this.height = height
    }

    /**
     * Returns the input texture in every case, so a following stage keeps using the same id;
     * matrix is ignored. Every GL call is followed by checkGlError.
     */
    override fun draw(texture: Int, matrix: FloatArray?): Int {
        if (!isPrepared()) {
            Logger2.w(TAG, "onDrawFrame: is not prepared!!!")
            return texture
        }
        GLES20.glUseProgram(program)
        GlUtil.checkGlError("glUseProgram")

        GLES20.glViewport(0, 0, width, height)
        GlUtil.checkGlError("glViewport")

        GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        GlUtil.checkGlError("glVertexAttribPointer")
        GLES20.glEnableVertexAttribArray(aPositionLocation)
        GlUtil.checkGlError("glEnableVertexAttribArray")

        GLES20.glVertexAttribPointer(aTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)
        GlUtil.checkGlError("glVertexAttribPointer")
        GLES20.glEnableVertexAttribArray(aTextureCoordLocation)
        GlUtil.checkGlError("glEnableVertexAttribArray")

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GlUtil.checkGlError("glActiveTexture")
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GlUtil.checkGlError("glBindTexture")
        GLES20.glUniform1i(sTextureLocation, 0)
        GlUtil.checkGlError("glUniform1i")

        // Four vertices as a triangle strip make two triangles that cover the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GlUtil.checkGlError("glDrawArrays")

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GlUtil.checkGlError("glBindTexture")

        return texture
    }

    /**
     * After this, draw returns early until a nonzero size arrives, and initProgram must build a
     * new program before anything is drawn again.
     */
    override fun release() {
        Logger2.d(TAG, "onSurfaceDestroy")
        width = 0
        height = 0
        GlUtil.deleteProgram(program)
    }

    /**
     * If either dimension is zero, the filter counts as unprepared.
     */
    private fun isPrepared(): Boolean = width != 0 && height != 0

    companion object {
        private const val TAG = "ScreenFilter"

        private const val vertexShader =
            "attribute vec4 aPosition;\nattribute vec2 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main(){\n    gl_Position = aPosition;\n    vTextureCoord = aTextureCoord;\n}"

        private const val fragmentShader =
            "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D sTexture;\nvoid main(){\n    gl_FragColor = texture2D(sTexture, vTextureCoord);\n}"
    }
}
