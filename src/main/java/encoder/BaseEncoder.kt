package encoder

import android.media.MediaCodec
import android.media.MediaCodec.BufferInfo
import android.media.MediaFormat
import java.io.IOException
import log.Logger2

/**
 * Base class for media encoders that provides common functionality for codec management
 * and buffer handling.
 *
 * This abstract class implements core encoding operations while requiring subclasses to
 * implement creation of specific codec implementations. It handles buffer draining,
 * format changes, and provides a consistent interface for encoder lifecycle management.
 *
 * @property logTag2 Tag used for logging, combining the provided tag with "BaseEncoder"
 * @constructor Creates an encoder with the specified log tag prefix
 */
abstract class BaseEncoder(tag: String) {
    /** Tag used for consistent logging across encoder operations */
    private val logTag2 = "${tag}BaseEncoder"

    /** Current running state of the encoder */
    private var running = false

    /** Indicates whether the encoder is currently running */
    val isRunning get() = running

    /** Current MediaCodec instance for encoding */
    private var codec: MediaCodec? = null

    /** Listener for encoder output and status updates */
    var listener: EncoderListener? = null

    /** Tracks the last presentation timestamp for frame ordering */
    private var lastPtsUs = 0L

    /** Type of encoder (1 for video, 2 for audio, -1 if unknown) */
    private var encoderType = -1

    /**
     * Creates the appropriate MediaCodec instance for encoding
     * @return Configured MediaCodec instance
     */
    @Throws(IOException::class)
    abstract fun createCodec(): MediaCodec

    /**
     * Starts the encoding process, initializing the codec and preparing for encoding
     */
    @Throws(IOException::class)
    open fun start() {
        // The codec comes back configured but not started. An IOException from createCodec leaves
        // running false and the codec field null.
        val codec = createCodec()
        // The output format is read before start(), so it reflects what createCodec configured. A
        // missing MIME becomes an empty string, which maps to -1.
        var mime = codec.outputFormat.getString(MediaFormat.KEY_MIME) ?: ""
        // The type picks which listener callback drainOutputBuffer uses. With -1, every output
        // buffer makes drainOutputBuffer throw.
        this.encoderType = if (mime.startsWith("video/")) {
            1
        } else if (mime.startsWith("audio/")) {
            2
        } else {
            -1
        }
        // The codec is stored and running is set only after start succeeds. A failed start
        // therefore leaves drain and queue calls returning early.
        codec.start()
        this.codec = codec
        running = true
    }

    /**
     * Stops the encoding process and releases codec resources
     */
    open fun stop() {
        // Running is cleared before the codec is touched, so callbacks that arrive during shutdown
        // return early.
        running = false
        try {
            codec?.stop()
            codec?.release()
        } catch (e: Exception) {
            Logger2.error(logTag2, "stop: stop encoder error", e)
        } finally {
            // The field is nulled even if stop or release throws. A later drainOutput while
            // running then throws rather than reusing a released codec.
            codec = null
        }
    }

    /**
     * Processes a single output buffer from the codec
     */
    fun drainOutputBuffer(codec: MediaCodec, outputBufferIndex: Int, info: BufferInfo) {
        if (!running) {
            Logger2.warn(logTag2, "dequeueOutput: is not running")
            return
        }
        var outputBuffer = codec.getOutputBuffer(outputBufferIndex)

        outputBuffer?.apply {
            // The read-only view keeps listeners from writing into the codec's buffer. It has its
            // own position and limit but shares the content.
            val outputBuffer = this.asReadOnlyBuffer()
            when (encoderType) {
                1 -> { // 视频
                    listener?.onVideoBuffer(outputBuffer, info)
                }

                2 -> { // 音频
                    listener?.onAudioBuffer(outputBuffer, info)
                }

                else -> {
                    throw IllegalArgumentException("invalid encoder type($encoderType)")
                }
            }
        }

        // The index goes back to the codec even when getOutputBuffer returned null. Buffer
        // contents are only valid until this release, so listeners must copy what they keep.
        codec.releaseOutputBuffer(outputBufferIndex, false)
    }

    /**
     * Drains available output buffers from the codec and processes them
     */
    fun drainOutput() {
        if (!running) {
            Logger2.warn(logTag2, "dequeueOutput: is not running")
            return
        }
        // Being running with no codec is treated as an error: it is logged, then thrown.
        val codec = this.codec ?: NullPointerException("codec cant be null")
            .also { Logger2.error(logTag2, "dequeueOutput: ${it.message}", it) }
            .let { throw it }
        var bufferInfo = BufferInfo()
        // The timeout is in microseconds, so 10 means this never blocks long.
        var outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10)
        // A format change comes back as a negative index, so the loop below does not run on that
        // call. Buffers are picked up on the next call.
        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            Logger2.debug(logTag2, "dequeueOutput: output format changed:${codec.outputFormat}")
            notifyFormatChanged(codec.outputFormat, bufferInfo)
        }
        var endOfOutput = false
        while (outputBufferIndex >= 0) {
            drainOutputBuffer(codec, outputBufferIndex, bufferInfo)
            // onEndOfStream fires once, after every buffer from this pass has reached the
            // listener.
            if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                Logger2.debug(logTag2, "output EOS")
                endOfOutput = true
            }
            // A fresh BufferInfo is used per buffer because listeners receive the object itself
            // and may hold on to it.
            bufferInfo = BufferInfo()
            outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10)
        }

        if (endOfOutput) {
            listener?.onEndOfStream()
        }
    }

    /** Keeps presentation timestamps from going backwards */
    fun ensureMonotonicPts(ptsUs: Long): Long {
        var adjusted = ptsUs
        if (adjusted < lastPtsUs) {
            // A backwards timestamp is clamped to the last one, and equal values are allowed.
            // Example: last 5000, input 4000 gives 5000.
            adjusted += lastPtsUs - adjusted
        }
        lastPtsUs = adjusted
        return adjusted
    }

    /**
     * Notifies listeners about format changes in the encoded output
     */
    fun notifyFormatChanged(format: MediaFormat, info: BufferInfo) {
        Logger2.debug(logTag2, "dequeueOutput: output format changed:$format")
        listener?.onFormatChanged(format, info)
    }

    /**
     * Queues input data to the codec for encoding
     */
    fun queueInput(
        codec: MediaCodec,
        inputBufferIndex: Int,
        data: ByteArray?,
        size: Int,
        time: Long,
    ) {
        if (!running) {
            Logger2.warn(logTag2, "queueInput: is not running")
            return
        }
        val buffer = codec.getInputBuffer(inputBufferIndex)
        if (buffer == null) {
            Logger2.warn(logTag2, "queueInput:buffer is null")
            return
        }
        // The caller passes nanoseconds and the codec takes microseconds. Example: 2_000_000_000
        // ns becomes 2_000_000 µs.
        val ptsUs = ensureMonotonicPts(time / 1000)
        // Null data means end of stream: an empty buffer is queued with the EOS flag.
        if (data != null) {
            // clear() makes put write from index 0. size must not exceed data.size or the buffer
            // capacity, or put throws.
            buffer.clear()
            buffer.put(data, 0, size)
            codec.queueInputBuffer(inputBufferIndex, 0, size, ptsUs, 0)
        } else {
            codec.queueInputBuffer(inputBufferIndex, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        }
    }
}
