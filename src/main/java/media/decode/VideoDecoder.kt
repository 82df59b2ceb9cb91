/*
 * Decodes the video track of a local file on a background thread and hands kept frames to a
 * listener as YUV byte arrays, downscaled when wider than a limit. The outer class holds the
 * listener and the current thread: prepare builds the thread, start runs it, and stop ends it. The
 * thread opens a MediaExtractor, starts a MediaCodec and reports the output size. It then feeds
 * samples and drains frames until end of stream or stop, and releases both in a finally block.
 * Setup and loop failures reach the listener as codes -1, -2 and -3.
 */
package media.decode

import android.media.Image
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import image.export.copyPlane2
import image.export.copyPlane3
import log.Logger2
import util.MathUtils
import app.frame.FrameThrottle
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class VideoDecoder {

    private var decoder: VideoDecodeThread? = null
    private var listener: DecodeListener? = null

    /**
     * Returns false and keeps any earlier thread when the file is missing. The listener is
     * captured here, so setListener must come before prepare to take effect.
     */
    fun prepare(path: String, fps: Int, maxWidth: Int): Boolean {
        if (!File(path).exists()) {
            return false
        }
        decoder = VideoDecodeThread(path, fps, maxWidth, listener)
        return true
    }

    fun setListener(listener: DecodeListener?) {
        this.listener = listener
    }

    /**
     * A thread starts only once, so calling start again after stop throws
     * IllegalThreadStateException unless prepare has built a new thread.
     */
    fun start() {
        decoder?.startDecoding() ?: throw IllegalStateException("is forget call prepare")
    }

    /**
     * Does nothing if prepare never succeeded, and keeps the finished thread referenced.
     */
    fun stop() {
        decoder?.stopDecoding()
    }

    private class VideoDecodeThread(
        private val path: String,
        private val fps: Int,
        private val maxWidth: Int,
        private val listener: DecodeListener?,
    ) : Thread("thread.name.video.decoder") {

        /**
         * Minimum gap between delivered frames; for example, fps 25 gives 40,000 µs. An fps of 0
         * throws ArithmeticException when the thread is built.
         */
        private val frameIntervalUs = 1000000L / fps
        private var lastFrameTimeUs = 0L
        private val timer = FrameThrottle()

        private var running = false
        private var scaler: FrameConverter? = null
        private var yuvBuffer: ByteArray? = null

        init {
            Logger2.info(TAG, "prepare:$fps,$frameIntervalUs,$maxWidth")
        }

        override fun run() {
            super.run()

            val (extractor, track) = try {
                openExtractor(path)
            } catch (e: Exception) {
                Logger2.warn(TAG, "prepare extractor failed", e)
                reportError(-1)
                return
            }
            Logger2.info(TAG, "extractor prepared:$track")

            // Sized for 4:2:0 YUV, which is one full luma plane plus two quarter-size chroma
            // planes, so 1920×1080 needs 3,110,400 bytes. It is reused for every frame.
            yuvBuffer = ByteArray(track.width * track.height * 3 / 2)

            val decoder = try {
                createDecoder(track)
            } catch (e: Exception) {
                Logger2.warn(TAG, "prepare decoder failed", e)
                reportError(-2)
                return
            }
            Logger2.info(TAG, "decoder prepared:$maxWidth")

            val outW = MathUtils.targetWidth(track.width, maxWidth)
            // Keeps the aspect ratio with integer division: if targetWidth gave 1280 for
            // 1920×1080, outH = 1080*1280/1920 = 720.
            val outH = track.height * outW / track.width

            if (track.width > maxWidth) {
                val convert = FrameConverter(track.width, track.height)
                convert.setOutputSize(outW, outH)
                scaler = convert
                Logger2.info(TAG, "prepare:${track.width} x ${track.height},compressTo $outW x $outH")
            } else {
                scaler = null
                Logger2.info(TAG, "prepare:$outW x $outH, not compress")
            }

            // 通知分辨率
            listener?.onPrepared(outW, outH)

            // onFinished also fires when stop clears running mid-loop, because the loop then exits
            // normally.
            try {
                decodeLoop(extractor, decoder)
                listener?.onFinished()
                Logger2.info(TAG, "decode finish")
            } catch (e: Exception) {
                Logger2.error(TAG, "drain failed", e)
                reportError(-3)
            } finally {
                decoder.release()
                extractor.release()
            }
        }

        /// internal

        private fun reportError(code: Int) {
            running = false
            listener?.onError(code)
        }

        private fun decodeLoop(extractor: MediaExtractor, decoder: MediaCodec) {
            val bufferInfo = MediaCodec.BufferInfo()
            var outputEOS = false
            var inputDone = false
            // Each pass offers at most one input sample and takes at most one output result, with
            // each dequeue waiting up to 10 ms, so stop is seen between passes.
            while (running && !outputEOS) {
                // input
                val inputBufferIndex = if (inputDone) -1 else decoder.dequeueInputBuffer(10_000L)
                if (inputBufferIndex >= 0) {
                    val inputBuffer = decoder.getInputBuffer(inputBufferIndex)
                    if (inputBuffer != null) {
                        inputBuffer.clear()
                        val sampleSize = extractor.readSampleData(inputBuffer, 0)
                        val presentationTimeUs = extractor.sampleTime
                        timer.pace(presentationTimeUs)
                        // A negative size means the extractor has no samples left, so an empty
                        // END_OF_STREAM buffer is queued once to let the codec flush its remaining
                        // frames.
                        if (sampleSize >= 0) {
                            decoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, 0)
                            extractor.advance()
                        } else {
                            decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        }
                    }
                }

                // output
                val status = decoder.dequeueOutputBuffer(bufferInfo, 10_000L)
                // Negative statuses are informational and only logged. Any other status is an
                // output buffer index that must be released.
                when {
                    // no output available yet
                    status == MediaCodec.INFO_TRY_AGAIN_LATER -> {
                        Logger2.info(TAG, "no output available, try again later")
                    }

                    status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
                        Logger2.info(TAG, "output buffer changed")
                    }

                    status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        Logger2.info(TAG, "output format changed")
                    }

                    status < 0 -> {
                        Logger2.warn(TAG, "uncaught error")
                    }

                    // status must be return an output buffer index
                    else -> {
                        // An empty buffer can be the final end-of-stream one, so the EOS flag is
                        // checked outside this branch.
                        if (bufferInfo.size == 0) {
                            Logger2.info(TAG, "frame is empty")
                        } else {
                            val image = decoder.getOutputImage(status)
                            val data = convertFrame(image)
                            if (data != null) {
                                val ts = bufferInfo.presentationTimeUs
                                // With fps 10 (100,000 µs), after a frame delivered at 100,000, a
                                // frame at 133,333 is skipped, and the next one delivered is the
                                // first at or after 200,000.
                                if (ts - lastFrameTimeUs >= frameIntervalUs) {
                                    listener?.onFrame(data, ts)
                                    lastFrameTimeUs = bufferInfo.presentationTimeUs
                                }
                            }
                        }
                        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            Logger2.info(TAG, "output EOS")
                            outputEOS = true
                        }
                        // Rendering is false because the codec has no output surface, and the
                        // image has already been copied out.
                        decoder.releaseOutputBuffer(status, false)
                    }
                }
            }
        }

        /**
         * Returns null, which skips the frame, when there is no image, the buffer is not yet
         * allocated, or scaling fails. Unscaled, it returns yuvBuffer itself, so each onFrame gets
         * the same array, refilled by the next frame, and a listener that keeps the data must copy
         * it.
         */
        private fun convertFrame(image: Image?): ByteArray? {
            if (image == null) {
                return null
            }
            val scaleIt = scaler
            val buffer = yuvBuffer
            if (buffer == null) {
                return null
            }
            return if (scaleIt != null) {
                copyPlane2(image, buffer)
                if (scaleIt.convert(buffer, buffer.size)) {
                    scaleIt.outputBuffer
                }
                else {
                    Logger2.warn(TAG, "convert with scale failed")
                    null
                }
            } else {
                copyPlane3(image, buffer)
                buffer
            }
        }

        fun startDecoding() {
            // running is set before the thread starts so the loop condition already holds on its
            // first check.
            running = true
            timer.reset()
            start()
            Logger2.info(TAG, "decoder started")
        }

        /**
         * Waits at most one second, so the thread may still be releasing the codec after this
         * returns.
         */
        fun stopDecoding() {
            running = false
            this.join(1000)
            Logger2.info(TAG, "decoder stopped")
        }

        companion object {

            private const val TAG = "VideoDecodeThread"

            /**
             * Requests flexible YUV 4:2:0 so getOutputImage yields planar images; this mutates the
             * track's own MediaFormat. No surface or crypto is given, so output stays in buffers.
             * The codec must be started before any dequeue call.
             */
            private fun createDecoder(info: DecodeTrackInfo): MediaCodec {
                val format = info.mediaFormat.apply {
                    setInteger(
                        MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
                    )
                }
                val codec = MediaCodec.createDecoderByType(info.mimeType)
                codec.configure(format, null, null, 0)
                codec.start()
                return codec
            }

            /**
             * Selects the first video track with positive width and height, so readSampleData
             * returns only its samples; a video track without a valid size is logged and skipped.
             * Any exception thrown here, including for a missing file, becomes error -1 in run.
             */
            private fun openExtractor(path: String): Pair<MediaExtractor, DecodeTrackInfo> {
                if (!File(path).exists()) {
                    throw FileNotFoundException("file not exist")
                }
                val extractor = MediaExtractor()
                try {
                    extractor.setDataSource(path)
                } catch (e: IOException) {
                    throw RuntimeException("set data source error", e)
                }
                // only a video track with a valid size is taken
                var track: DecodeTrackInfo? = null
                for (i in 0 until extractor.trackCount) {
                    val format = extractor.getTrackFormat(i)
                    val mime = format.getString(MediaFormat.KEY_MIME)
                    if (mime?.startsWith("video/") == true) {
                        val info = DecodeTrackInfo(i, format, mime)
                        if (info.width > 0 && info.height > 0) {
                            extractor.selectTrack(i)
                            track = info
                            break
                        }
                        Logger2.warn(TAG, "video width and height cant less than 0")
                    }
                }
                if (track == null) {
                    throw RuntimeException("unable found video track")
                }
                return Pair(extractor, track)
            }
        }

        /**
         * MediaFormat getInteger and getLong throw when a key is absent, so a track lacking width,
         * height, frame rate or duration fails openExtractor. Equality and hashing use only the
         * index, format and MIME type.
         */
        class DecodeTrackInfo(index: Int, format: MediaFormat, mime: String) {
            val trackIndex = index
            val mediaFormat = format
            val mimeType = mime
            val width = format.getInteger(MediaFormat.KEY_WIDTH)
            val height = format.getInteger(MediaFormat.KEY_HEIGHT)
            val frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE)
            val durationUs = format.getLong(MediaFormat.KEY_DURATION)

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is DecodeTrackInfo) return false

                if (trackIndex != other.trackIndex) return false
                if (mediaFormat != other.mediaFormat) return false
                if (mimeType != other.mimeType) return false

                return true
            }

            override fun hashCode(): Int {
                var result = trackIndex
                result = 31 * result + mediaFormat.hashCode()
                result = 31 * result + mimeType.hashCode()
                return result
            }

            override fun toString(): String {
                return "DecodeTrackInfo(trackIndex=$trackIndex, mediaFormat=$mediaFormat, width=$width, height=$height, fps=$frameRate, duration=$durationUs)"
            }
        }
    }

    /**
     * Every callback runs on the decoding thread. onPrepared comes once before any onFrame, and
     * the run then ends with onFinished or onError(-3); a setup failure gives only onError. The
     * timestamp passed to onFrame is in microseconds.
     */
    interface DecodeListener {

        fun onError(code: Int, msg: String = "")

        fun onPrepared(width: Int, height: Int)

        fun onFinished()

        fun onFrame(data: ByteArray, timestamp: Long)
    }
}
