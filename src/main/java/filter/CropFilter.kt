/*
 * Runs one render pass that copies an input texture into a texture owned by this filter while
 * trimming its edges. initProgram compiles the shaders and needs a current GL context.
 * onSurfaceChanged records the viewport, rebuilds the framebuffer and recomputes the coordinates.
 * draw then renders into that framebuffer and returns its texture. Values from setCropSize are
 * read only when updateBuffers runs, and release frees the framebuffer, then the program.
 */
package filter

import android.opengl.GLES20
import app.camera2.GlUtil
import log.Logger2
import java.nio.FloatBuffer

/**
 * 裁剪画布
 */
class CropFilter : GLFilter {
    /**
     * Set in onSurfaceChanged; it sizes the framebuffer texture and is the divisor for the crop
     * factors.
     */
    private var viewportWidth: Int = 0
    private var viewportHeight: Int = 0
    private var program: Int = 0
    private var framebuffer: Int = 0
    /**
     * Color attachment of the framebuffer and the value draw returns; it is replaced whenever the
     * surface size changes.
     */
    private var textureId: Int = 0
    private var aPositionHandle: Int = 0
    private var aTextureCoordHandle: Int = 0
    private var sTextureHandle: Int = 0
    private lateinit var vertexBuffer: FloatBuffer
    private lateinit var textureBuffer: FloatBuffer
    /**
     * Crop size in pixels, stored by setCropSize and turned into texture margins by updateBuffers.
     */
    private var cropWidth: Int = 0
    private var cropHeight: Int = 0

    override fun release() {
        releaseFramebuffer()
        GlUtil.deleteProgram(program)
    }

    override fun initProgram() {
        // Load shader sources
        val vSource =
            """
            attribute vec4 aPosition;
            attribute vec4 aTextureCoord;
            varying vec2 vTextureCoord;
            void main(){
                gl_Position = aPosition;
                vTextureCoord = aTextureCoord.xy;
            }
            """.trimIndent()
        val fSource =
            """
            precision mediump float;
            varying vec2 vTextureCoord;
            uniform sampler2D sTexture;

            void main(){
                gl_FragColor = texture2D(sTexture, vTextureCoord);
            }
            """.trimIndent()
        program = GlUtil.createProgram(vSource, fSource)

        // Get the location of attributes and uniforms
        aPositionHandle = GLES20.glGetAttribLocation(program, "aPosition")
        GlUtil.checkLocation(aPositionHandle, "aPosition")

        aTextureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord")
        GlUtil.checkLocation(aTextureCoordHandle, "aTextureCoord")

        sTextureHandle = GLES20.glGetUniformLocation(program, "sTexture")
        GlUtil.checkLocation(sTextureHandle, "sTexture")

        // Compute the vertex and texture coordinates
        updateBuffers()
    }

    // Draw the input texture into the framebuffer
    override fun draw(texture: Int, matrix: FloatArray?): Int {
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight)
        GlUtil.checkGlError("glViewport")

        // Binding this filter's framebuffer first makes the clear and the quad draw land in
        // textureId rather than the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer)
        GlUtil.checkGlError("glBindFramebuffer")

        // Draw black background
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        GLES20.glUseProgram(program)
        GlUtil.checkGlError("glUseProgram")

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GlUtil.checkGlError("glActiveTexture")

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GlUtil.checkGlError("glBindTexture")

        GLES20.glUniform1i(sTextureHandle, 0)
        GlUtil.checkGlError("glUniform1i")

        drawQuad()

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GlUtil.checkGlError("glBindTexture")

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GlUtil.checkGlError("glBindFramebuffer")

        // Returns this filter's own output texture, not the input, so callers read the cropped
        // result from it.
        return textureId
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        Logger2.debug("APACropFilter", "onSurfaceSizeChange:$width x $height")

        viewportWidth = width
        viewportHeight = height

        // The framebuffer is rebuilt at every size change, and the coordinates are recomputed
        // because the crop factors depend on the new viewport.
        createFramebuffer(width, height)
        GlUtil.checkGlError("createFBO")

        updateBuffers()
    }

    fun drawQuad() {
        // Pass in the vertex position information
        GLES20.glEnableVertexAttribArray(aPositionHandle)
        GLES20.glVertexAttribPointer(
            aPositionHandle, 2,
            GLES20.GL_FLOAT, false,
            0, vertexBuffer
        )

        // Pass in the texture coordinate information
        GLES20.glEnableVertexAttribArray(aTextureCoordHandle)
        // The shader declares aTextureCoord as vec4; with two components supplied, GL fills z with
        // 0 and w with 1, and only .xy is used.
        GLES20.glVertexAttribPointer(
            aTextureCoordHandle, 2,
            GLES20.GL_FLOAT, false,
            0, textureBuffer
        )

        // A four-vertex triangle strip in the order bottom-left, bottom-right, top-left, top-right
        // draws the two triangles of a full-viewport quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    // Method to create the framebuffer
    fun createFramebuffer(width: Int, height: Int) {
        // The old texture and framebuffer are deleted first, so a resize does not keep the
        // previous allocation.
        releaseFramebuffer()
        val buf = IntArray(1)

        // Create texture
        GlUtil.createTexture(buf, width, height)
        textureId = buf[0]

        // Create framebuffer
        GlUtil.generateFramebuffers(buf)
        framebuffer = buf[0]

        // Attach the texture to the framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer)
        GlUtil.checkGlError("glBindFramebuffer")

        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, textureId, 0
        )
        GlUtil.checkGlError("glFramebufferTexture2D")

        // Check the framebuffer status
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw RuntimeException("framebuffer not complete:$status")
        }

        // Unbind the framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GlUtil.checkGlError("prepareFramebuffer done")
    }

    // Method to release the framebuffer and texture
    fun releaseFramebuffer() {
        GlUtil.deleteTexture(textureId)
        GlUtil.deleteFramebuffers(framebuffer)
        GlUtil.checkGlError("releaseFBO")
    }

    // 设置裁剪区域大小
    fun setCropSize(width: Int, height: Int) {
        cropWidth = width
        cropHeight = height
    }

    // Method to update the buffers based on the new settings
    fun updateBuffers() {
        // Each factor is the fraction trimmed from each side. E.g. a 1920x1080 viewport with a
        // 240x135 crop gives 0.125 on both axes, so texture coordinates run from 0.125 to 0.875
        // and the middle 75% of the input is stretched over the output.
        val cropFactorX = cropWidth / viewportWidth.toFloat()
        // With the viewport still 0, as when initProgram runs before onSurfaceChanged, these
        // divisions yield NaN or infinity, so the coordinates are meaningful only after a size is
        // set.
        val cropFactorY = cropHeight / viewportHeight.toFloat()

        // Compute vertex buffer
        val vertex = floatArrayOf(
            -1f, -1f, // bottom left
            1f, -1f, // bottom right
            -1f, 1f, // top left
            1f, 1f // top right
        )
        vertexBuffer = GlUtil.createFloatBuffer(vertex)

        // Compute texture buffer
        val tex = floatArrayOf(
            cropFactorX, cropFactorY,
            1f - cropFactorX, cropFactorY,
            cropFactorX, 1f - cropFactorY,
            1f - cropFactorX, 1f - cropFactorY
        )
        // Vertices and texture coordinates share the same corner order, so each corner of the quad
        // samples the matching trimmed corner of the input.
        textureBuffer = GlUtil.createFloatBuffer(tex)
    }

    companion object
}
