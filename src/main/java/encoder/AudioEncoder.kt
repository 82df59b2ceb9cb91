package encoder

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodec.BufferInfo
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaRecorder
import android.os.Handler
import android.os.HandlerThread
import java.io.IOException
import java.nio.ByteBuffer
import log.Logger2

/**
 * Audio encoder that captures raw audio data from AudioRecord and encodes it to AAC format.
 *
 * This class extends BaseEncoder to implement AAC encoding using MediaCodec with a
 * background thread for audio capture.
 *
 * @property logTag2 Tag used for logging, combining the provided tag with "AudioEncoder"
 * @constructor Creates an encoder with the specified log tag prefix
 */
class AudioEncoder(tag: String) : BaseEncoder(tag) {
    private val logTag2 = "${tag}AudioEncoder"

    /** Background thread for audio capture operations */
    private var handlerThread: HandlerThread? = null

    /** Handler for the background thread */
    private var handler: Handler? = null

    /** Source of the raw PCM audio */
    private var audioRecord: AudioRecord? = null

    /** Buffer for storing captured audio data */
    private var buffer: ByteBuffer? = null

    /**
     * Computes the appropriate buffer size for audio capture based on device capabilities
     * @return The buffer size in bytes
     */
    private fun computeBufferSize(): Int {
        // getMinBufferSize returns a negative error code on unsupported settings. That falls to
        // the 30 KiB branch.
        val minBufferSize =
            AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_AUDIO_FORMAT)
        // The size is rounded up to whole KiB, then doubled. Example: a minimum of 40000 gives (39
        // + 1) * 1024 * 2 = 81920 bytes.
        return if (minBufferSize > 30 * 1024) {
            (minBufferSize / 1024 + 1) * 1024 * 2
        } else {
            30 * 1024
        }
    }

    /**
     * Creates and configures the audio encoder with AAC format
     * @return Configured MediaCodec instance
     */
    @Throws(IOException::class)
    override fun createCodec(): MediaCodec {
        val audioFormat = MediaFormat.createAudioFormat(
            MediaFormat.MIMETYPE_AUDIO_AAC,
            AUDIO_SAMPLE_RATE,
            1
        ).apply {
            setInteger(
                MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC
            )
            setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO)
            setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC)
            setInteger(MediaFormat.KEY_BIT_RATE, 64000)
            setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1)
            setInteger(MediaFormat.KEY_SAMPLE_RATE, AUDIO_SAMPLE_RATE)
        }
        val audioCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
        // Setting a callback before configure makes the codec asynchronous, with callbacks running
        // on the handler's thread. The handler must therefore exist when this runs.
        audioCodec.setCallback(AudioCallback(), handler)
        audioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        return audioCodec
    }

    /**
     * Starts the audio encoding process
     */
    @Throws(IOException::class)
    override fun start() {
        // The thread starts first so createCodec has a handler, and recording starts before the
        // codec so input callbacks have data. Without initialize(), audioRecord is null and each
        // input callback fails and is reported.
        startThread()
        audioRecord?.startRecording()
            ?: Logger2.warn(logTag2, "AudioRecord is null")
        super.start()
        Logger2.debug(logTag2, "startEncoder:started")
    }

    /**
     * Stops the encoding process and releases resources
     */
    override fun stop() {
        // Stopping the base first clears running and releases the codec, so late callbacks stay
        // quiet. The thread is then joined before the record is released.
        super.stop()
        stopThread()
        try {
            audioRecord?.release()
        } catch (e: Exception) {
            Logger2.warn(logTag2, "stop record failed", e)
        } finally {
            // Nulled even on failure, so initialize() must run again before the next start.
            audioRecord = null
        }
        Logger2.debug(logTag2, "stopEncoder:stopped")
    }

    /**
     * Initializes the audio recording device
     * @throws IllegalStateException if encoder is already running
     * @throws NullPointerException if no suitable audio recording device is found
     */
    fun initialize() {
        // Initialization replaces the buffer and the record, which would pull them out from under
        // live callbacks. It is rejected while running.
        if (isRunning) throw IllegalStateException("initialize:encoder is running")
        val bufferSize = computeBufferSize()
        buffer = ByteBuffer.allocateDirect(bufferSize)
        audioRecord = createAudioRecord(bufferSize)
            ?: throw NullPointerException("not found suitable mic , try again later")
        Logger2.debug(logTag2, "audio encoder initialized")
    }

    /**
     * Creates an AudioRecord instance, trying each audio source in turn
     * @return AudioRecord instance or null if creation fails
     */
    @SuppressLint("MissingPermission")
    private fun createAudioRecord(bufferSize: Int): AudioRecord? {
        // Sources are tried in array order, and the first one that initializes is used.
        for (audioSource in audioSources) {
            val audioRecord = AudioRecord(
                audioSource,
                AUDIO_SAMPLE_RATE,
                AUDIO_CHANNEL,
                AUDIO_AUDIO_FORMAT,
                bufferSize
            )
            if (audioRecord.state == AudioRecord.STATE_INITIALIZED) {
                return audioRecord
            }
        }
        return null
    }

    /** Starts the background thread for audio encoding */
    private fun startThread() {
        handlerThread = HandlerThread("thread.name.audio.encoder").apply { start() }
        // The looper exists once the thread has started.
        handler = Handler(handlerThread!!.looper)
    }

    /** Stops the background thread and cleans up resources */
    private fun stopThread() {
        // quitSafely lets already-queued messages run before the looper exits. join then waits for
        // that.
        handlerThread?.quitSafely()
        try {
            handlerThread?.join()
        } catch (e: InterruptedException) {
            Logger2.error(logTag2, "Interrupted while stopping background thread.", e)
        } finally {
            handlerThread = null
            handler = null
        }
    }

    /**
     * Callback handler for MediaCodec events
     */
    inner class AudioCallback : MediaCodec.Callback() {
        /**
         * Handles codec errors and notifies the error listener
         * @param codec The MediaCodec instance that encountered the error
         * @param e The error that occurred
         */
        override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
            Logger2.error(logTag2, "onError", e)
            // Errors that arrive after stop are only logged.
            if (isRunning) {
                listener?.onError(e)
            }
        }

        /**
         * Handles input buffer availability - reads audio data from AudioRecord and
         * queues it to the codec
         * @param codec The MediaCodec instance
         * @param index The input buffer index
         */
        override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
            try {
                val buffer = this@AudioEncoder.buffer!!
                buffer.clear()
                // At most 1024 bytes are read: 512 16-bit mono samples, about 11.6 ms at 44100 Hz.
                var len = this@AudioEncoder.audioRecord!!.read(buffer, 1024)
                // A negative result is an error code, and the position is left at 0.
                if (len >= 0) {
                    buffer.position(len).flip()
                }
                // A monotonic clock in nanoseconds. queueInput converts it to µs and keeps it
                // non-decreasing.
                val time = System.nanoTime()
                queueInput(codec, index, buffer.array(), len, time)
            } catch (e: Exception) {
                if (isRunning) {
                    Logger2.error(logTag2, "onInputBufferAvailable", e)
                    listener?.onError(e)
                }
            }
        }

        /**
         * Handles available output buffers and delegates to base class for processing
         * @param codec The MediaCodec instance
         * @param index The output buffer index
         * @param info Buffer information including size and timestamp
         */
        override fun onOutputBufferAvailable(
            codec: MediaCodec,
            index: Int, info: BufferInfo,
        ) {
            try {
                drainOutputBuffer(codec, index, info)
            } catch (e: Exception) {
                if (isRunning) {
                    Logger2.error(logTag2, "onOutputBufferAvailable", e)
                    listener?.onError(e)
                }
            }
        }

        /**
         * Handles format changes in the encoded output
         * @param codec The MediaCodec instance
         * @param format The new MediaFormat
         */
        override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
            Logger2.debug(logTag2, "onOutputFormatChanged:$format")
            // The asynchronous callback gives no BufferInfo for a format change, so an empty one
            // is passed.
            notifyFormatChanged(format, BufferInfo())
        }
    }

    companion object {
        /**
         * 44100 Hz, 16-bit mono is 88200 bytes per second of PCM.
         */
        private const val AUDIO_SAMPLE_RATE = 44100
        private const val AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT

        /**
         * The order sets the fallback preference in createAudioRecord.
         */
        private val audioSources = intArrayOf(
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION
        )
    }
}
