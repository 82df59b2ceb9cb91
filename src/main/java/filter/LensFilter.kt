/*
 * Renders one quadrant of a 2x2 mosaic input texture, chosen by lensFacing.index, into a full-size
 * texture owned by this filter. initProgram compiles the shaders, builds a fixed full-viewport
 * quad and picks the quadrant's texture coordinates once, since lensFacing cannot change.
 * onSurfaceChanged sizes the viewport and rebuilds the framebuffer. draw samples the input through
 * those coordinates and returns the framebuffer's texture, and release frees the framebuffer
 * before the program.
 */
package filter

import android.opengl.GLES20
import com.pelreza.media.model.AVMCameraLensFacing
import app.camera2.GlUtil
import log.Logger2
import java.nio.FloatBuffer

/**
 * 提取镜头
 * 0x01 前镜头(左上)
 * 0x02 后镜头(右上)
 * 0x03 左镜头(左下)
 * 0x04 右镜头(右下)
 * @see AVMCameraLensFacing
 */
class LensFilter(
    private val lensFacing: AVMCameraLensFacing
) : GLFilter {
    /**
     * Set by onSurfaceChanged; draw uses it as the viewport, so the selected quadrant is stretched
     * to the whole output.
     */
    private var viewportWidth: Int = 0
    private var viewportHeight: Int = 0

    private var program: Int = 0
    private var aPositionHandle: Int = 0
    private var aTextureCoordHandle: Int = 0
    private var sTextureHandle: Int = 0
    private lateinit var vertexBuffer: FloatBuffer
    private lateinit var textureBuffer: FloatBuffer

    /**
     * Framebuffer and its color texture, rebuilt on every size change; textureId is what draw
     * returns.
     */
    private var framebuffer: Int = 0
    private var textureId: Int = 0

    override fun release() {
        releaseFramebuffer()
        GlUtil.deleteProgram(program)
    }

    override fun initProgram() {
        val vertexShader =
            """
            attribute vec4 aPosition;
            attribute vec2 aTextureCoord;
            varying vec2 vTextureCoord;
            void main(){
                gl_Position = aPosition;
                vTextureCoord = aTextureCoord;
            }
            """.trimIndent()
        val fragmentShader =
            """
            precision mediump float;
            varying vec2 vTextureCoord;
            uniform sampler2D sTexture;

            void main(){
                gl_FragColor = texture2D(sTexture, vTextureCoord);
            }
            """.trimIndent()
        program = GlUtil.createProgram(vertexShader, fragmentShader)
        aPositionHandle = GLES20.glGetAttribLocation(program, "aPosition")
        GlUtil.checkLocation(aPositionHandle, "aPosition")
        aTextureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord")
        GlUtil.checkLocation(aTextureCoordHandle, "aTextureCoord")
        sTextureHandle = GLES20.glGetUniformLocation(program, "sTexture")
        GlUtil.checkLocation(sTextureHandle, "sTexture")

        // Positions span all of clip space, -1 to 1 on both axes, in triangle-strip order, so the
        // drawn quad always fills the viewport.
        val vertex = floatArrayOf(
            -1f, -1f, // bottom left
            1f, -1f, // bottom right
            -1f, 1f, // top left
            1f, 1f // top right
        )
        vertexBuffer = GlUtil.createFloatBuffer(vertex)
        // Texture coordinates are chosen once here; onSurfaceChanged does not touch them because
        // they depend only on lensFacing.
        updateTextureCoordinates()
    }

    override fun draw(texture: Int, matrix: FloatArray?): Int {
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight)
        GlUtil.checkGlError("glViewport")

        // Drawing goes into this filter's framebuffer; no clear is issued because the quad covers
        // every pixel of the viewport.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer)
        GlUtil.checkGlError("glBindFramebuffer")

        GLES20.glUseProgram(program)
        GlUtil.checkGlError("glUseProgram")

        // Pass in the position information
        GLES20.glEnableVertexAttribArray(aPositionHandle)
        GLES20.glVertexAttribPointer(
            aPositionHandle, 2,
            GLES20.GL_FLOAT, false,
            0, vertexBuffer
        )

        // Pass in the texture coordinate information
        GLES20.glEnableVertexAttribArray(aTextureCoordHandle)
        GLES20.glVertexAttribPointer(
            aTextureCoordHandle, 2,
            GLES20.GL_FLOAT, false,
            0, textureBuffer
        )

        // The input is bound to texture unit 0 and the sampler uniform is pointed at that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glUniform1i(sTextureHandle, 0)

        // Draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        // Cleanup
        GLES20.glDisableVertexAttribArray(aPositionHandle)
        GLES20.glDisableVertexAttribArray(aTextureCoordHandle)
        // Texture and framebuffer bindings are reset to 0 after the draw, so GL calls made after
        // draw do not write into this filter's texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

        GlUtil.checkGlError("glBindFramebuffer")

        // The caller gets this filter's output texture, not the input, holding only the chosen
        // quadrant.
        return textureId
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        viewportWidth = width
        viewportHeight = height
        // Texture coordinates are proportional, so only the framebuffer and viewport need
        // rebuilding at a new size.
        createFramebuffer(width, height)
        GlUtil.checkGlError("createFBO")
    }

    // 创建FBO
    fun createFramebuffer(width: Int, height: Int) {
        // Deleting the previous texture and framebuffer first means a resize does not keep the old
        // allocation alongside the new one.
        releaseFramebuffer()
        val buf = IntArray(1)

        // create texture
        GlUtil.createTexture(buf, width, height)
        textureId = buf[0]

        // create framebuffer
        GlUtil.generateFramebuffers(buf)
        framebuffer = buf[0]

        // attach the texture to FBO
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer)
        GlUtil.checkGlError("glBindFramebuffer")

        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, textureId, 0
        )

        GlUtil.checkGlError("glFramebufferTexture2D")

        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        // An incomplete framebuffer stops setup with a RuntimeException carrying the GL status.
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw RuntimeException("framebuffer not complete:$status")
        }

        // unbind
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GlUtil.checkGlError("prepareFramebuffer done")
    }

    fun releaseFramebuffer() {
        GlUtil.deleteTexture(textureId)
        GlUtil.deleteFramebuffers(framebuffer)
        GlUtil.checkGlError("releaseFBO")
    }

    // 更新纹理贴图
    fun updateTextureCoordinates() {
        val TAG_BUG = "APACameraLensFilter"
        Logger2.info(TAG_BUG, "updateTextureCoordinates: lensFacing.index=${lensFacing.index}", null)
        // Each quadrant's four s,t pairs follow the vertex order bottom-left, bottom-right,
        // top-left, top-right. E.g. index 0x01 maps s 0 to 0.5 and t 0.5 to 1.0, which the class
        // comment calls the upper left.
        val textures: FloatArray = when (lensFacing.index) {
            0x01 -> {
                Logger2.info(TAG_BUG, "updateTextureCoordinates: 前视摄像头(左上)", null)
                floatArrayOf(
                    0.0f, 0.5f,
                    0.5f, 0.5f,
                    0.0f, 1.0f,
                    0.5f, 1.0f
                )
            }
            0x02 -> {
                Logger2.info(TAG_BUG, "updateTextureCoordinates: 后视摄像头(右上)", null)
                floatArrayOf(
                    0.5f, 0.5f,
                    1.0f, 0.5f,
                    0.5f, 1.0f,
                    1.0f, 1.0f
                )
            }
            0x03 -> {
                Logger2.info(TAG_BUG, "updateTextureCoordinates: 左视摄像头(左下)", null)
                floatArrayOf(
                    0.0f, 0.0f,
                    0.5f, 0.0f,
                    0.0f, 0.5f,
                    0.5f, 0.5f
                )
            }
            0x04 -> {
                Logger2.info(TAG_BUG, "updateTextureCoordinates: 右视摄像头(右下)", null)
                floatArrayOf(
                    0.5f, 0.0f,
                    1.0f, 0.0f,
                    0.5f, 0.5f,
                    1.0f, 0.5f
                )
            }
            else -> { // 全屏显示
                // Any index other than 0x01 to 0x04 samples the whole input texture, so the output
                // keeps the full mosaic layout.
                Logger2.info(TAG_BUG, "updateTextureCoordinates: 默认全屏显示", null)
                floatArrayOf(
                    0.0f, 0.0f,
                    1.0f, 0.0f,
                    0.0f, 1.0f,
                    1.0f, 1.0f
                )
            }
        }
        // The new buffer replaces any earlier one, and draw reads it on every call.
        textureBuffer = GlUtil.createFloatBuffer(textures)
    }

    companion object
}
