/*
 * Thin wrappers over GLES20 and GlUtils, so every call must run on a thread that has a current GL
 * context. The checks throw RuntimeException, so a failed step ends the caller's setup before
 * anything is drawn with a bad handle.
 */
package app.camera2

import android.graphics.Bitmap
import android.opengl.GLES20
import app.opengl.GlUtils
import java.nio.FloatBuffer

/**
 * GL helpers for the camera filters and overlays: programs, textures, framebuffers and error checks.
 */
object GlUtil {

    fun createProgram(vertexSource: String, fragmentSource: String): Int {
        return GlUtils.createProgram(
            GlUtils.compileVertexShader(vertexSource),
            GlUtils.compileFragmentShader(fragmentSource)
        )
    }

    fun deleteProgram(program: Int) {
        GLES20.glDeleteProgram(program)
    }

    /**
     * A negative location means the name is not an active attribute or uniform of the program.
     */
    fun checkLocation(location: Int, label: String) {
        if (location < 0) {
            throw RuntimeException("Unable to locate '$label' in program")
        }
    }

    fun checkGlError(op: String) {
        // glGetError returns one stored error flag and clears it, so an earlier unchecked error
        // can be reported under this op's name.
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            // GL_INVALID_VALUE (1281) reads as "op: glError 0x501".
            throw RuntimeException("$op: glError 0x${Integer.toHexString(error)}")
        }
    }

    fun createFloatBuffer(array: FloatArray): FloatBuffer = GlUtils.createFloatBuffer(array)

    /**
     * An empty RGBA texture of width x height for a framebuffer to render into; its id goes to
     * tex[0].
     */
    fun createTexture(tex: IntArray, width: Int, height: Int) {
        GLES20.glGenTextures(1, tex, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0])
        // A null pixel pointer allocates storage with no data; the contents stay undefined until
        // something renders into the texture.
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
        )
        // Linear filtering with no mipmap mode makes the texture complete without mipmaps, and
        // edge clamping lets ES 2.0 accept sizes that are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        // Unbinds so that later texture calls cannot change this texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        checkGlError("createTexture")
    }

    /**
     * Uploads the bitmap into a new texture. Null when GL gives no texture id.
     */
    fun createTexture(bitmap: Bitmap): Int? {
        val tex = IntArray(1)
        GlUtils.uploadBitmapToTexture(bitmap, tex, false)
        checkGlError("createTexture")
        // Texture id 0 is never a generated name, so it stands for no texture.
        return tex[0].takeIf { it != 0 }
    }

    fun genTextures(textures: IntArray) = GlUtils.genTextures(textures)

    fun deleteTexture(texture: Int) {
        GLES20.glDeleteTextures(1, intArrayOf(texture), 0)
    }

    fun generateFramebuffers(framebuffers: IntArray) = GlUtils.genFramebuffers(framebuffers)

    fun deleteFramebuffers(framebuffer: Int) = GlUtils.deleteFramebuffers(intArrayOf(framebuffer))
}
