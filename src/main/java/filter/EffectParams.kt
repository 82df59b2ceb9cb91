/*
 * Runs a camera frame from an external OES texture through one shader pass that applies exposure
 * and optional 3x3 sharpening, drawn into a framebuffer this class owns. The caller runs
 * initProgram on the GL thread to compile the shaders and fix the vertex order from the angle.
 * Next comes onSurfaceChanged, which sizes and builds the output framebuffer. Only then does draw
 * produce output. Until the size is known, draw hands back the input texture untouched. Each draw
 * reads exposure and sharpness afresh, but the angle is baked into the vertex buffer, so it takes
 * effect only when initProgram runs again.
 */
package filter

import android.opengl.GLES11Ext
import android.opengl.GLES20
import java.nio.FloatBuffer
import app.camera2.GlUtil
import log.Logger2

/**
 * With the defaults, the shader's exposure factor is 2^0 = 1 and sharpening is skipped, so the
 * output is an unrotated copy of the input.
 */
class EffectParams(
    private var angle: Int = 0,
    private var exposure: Float = 0f,
    private var sharpness: Float = 0f,
) : GLFilter {

    companion object {
        /**
         * The weights sum to 1 (5 - 4), so on a flat area the weighted sum equals the centre
         * colour and only edges are boosted. The shader reads the weights row-major as kernel[i *
         * 3 + j].
         */
        val sharpenKernel = floatArrayOf(
            0.0f, -1.0f, 0.0f,
            -1.0f, 5.0f, -1.0f,
            0.0f, -1.0f, 0.0f
        )
    }

    /**
     * Zero here means onSurfaceChanged has not run yet; isPrepared relies on this to make draw
     * pass the input through.
     */
    private var width = 0
    private var height = 0

    /**
     * Both buffers are built in initProgram and are read by every draw call.
     */
    private lateinit var mVertexBuffer: FloatBuffer
    private lateinit var mTextureBuffer: FloatBuffer

    /**
     * These locations are looked up once in initProgram and are only valid for the program created
     * there.
     */
    private var program = 0
    private var positionLocation = 0
    private var textureCoordLocation = 0
    private var texMatrixLocation = 0
    private var textureLocation = 0
    private var exposureLocation = 0
    private var textureWidthLocation = 0
    private var textureHeightLocation = 0
    private var sharpnessLocation = 0
    private var sharpenKernelLocation = 0

    /**
     * The framebuffer and its colour texture are rebuilt on every onSurfaceChanged. The texture
     * draw returns is the same object each frame and is overwritten by the next draw.
     */
    private var framebuffer = 0
    private var outputTexture = 0

    /**
     * Deletes the output texture, framebuffer and program, so it has to run while the GL context
     * that created them is still current.
     */
    override fun release() {
        releaseFramebuffer()
        GlUtil.deleteProgram(program)
    }

    override fun initProgram() {
        // Only this remainder picks the branch. For example, 400 gives 40, which takes the else
        // branch, and 100 takes the 45..134 branch.
        val realAngle = this.angle % 360
        // Each branch lists the same four clip-space corners in a different order. Paired with the
        // fixed texture coordinates below, this decides which screen corner texture (0,0) lands
        // on, for example (1,1) in the else branch and (-1,1) for 45..134.
        val vertexFloatArray = when {
            realAngle in 45..134 -> {
                floatArrayOf(
                    -1f, 1f,
                    -1f, -1f,
                    1f, 1f,
                    1f, -1f
                )
            }

            realAngle in 135..224 -> {
                floatArrayOf(
                    -1f, -1f,
                    1f, -1f,
                    -1f, 1f,
                    1f, 1f
                )
            }

            realAngle in 225..314 -> {
                floatArrayOf(
                    1f, -1f,
                    1f, 1f,
                    -1f, -1f,
                    -1f, 1f
                )
            }

            else -> {
                floatArrayOf(
                    1f, 1f,
                    -1f, 1f,
                    1f, -1f,
                    -1f, -1f
                )
            }
        }
        mVertexBuffer = GlUtil.createFloatBuffer(vertexFloatArray)
        // The fixed texture order is (0,0), (0,1), (1,0), (1,1), matched one to one with the four
        // vertex pairs above.
        val textureFloatArray = floatArrayOf(
            0f, 0f,
            0f, 1f,
            1f, 0f,
            1f, 1f
        )
        mTextureBuffer = GlUtil.createFloatBuffer(textureFloatArray)
        val vPosition = "aPosition"
        val vTextureCoord = "aTextureCoord"
        val vTextureMatrix = "uTexMatrix"
        val vSampler = "sTexture"
        val vExposure = "uExposure"
        val vTextureWidth = "uTextureWidth"
        val vTextureHeight = "uTextureHeight"
        val vSharpness = "uSharpness"
        val vSharpenKernel = "uSharpnessKernel"
        // The texture matrix from draw is applied to the texture coordinate, so any transform the
        // caller passes in is applied here.
        val vs = """
            attribute vec4 $vPosition;
            attribute vec4 $vTextureCoord;
            uniform mat4 $vTextureMatrix;
            varying vec2 vTextureCoord;
            void main(){
                gl_Position = $vPosition;
                vTextureCoord = ($vTextureMatrix * $vTextureCoord).xy;
            }
            """.trimIndent()
        // The uniform names written into this string must match the names used in the location
        // lookups below, or checkLocation is handed a missing location.
        val fs = """
            #extension GL_OES_EGL_image_external : require
            precision mediump float;
            varying vec2 vTextureCoord;
            uniform samplerExternalOES $vSampler;
            uniform float $vExposure;
            uniform float $vSharpness; // 锐化强度 (0.0 - 1.0)
            uniform float $vSharpenKernel[9];  // 3x3 卷积核
            uniform float $vTextureWidth;
            uniform float $vTextureHeight;

            void main(){
                vec4 baseColor = texture2D($vSampler, vTextureCoord);
                vec4 processedColor = baseColor;

                // 1. 曝光调整
                // 将 -1 到 1 的范围映射到 0.5 到 2 的范围，或者更适合你的曝光控制
                // 确保 exposureFactor 始终为正值
                float exposureFactor = pow(2.0, $vExposure); 
                processedColor.rgb = processedColor.rgb * exposureFactor;

                // 2. 锐化处理 (仅当锐化强度大于0且纹理尺寸有效时执行)
                if ($vSharpness > 0.0 && $vTextureWidth > 0.0 && $vTextureHeight > 0.0){
                    vec2 texelSize = vec2(1.0 / $vTextureWidth, 1.0 / $vTextureHeight);
                    vec4 sharpColor = vec4(0.0); // 用于存储锐化后的颜色

                    // 遍历 3x3 卷积核，计算每个像素的加权和
                    // i 和 j 从 0 到 2，对应 kernel 数组的索引
                    // 纹理偏移量计算为 (-1, 0, 1) * texelSize
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 3; j++) {
                            // 计算当前采样点的纹理偏移
                            // kernelOffset 映射 i,j 到 (-1, 0, 1)
                            vec2 offset = vec2(float(j - 1) * texelSize.x, float(i - 1) * texelSize.y);
                            // 采样周围像素并乘以对应的卷积核权重
                            sharpColor += texture2D($vSampler, vTextureCoord + offset) * $vSharpenKernel[i * 3 + j];
                        }
                    }
                    
                    // 3. 颜色范围限制 (Clamp)
                    // 锐化后的颜色可能会超出 [0, 1] 范围，需要进行钳制，防止光带
                    // 采样的是未曝光的原始颜色，先乘以同一曝光系数，混合后曝光才不会丢失
                    sharpColor = clamp(sharpColor * exposureFactor, 0.0, 1.0);

                    // 4. 混合锐化结果与曝光调整后的颜色
                    // $vSharpness 控制锐化效果的混合强度
                    // processedColor 已经是曝光调整后的颜色
                    processedColor.rgb = mix(processedColor.rgb, sharpColor.rgb, $vSharpness);
                }
                
                // 5. 最终输出颜色（可选：再次钳制，确保在 [0,1] 范围内）
                gl_FragColor = clamp(processedColor, 0.0, 1.0);
            }
            """.trimIndent()
        program = GlUtil.createProgram(vs, fs)
        positionLocation = GLES20.glGetAttribLocation(program, vPosition)
        GlUtil.checkLocation(positionLocation, vPosition)
        textureCoordLocation = GLES20.glGetAttribLocation(program, vTextureCoord)
        GlUtil.checkLocation(textureCoordLocation, vTextureCoord)
        texMatrixLocation = GLES20.glGetUniformLocation(program, vTextureMatrix)
        GlUtil.checkLocation(texMatrixLocation, vTextureMatrix)
        textureLocation = GLES20.glGetUniformLocation(program, vSampler)
        GlUtil.checkLocation(textureLocation, vSampler)

        exposureLocation = GLES20.glGetUniformLocation(program, vExposure)
        GlUtil.checkLocation(exposureLocation, vExposure)
        textureWidthLocation = GLES20.glGetUniformLocation(program, vTextureWidth)
        GlUtil.checkLocation(textureWidthLocation, vTextureWidth)
        textureHeightLocation = GLES20.glGetUniformLocation(program, vTextureHeight)
        GlUtil.checkLocation(textureHeightLocation, vTextureHeight)
        sharpnessLocation = GLES20.glGetUniformLocation(program, vSharpness)
        GlUtil.checkLocation(sharpnessLocation, vSharpness)
        sharpenKernelLocation = GLES20.glGetUniformLocation(program, vSharpenKernel)
        GlUtil.checkLocation(sharpenKernelLocation, vSharpenKernel)
    }

    override fun draw(texture: Int, matrix: FloatArray?): Int {
        if (this.isPrepared().not()) {
            Logger2.warn(
                "CameraFilter",
                "onDrawFrame: is not prepared!!!"
            )
            return texture
        }
        // The viewport has to match the framebuffer size set in onSurfaceChanged, so that the
        // whole output texture is covered.
        GLES20.glViewport(0, 0, this.width, this.height)
        GlUtil.checkGlError("glViewport")
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer)
        GlUtil.checkGlError("glBindFramebuffer")
        GLES20.glUseProgram(this.program)
        GlUtil.checkGlError("glUseProgram")
        // The caller's matrix goes to uTexMatrix and is used for this frame only.
        GLES20.glUniformMatrix4fv(this.texMatrixLocation, 1, false, matrix, 0)
        GlUtil.checkGlError("glUniformMatrix4fv")
        GLES20.glEnableVertexAttribArray(this.positionLocation)
        GlUtil.checkGlError("glEnableVertexAttribArray")
        GLES20.glVertexAttribPointer(
            this.positionLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            this.mVertexBuffer
        )
        GlUtil.checkGlError("glVertexAttribPointer")
        GLES20.glEnableVertexAttribArray(

            this.textureCoordLocation
        )
        GlUtil.checkGlError("glEnableVertexAttribArray")
        GLES20.glVertexAttribPointer(
            this.textureCoordLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            this.mTextureBuffer
        )
        GlUtil.checkGlError("glVertexAttribPointer")
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GlUtil.checkGlError("glActiveTexture")
        // The input is sampled as an external OES texture on unit 0, and the next line points the
        // sampler uniform at that unit.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture)
        GlUtil.checkGlError("glBindTexture")
        GLES20.glUniform1i(this.textureLocation, 0)
        GlUtil.checkGlError("glUniform1i")
        GLES20.glUniform1f(this.exposureLocation, this.exposure)
        GlUtil.checkGlError("glUniform1f")
        // The size is sent as floats so the shader can step one texel. For a width of 1920, each
        // horizontal step is 1/1920.
        GLES20.glUniform1f(this.textureWidthLocation, width * 1.0f)
        GLES20.glUniform1f(this.textureHeightLocation, height * 1.0f)
        GLES20.glUniform1f(this.sharpnessLocation, this.sharpness)
        GLES20.glUniform1fv(
            this.sharpenKernelLocation,
            9,
            sharpenKernel,
            0
        );
        // A four-vertex triangle strip makes two triangles that fill the viewport.
        GLES20.glDrawArrays(
            GLES20.GL_TRIANGLE_STRIP,
            0,
            4
        )
        GlUtil.checkGlError("glDrawArrays")
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
        GlUtil.checkGlError("glBindTexture")
        // The default framebuffer is restored so that later GL drawing does not land in this
        // filter's output texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GlUtil.checkGlError("glBindFramebuffer")
        return this.outputTexture
    }

    /**
     * The same size serves both the viewport and the shader's texel step, and the output
     * framebuffer is rebuilt to match it.
     */
    override fun onSurfaceChanged(width: Int, height: Int) {
        Logger2.debug("CameraFilter", "onSurfaceChange:$width$height")
        this.width = width
        this.height = height
        this.prepareFramebuffer(width, height)
        GlUtil.checkGlError("createFBO")
    }

    /**
     * The value is only stored here. The vertex order is chosen from it the next time initProgram
     * runs.
     */
    fun setAngle(angle: Int) {
        if (angle < 0) throw IllegalArgumentException("angle cant be negative")
        this.angle = angle
    }

    /**
     * The shader turns this value into a factor of 2^exposure, so -1..1 becomes 0.5..2, and 0.5
     * gives about 1.41. Because draw uploads it each frame, the change shows on the next frame.
     */
    fun setExposure(exposure: Float) {
        if (exposure < -1 || exposure > 1)
            throw IllegalArgumentException("exposure must be between -1 and 1")
        this.exposure = exposure
    }

    /**
     * The shader uses this value as the mix weight between the exposed colour and the sharpened
     * colour. 0 skips sharpening and 1 uses the sharpened result alone.
     */
    fun setSharpness(sharpness: Float) {
        if (sharpness < 0 || sharpness > 1)
            throw IllegalArgumentException("sharpness must be between 0 and 1")
        this.sharpness = sharpness
    }

    private fun isPrepared(): Boolean {
        return this.width != 0 && this.height != 0
    }

    /**
     * The previous framebuffer and texture are freed first, so a resize replaces them rather than
     * keeping both.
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
        // An incomplete framebuffer throws here, before the framebuffer is ever used for drawing.
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw RuntimeException("framebuffer not complete:$status")
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GlUtil.checkGlError("prepareFramebuffer done")
    }

    /**
     * Called at the start of every rebuild and from release.
     */
    private fun releaseFramebuffer() {
        GlUtil.deleteTexture(outputTexture)
        GlUtil.deleteFramebuffers(framebuffer)
        GlUtil.checkGlError("releaseFBO")
    }

}
