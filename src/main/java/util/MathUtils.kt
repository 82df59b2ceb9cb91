/*
 * Caps a width at a maximum: targetWidth(1920, 1280) is 1280, and targetWidth(800, 1280) is 800.
 */
package util

object MathUtils {
    /**
     * The width to scale to: the source's own when it fits in maxWidth, else maxWidth.
     */
    fun targetWidth(width: Int, maxWidth: Int): Int = if (width > maxWidth) maxWidth else width
}
