/*
 * Receives RGBA frames through an ImageReader surface, converts them to NV12 on a dedicated
 * HandlerThread, and passes them to a FrameCallback at most once per 200 ms. A producer renders
 * into `surface`. Each available image is read on the handler thread: its first plane is copied
 * row by row into a packed ARGB array, converted with YuvUtil and handed to `callback`. release
 * closes the reader, stops the thread and sets a flag so that later callbacks return at once.
 */
package sentry2

import android.annotation.SuppressLint
import android.graphics.PixelFormat
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import com.pelreza.lib_video_processor.YuvUtil
import log.Logger2
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("WrongConstant")
class SentryFrameObserver(width: Int, height: Int) {

    interface FrameCallback {
        /**
         * Called on the reader thread with a newly allocated NV12 array of width*height*3/2 bytes
         * and the wall-clock time in ms.
         */
        fun onFrame(data: ByteArray, width: Int, height: Int, timestamp: Long)
    }

    private val handler: Handler
    private val imageReader: ImageReader
    private var lastFrameTime = 0L
    /**
     * Starts false and is set only by release. After that, each image callback returns before
     * acquiring an image.
     */
    private val processing = AtomicBoolean(false)

    var callback: FrameCallback? = null

    init {
        require(width > 0 && height > 0) { "width and height must be greater than 0" }
        // 启动子线程，处理 ImageReader
        val thread = HandlerThread("thread.sentry.image.reader").also { it.start() }
        handler = Handler(thread.looper)

        // Holds at most two images; acquireLatestImage below discards older queued images and
        // keeps only the newest.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2).also {
            it.setOnImageAvailableListener(FrameListener(), handler)
        }
    }

    val surface: Surface get() = imageReader.surface

    fun release() {
        Logger2.info(TAG, "release")
        try {
            // The reader is closed before the thread quits, and the join waits at most 100 ms for
            // the thread to end.
            imageReader.close()
            (handler.looper.thread as HandlerThread).apply { quit() }.join(100)
        } catch (e: Exception) {
            Logger2.error(TAG, "release error", e)
        } finally {
            processing.set(true)
        }
    }

    private inner class FrameListener : ImageReader.OnImageAvailableListener {
        override fun onImageAvailable(reader: ImageReader) {
            if (processing.get()) return

            reader.acquireLatestImage().use { image ->
                try {
                    val now = System.currentTimeMillis()
                    // This return leaves the whole callback while use still closes the image. For
                    // example, with the last frame at 1000 and now at 1150, the frame is dropped.
                    if (now - lastFrameTime < 200) return
                    val width = image.width
                    val height = image.height
                    // NV12 takes 1.5 bytes per pixel, so 4 by 2 pixels need 12 bytes.
                    val yuv = ByteArray(width * height * 3 / 2)
                    val argb = ByteArray(width * height * 4)

                    // Reads width*4 bytes from each row of the first plane, skipping row padding.
                    val plane = image.planes[0]
                    val buffer = plane.buffer
                    val rowStride = plane.rowStride
                    for (row in 0 until height) {
                        // For example, width 100 with rowStride 448 starts each row at row*448 and
                        // copies 400 bytes.
                        buffer.position(row * rowStride)
                        buffer.get(argb, row * width * 4, width * 4)
                    }

                    val ret = YuvUtil.argbToNv12(argb, width, height, yuv)

                    if (ret < 0) {
                        // Caught below, so lastFrameTime is not advanced and the next image is
                        // tried again.
                        throw RuntimeException("argb to nv12 failed($ret)")
                    }

                    lastFrameTime = now
                    callback?.onFrame(yuv, width, height, now)
                } catch (e: Exception) {
                    Logger2.error(TAG, "convert argb failed", e)
                }
            }
        }
    }

    companion object {
        private const val TAG = "SentryFrameObserver"
    }
}
