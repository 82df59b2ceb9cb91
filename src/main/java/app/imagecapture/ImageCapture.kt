/*
 * A frame-extraction engine bound to one video at a time. Callers configure it with a video and an
 * output folder, may set the allowed window, and extract frames at absolute epoch moments. They
 * release it before configuring the next video.
 */
package app.imagecapture

import com.pelreza.lib_yrffmpeg.entity.ImageExtractResult

/**
 * 抽图引擎: cuts still frames out of one recording at a time. configure opens a video and the folder its images
 * go to, extractImage saves the frame at a moment of it, release closes it before the next video.
 */
interface ImageCapture {

    /** Opens the video at [videoPath]; images are written to [outputDir]. False when the video can't be read. */
    fun configure(videoPath: String, outputDir: String): Boolean

    /** The order's threshold: how far (ms) before and after the wanted moment a frame may lie. */
    fun setSize(min: Int, max: Int)

    /**
     * Saves the frame nearest to [timestamp] of the video that started at [videoStartTime] (both epoch ms);
     * the result's actualDelta is the frame's place in the video (ms).
     */
    fun extractImage(videoStartTime: Long, timestamp: Long): ImageExtractResult

    /**
     * Frees the open video, so configure must run again before the next extraction.
     */
    fun release()
}
