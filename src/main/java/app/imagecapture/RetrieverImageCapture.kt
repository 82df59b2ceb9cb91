/*
 * Implements the extraction contract with one platform MediaMetadataRetriever, which configure,
 * extractImage and release share with the output folder as common state. configure always releases
 * the previous video first, so at most one retriever is held, and extraction works only after a
 * successful configure.
 */
package app.imagecapture

import android.media.MediaMetadataRetriever
import app.media.FileUtils
import com.pelreza.lib_yrffmpeg.entity.ImageExtractResult
import com.pelreza.lib_yrffmpeg.entity.JniExtractResult
import java.io.File

/**
 * The platform engine (Android 12L and up): MediaMetadataRetriever decodes the frame at the wanted moment
 * itself (OPTION_CLOSEST), which is saved as a JPEG named like FFmpegManager's ("<now>_<delta>.jpg").
 */
class RetrieverImageCapture : ImageCapture {

    private var retriever: MediaMetadataRetriever? = null
    private var outputDir: String? = null

    override fun configure(videoPath: String, outputDir: String): Boolean {
        // Releasing first means a failed configure also leaves the engine unconfigured, so later
        // extractions answer with the file-not-exists error.
        release()
        if (!File(videoPath).exists()) return false
        val opened = MediaMetadataRetriever()
        return try {
            opened.setDataSource(videoPath)
            File(outputDir).mkdirs()
            retriever = opened
            this.outputDir = outputDir
            true
        } catch (e: RuntimeException) {
            opened.release()
            false
        }
    }

    /** The frame at the moment itself is decoded, so it lies inside any window. */
    override fun setSize(min: Int, max: Int) {
    }

    override fun extractImage(videoStartTime: Long, timestamp: Long): ImageExtractResult {
        val source = retriever
        val dir = outputDir
        if (source == null || dir == null) return ImageExtractResult.error(ImageExtractResult.FAILED_FILE_NOT_EXITS)
        val delta = timestamp - videoStartTime
        // The retriever takes microseconds, so a frame 2,500 ms into the video is requested as
        // 2,500,000.
        val frame = source.getFrameAtTime(delta * 1000, MediaMetadataRetriever.OPTION_CLOSEST)
            ?: return ImageExtractResult.error(ImageExtractResult.FAILED_NO_SUITABLE_FRAME)
        val target = File(dir, "${System.currentTimeMillis()}_$delta.jpg")
        // Quality is 90 on the 0–100 JPEG scale. A failed save still returns the target file, with
        // the failure carried in the native result.
        val saved = FileUtils.saveBitmap(frame, target.absolutePath, 90)
        val native = if (saved) JniExtractResult().apply { this.delta = delta.toInt() }
            else JniExtractResult.failed(JniExtractResult.FAILED_SAVE_IMAGE)
        return ImageExtractResult(native, target, delta)
    }

    override fun release() {
        retriever?.release()
        retriever = null
        outputDir = null
    }
}
