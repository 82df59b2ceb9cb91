/*
 * Same scaling rule as the thumbnail helper, but on a retriever the caller owns, so opening and
 * releasing it stay with the caller.
 */
package app.media

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

/** The retriever's frame at its default time, scaled down to maxWidth when it is wider; null when none can be read. */
fun MediaMetadataRetriever.getScaledVideoFrame(maxWidth: Int): Bitmap? {
    val frame = frameAtTime ?: return null
    if (frame.width <= maxWidth) return frame
    return Bitmap.createScaledBitmap(frame, maxWidth, frame.height * maxWidth / frame.width, true)
        .also { if (it !== frame) frame.recycle() }
}
