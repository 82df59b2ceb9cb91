/*
 * Thin wrappers over GLES20 that must run on a thread with a current GL context. Shader source,
 * for example text from readRawResource, goes through compileVertexShader or
 * compileFragmentShader. The returned shader ids then go to createProgram, which links them and
 * deletes the shaders once the link succeeds. Textures and framebuffers are created by filling
 * caller-owned IntArrays in place, and later freed from those same arrays. uploadBitmapToTexture
 * builds on setupTextures and GL's texture-unit binding, leaving unit 0 unbound when it returns.
 */
package app.opengl

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

object GlUtils {

    /**
     * Every entry of textures gets a fresh name and parameters, but only textures[0] receives the
     * bitmap, at mip level 0.
     */
    fun uploadBitmapToTexture(bitmap: Bitmap, textures: IntArray, isRecycled: Boolean) {
        setupTextures(textures)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The bitmap is recycled only on request and only if it is still live, so a second recycle
        // is never attempted.
        if (isRecycled && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    fun createProgram(vararg shader: Int): Int {
        val programID = GLES20.glCreateProgram()

        shader.forEach {
            GLES20.glAttachShader(programID, it)
        }

        GLES20.glLinkProgram(programID)
        val successInfo = IntArray(1)
        GLES20.glGetProgramiv(programID, GLES20.GL_LINK_STATUS, successInfo, 0)
        // GL_LINK_STATUS is 1 (GL_TRUE) on success; anything else throws with the driver's link
        // log.
        if (successInfo[0] != 1) {
            throw IllegalStateException("link program failed : ${GLES20.glGetProgramInfoLog(programID)}")
        }

        // Reached only after a successful link; the program keeps its linked executable, so the
        // shader objects are not needed for drawing.
        shader.forEach {
            GLES20.glDeleteShader(it)
        }

        return programID
    }

    fun deleteFramebuffers(buffer: IntArray) {
        GLES20.glDeleteFramebuffers(buffer.size, buffer, 0)
    }

    fun deleteTextures(textures: IntArray) {
        GLES20.glDeleteTextures(textures.size, textures, 0)
    }

    fun createFloatBuffer(array: FloatArray): FloatBuffer {
        // Four bytes per float, so 8 floats take 32 bytes; the buffer is direct and in native
        // order so GL can read it.
        val buffer = ByteBuffer.allocateDirect(array.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(array)
        // put leaves the position at the end, so rewinding makes GL read from the first float.
        buffer.position(0)
        return buffer
    }

    fun genFramebuffers(buffer: IntArray) {
        GLES20.glGenFramebuffers(buffer.size, buffer, 0)
    }

    fun setupTextures(textures: IntArray) {
        genTextures(textures)
        textures.forEach {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, it)
            // NEAREST minification uses no mipmaps, so a single uploaded level is enough.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    fun genTextures(textures: IntArray) {
        GLES20.glGenTextures(textures.size, textures, 0)
    }

    fun compileFragmentShader(shaderCode: String): Int {
        val programId = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER)
        GLES20.glShaderSource(programId, shaderCode)
        GLES20.glCompileShader(programId)
        val successInfo = IntArray(1)
        GLES20.glGetShaderiv(programId, GLES20.GL_COMPILE_STATUS, successInfo, 0)
        // A compile status other than 1 throws with the shader info log instead of returning an
        // unusable id.
        if (successInfo[0] != 1) {
            throw IllegalStateException("load fragment shader error : ${GLES20.glGetShaderInfoLog(programId)}")
        }
        return programId
    }

    fun readRawResource(context: Context, rawRes: Int): String {
        // Kotlin's reader() decodes the resource as UTF-8 and returns its whole content as one
        // string.
        return context.resources.openRawResource(rawRes).reader().buffered().readText()
    }

    fun compileVertexShader(shaderCode: String): Int {
        val programId = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER)
        GLES20.glShaderSource(programId, shaderCode)
        GLES20.glCompileShader(programId)
        val successInfo = IntArray(1)
        GLES20.glGetShaderiv(programId, GLES20.GL_COMPILE_STATUS, successInfo, 0)
        if (successInfo[0] != 1) {
            throw IllegalStateException("load  vertex shader error : ${GLES20.glGetShaderInfoLog(programId)}")
        }
        return programId
    }

}
