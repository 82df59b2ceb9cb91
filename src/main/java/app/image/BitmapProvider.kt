package app.image

import android.graphics.Bitmap

/**
 * Exposes a single Bitmap, or null when there is nothing new to draw.
 */
interface BitmapProvider {
    fun getBitmap(): Bitmap?
}
