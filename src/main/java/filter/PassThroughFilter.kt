/*
 * No-op GLFilter: draw returns the input texture id and ignores the matrix, and no method makes a
 * GL call.
 */
package filter

/**
 * Leaves the picture as it is: the texture it is given is the one it hands on down the chain.
 */
class PassThroughFilter : GLFilter {

    override fun initProgram() {
    }

    override fun draw(texture: Int, matrix: FloatArray?): Int = texture

    override fun onSurfaceChanged(width: Int, height: Int) {
    }

    override fun release() {
    }
}
