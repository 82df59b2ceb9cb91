/*
 * Copies a regular 2D texture into a framebuffer of its own in four pieces. Each quarter of the
 * texture goes to the same quarter of the output, with its own per-quadrant rotation of 0, 90, 180
 * or 270 degrees. The caller first runs initProgram to compile a plain copy shader and create the
 * empty buffer arrays. Next, onSurfaceChanged sizes the framebuffer and builds the four vertex and
 * texture buffer pairs from quadrantAngles. Finally, draw clears the output to opaque black, draws
 * each quadrant as a four-vertex strip, and returns the output texture.
 */
package filter

import android.opengl.GLES20
import java.nio.FloatBuffer
import app.camera2.GlUtil
import log.Logger2

/**
 * Description: 内容旋转
 */
class RotateFilter : GLFilter {
    /**
     * Set by onSurfaceChanged and used both for the viewport and for the size of the output
     * texture.
     */
    private var width: Int = 0
    private var height: Int = 0
    /**
     * The program and the attribute and sampler locations come from initProgram. The framebuffer
     * and output texture come from onSurfaceChanged.
     */
    private var program = 0
    private var framebuffer = 0
    private var outputTexture = 0

    private var positionLocation = 0
    private var textureCoordLocation = 0
    private var textureLocation = 0

    // 每个象限一个旋转角度
    private val quadrantAngles: IntArray = IntArray(4)
    /**
     * Index i holds quadrant i. Entries stay null until onSurfaceChanged fills them, and
     * drawQuadrants skips a quadrant while either of its buffers is null.
     */
    private lateinit var quadrantVertexBuffers: Array<FloatBuffer?>
    private lateinit var quadrantTextureBuffers: Array<FloatBuffer?>

    /**
     * Frees the output framebuffer, its texture and the program, which needs the GL context that
     * created them.
     */
    override fun release() {
        releaseFramebuffer()
        GlUtil.deleteProgram(program)
    }

    /**
     * The arrays are created here, so this must run before onSurfaceChanged, which writes into
     * them.
     */
    override fun initProgram() {
        quadrantVertexBuffers = arrayOfNulls(4)
        quadrantTextureBuffers = arrayOfNulls(4)
        val vPosition = "aPosition"
        val vTextureCoord = "aTextureCoord"
        val vSampler = "sTexture"
        // Unlike the exposure filter, there is no texture matrix here, so the matrix argument of
        // draw is never used.
        val vs =
            ("""
            attribute vec4 $vPosition;
            attribute vec4 $vTextureCoord;
            varying vec2 vTextureCoord;
            void main(){
                gl_Position = $vPosition;
                vTextureCoord = $vTextureCoord.xy;
            }
            """.trimIndent())
        // The sampler is sampler2D, so the input has to be a GL_TEXTURE_2D texture, not an
        // external OES one.
        val fs =
            ("""
            precision mediump float;
            varying vec2 vTextureCoord;
            uniform sampler2D $vSampler;

            void main(){
                gl_FragColor = texture2D($vSampler, vTextureCoord);
            }
            """.trimIndent())
        program = GlUtil.createProgram(vs, fs)
        positionLocation = GLES20.glGetAttribLocation(program, vPosition)
        GlUtil.checkLocation(positionLocation, vPosition)
        textureCoordLocation = GLES20.glGetAttribLocation(program, vTextureCoord)
        GlUtil.checkLocation(textureCoordLocation, vTextureCoord)
        textureLocation = GLES20.glGetUniformLocation(program, vSampler)
        GlUtil.checkLocation(textureLocation, vSampler)
    }

