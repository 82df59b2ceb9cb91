/*
 * Wraps one RGBA frame in a bitmap, crops off the row padding and returns whatever
 * FileUtils.saveBitmap returns.
 */
package imaging

import android.graphics.Bitmap
import android.media.Image
import app.media.FileUtils

/**
 * Saves an RGBA_8888 [image] (an ImageReader frame) as a JPEG at [path] with the given quality; false when the
 * image can't be read or the file can't be written.
 */
fun saveAsJpeg(image: Image, path: String, quality: Int): Boolean {
    val plane = image.planes[0]
    // A row may be padded past the image width, so the bitmap is as wide as a row and cropped after.
    val rowPixels = plane.rowStride / plane.pixelStride
    val rows = Bitmap.createBitmap(rowPixels, image.height, Bitmap.Config.ARGB_8888)
    rows.copyPixelsFromBuffer(plane.buffer)
    val photo = Bitmap.createBitmap(rows, 0, 0, image.width, image.height)
    if (photo !== rows) rows.recycle()
    return FileUtils.saveBitmap(photo, path, quality)
}
