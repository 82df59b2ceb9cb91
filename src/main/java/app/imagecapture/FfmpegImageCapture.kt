/*
 * Every call goes to the shared manager instance, so all captures share its configuration and its
 * release. extractImage turns the absolute timestamp into an offset into the video: a start of
 * 1000 and a timestamp of 4500 give 3500.
 */
package app.imagecapture

import com.pelreza.lib_yrffmpeg.entity.ImageExtractResult
import ffmpeg.FFmpegManager

/**
 * The FFmpeg engine (devices below Android 12L): the app's FFmpegManager seeks and saves the frame.
 */
class FfmpegImageCapture : ImageCapture {

    private val manager: FFmpegManager
        get() = FFmpegManager.getInstance()

    override fun configure(videoPath: String, outputDir: String): Boolean = manager.configure(videoPath, outputDir)

    override fun setSize(min: Int, max: Int) = manager.configureThresholdOffset(min, max)

    override fun extractImage(videoStartTime: Long, timestamp: Long): ImageExtractResult =
        manager.extractImage(timestamp - videoStartTime)

    override fun release() = manager.release()
}
