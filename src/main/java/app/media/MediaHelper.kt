/*
 * Stateless media utilities built on MediaMetadataRetriever and file streams. Each retriever
 * method opens its own retriever and releases it in finally, even when reading fails.
 * copyFileWithProgress returns an Observable that copies the file when subscribed and reports
 * progress as it goes.
 */
package app.media

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import io.reactivex.Observable
import java.io.File

/** Reads and copies the app's media files. */
object MediaHelper {

    /** A playable video: the file exists and its container names a video track with a duration. */
    fun isValidVideo(path: String?): Boolean {
        if (path.isNullOrEmpty() || !File(path).isFile) return false
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            // A missing or non-numeric duration counts as 0, so the check answers false instead of
            // throwing.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) == "yes" &&
                (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L) > 0
        } catch (e: RuntimeException) {
            false
        } finally {
            retriever.release()
        }
    }

    /** The video's first frame, scaled down to maxWidth when it is wider; null when it can't be read. */
    fun getVideoThumbnail(path: String, maxWidth: Int): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            val frame = retriever.frameAtTime ?: return null
            if (frame.width <= maxWidth) return frame
            // The height keeps the aspect ratio through integer division: a 1920×1080 frame at
            // maxWidth 640 becomes 640×360.
            Bitmap.createScaledBitmap(frame, maxWidth, frame.height * maxWidth / frame.width, true)
                .also { if (it !== frame) frame.recycle() }
        } catch (e: RuntimeException) {
            null
        } finally {
            retriever.release()
        }
    }

    /** Copies sourceFilePath to targetFileName, emitting (targetFileName, percent) as it goes, ending at 100. */
    fun copyFileWithProgress(sourceFilePath: String, targetFileName: String): Observable<Pair<String, Int>> =
        Observable.create { emitter ->
            val source = File(sourceFilePath)
            val total = source.length()
            var copied = 0L
            var lastPercent = -1
            File(targetFileName).parentFile?.mkdirs()
            source.inputStream().use { input ->
                File(targetFileName).outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    // Checking disposal before each read stops the copy within one 64 KiB chunk
                    // after the subscriber disposes.
                    while (!emitter.isDisposed) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        copied += read
                        // The percent is rounded down, and repeats are suppressed. A 100 MB file
                        // copied 64 KiB at a time first reports 0 and reaches 100 only on its last
                        // chunk.
                        val percent = if (total > 0) (copied * 100 / total).toInt() else 100
                        if (percent != lastPercent) {
                            lastPercent = percent
                            emitter.onNext(targetFileName to percent)
                        }
                    }
                }
            }
            // An empty source breaks out before any progress event, so this still ends the stream
            // with 100.
            if (lastPercent != 100) emitter.onNext(targetFileName to 100)
            emitter.onComplete()
        }

    /** The system camera folder (DCIM/Camera), where the file manager exports the selected media for the gallery. */
    val cameraDir: String
        get() = File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera").absolutePath

    /** The name a media file is exported under: its own file name, which starts with its type's prefix. */
    fun generateFileName(path: String, type: Int): String = File(path).name

    /** Where the illegal-clip copy of a recording goes: beside it, "illegal_" plus its name after the type prefix. */
    fun buildVideoFileName(path: String): String {
        val file = File(path)
        // Keeps the name after the first underscore: /x/VID_123.mp4 becomes /x/illegal_123.mp4. A
        // name without an underscore is kept whole.
        return File(file.parentFile, "illegal_" + file.name.substringAfter('_')).absolutePath
    }
}
