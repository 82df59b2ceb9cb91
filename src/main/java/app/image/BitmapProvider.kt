package app.image

import android.graphics.Bitmap

/**
 * Exposes a single Bitmap through a read-only property.
 */
interface BitmapProvider {
    val bitmap: Bitmap
}