    /**
     * There is no size check here. Before onSurfaceChanged, every quadrant is skipped because its
     * buffers are still null.
     */
    override fun draw(texture: Int, matrix: FloatArray?): Int {
        GLES20.glViewport(0, 0, this.width, this.height)
        GlUtil.checkGlError("glViewport")
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer)
        GlUtil.checkGlError("glBindFramebuffer")
        // Clearing to opaque black first means any area a quadrant does not cover comes out black
        // instead of showing the last frame.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(this.program)
        GlUtil.checkGlError("glUseProgram")
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GlUtil.checkGlError("glActiveTexture")
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GlUtil.checkGlError("glBindTexture")
        GLES20.glUniform1i(this.textureLocation, 0)
        GlUtil.checkGlError("glUniform1i")
        this.drawQuadrants()
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GlUtil.checkGlError("glBindTexture")
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GlUtil.checkGlError("glBindFramebuffer")
        return this.outputTexture
    }

    /**
     * The quadrant buffers are rebuilt after the framebuffer, reading quadrantAngles as they are
     * at this moment.
     */
    override fun onSurfaceChanged(width: Int, height: Int) {
        Logger2.debug("APARotateFilter", "onSurfaceSizeChange:$width$height")
        this.width = width
        this.height = height
        this.prepareFramebuffer(width, height)
        GlUtil.checkGlError("createFBO")
        this.prepareQuadrantBuffers()
    }

    /**
     * Returns the four corners of one clip-space quadrant in triangle-strip order, rotated so the
     * fixed texture order (l,b), (r,b), (l,t), (r,t) lands turned by the given angle. Any angle
     * other than 90, 180 or 270, such as 45, falls back to the unrotated order.
     */
    private fun quadrantVertices(
        left: Float,
        right: Float,
        bottom: Float,
        top: Float,
        angle: Int
    ): FloatArray {
        return when (angle) {
            0 -> floatArrayOf(
                left, bottom,
                right, bottom,
                left, top,
                right, top
            )

            // Texture bottom-left goes to screen bottom-right and texture bottom-right to screen
            // top-right, which is a quarter turn counterclockwise with y pointing up.
            90 -> floatArrayOf(
                right, bottom,
                right, top,
                left, bottom,
                left, top
            )

            // Texture bottom-left goes to screen top-right, a half turn.
            180 -> floatArrayOf(
                right, top,
                left, top,
                right, bottom,
                left, bottom
            )

            // Texture bottom-left goes to screen top-left and texture bottom-right to screen
            // bottom-left, a quarter turn clockwise.
            270 -> floatArrayOf(
                left, top,
                left, bottom,
                right, top,
                right, bottom
            )

            else -> floatArrayOf(
                left, bottom,
                right, bottom,
                left, top,
                right, top
            )
        }
    }

    /**
     * The attribute pointers are rebound for every quadrant, because each one draws from its own
     * buffers.
     */
    private fun drawQuadrants() {
        for (i in 0..3) {
            val vertexBuffer = quadrantVertexBuffers[i]
            val textureBuffer = quadrantTextureBuffers[i]
            if (vertexBuffer == null || textureBuffer == null) continue
            GLES20.glEnableVertexAttribArray(this.positionLocation)
            GLES20.glVertexAttribPointer(
                this.positionLocation,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                vertexBuffer
            )
            GLES20.glEnableVertexAttribArray(

                this.textureCoordLocation
            )
            GLES20.glVertexAttribPointer(
                this.textureCoordLocation,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                textureBuffer
            )
            GLES20.glDrawArrays(
                GLES20.GL_TRIANGLE_STRIP,
                0,
                4
            )
        }
    }

    /**
     * The old framebuffer is released first. A new texture of w by h is then attached as colour
     * attachment 0, and incompleteness throws before any draw uses it.
     */
    private fun prepareFramebuffer(w: Int, h: Int) {
        releaseFramebuffer()
        val tex = IntArray(1)
        GlUtil.createTexture(tex, w, h)
        outputTexture = tex[0]
        val fb = IntArray(1)
        GlUtil.generateFramebuffers(fb)
        framebuffer = fb[0]
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer)
        GlUtil.checkGlError("glBindFramebuffer")

        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, outputTexture, 0
        )
        GlUtil.checkGlError("glFramebufferTexture2D")
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw RuntimeException("framebuffer not complete:$status")
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GlUtil.checkGlError("prepareFramebuffer done")
    }

    private fun prepareQuadrantBuffers() {
        // Texture quadrant 0 is u 0..0.5, v 0.5..1, and it matches vertex quadrant 0 below (x
        // -1..0, y 0..1). So at angle 0, every quadrant copies in place.
        quadrantTextureBuffers[0] = GlUtil.createFloatBuffer(
            floatArrayOf(0f, 0.5f, 0.5f, 0.5f, 0f, 1f, 0.5f, 1f)
        )
        quadrantTextureBuffers[1] = GlUtil.createFloatBuffer(
            floatArrayOf(0.5f, 0.5f, 1.0f, 0.5f, 0.5f, 1f, 1f, 1f)
        )
        quadrantTextureBuffers[2] = GlUtil.createFloatBuffer(
            floatArrayOf(0f, 0f, 0.5f, 0f, 0f, 0.5f, 0.5f, 0.5f)
        )
        quadrantTextureBuffers[3] = GlUtil.createFloatBuffer(
            floatArrayOf(0.5f, 0f, 1f, 0f, 0.5f, 0.5f, 1f, 0.5f)
        )
        // The arguments are in the order left, right, bottom, top. Quadrants 0 and 1 are the upper
        // half (y 0..1), and quadrants 2 and 3 are the lower half.
        quadrantVertexBuffers[0] = GlUtil.createFloatBuffer(
            quadrantVertices(
                -1f, 0f, 0f, 1f,
                quadrantAngles[0]
            )
        )
        quadrantVertexBuffers[1] = GlUtil.createFloatBuffer(
            quadrantVertices(
                0f, 1f, 0f, 1f,
                quadrantAngles[1]
            )
        )
        quadrantVertexBuffers[2] = GlUtil.createFloatBuffer(
            quadrantVertices(
                -1f, 0f, -1f, 0f,
                quadrantAngles[2]
            )
        )
        quadrantVertexBuffers[3] = GlUtil.createFloatBuffer(
            quadrantVertices(
                0f, 1f, -1f, 0f,
                quadrantAngles[3]
            )
        )
    }

    /**
     * Called at the start of each rebuild and from release.
     */
    private fun releaseFramebuffer() {
        GlUtil.deleteTexture(outputTexture)
        GlUtil.deleteFramebuffers(framebuffer)
        GlUtil.checkGlError("releaseFBO")
    }

}
