/*
 * Packs a 4:2:0 Image into a tight semi-planar array. out needs at least w*h + 2*(w/2)*(h/2)
 * bytes, for example 8 + 4 = 12 for a 4x2 image.
 */
package image.export

import android.media.Image

/**
 * Copies a YUV 4:2:0 image into out as NV21: the Y rows, then V and U interleaved.
 */
fun copyPlane2(image: Image, out: ByteArray) = copyPlanes(image, out, 2, 1)

/**
 * Copies a YUV 4:2:0 image into out as NV12: the Y rows, then U and V interleaved.
 */
fun copyPlane3(image: Image, out: ByteArray) = copyPlanes(image, out, 1, 2)

// Reads each sample at its plane's row and pixel stride, so padded rows and interleaved chroma
// planes give the same packed result.
private fun copyPlanes(image: Image, out: ByteArray, first: Int, second: Int) {
    val w = image.width
    val h = image.height
    val y = image.planes[0]
    var pos = 0
    for (row in 0 until h) {
        for (col in 0 until w) {
            // Absolute get leaves the plane buffers' positions untouched.
            out[pos++] = y.buffer.get(row * y.rowStride + col * y.pixelStride)
        }
    }
    // planes[1] is U and planes[2] is V, so first=2 writes V first in each pair.
    val a = image.planes[first]
    val b = image.planes[second]
    for (row in 0 until h / 2) {
        for (col in 0 until w / 2) {
            out[pos++] = a.buffer.get(row * a.rowStride + col * a.pixelStride)
            out[pos++] = b.buffer.get(row * b.rowStride + col * b.pixelStride)
        }
    }
}
