/*
 * Publishing runs as start, then repeated pushFrame calls, then stop. start creates and starts the
 * AVC encoder first, then opens the muxer, and stops the encoder again if the open fails; the
 * running flag it sets decides whether pushFrame does any work. Each pushFrame copies one frame
 * into an encoder input slot with a timestamp that never goes backwards, then drains every ready
 * output buffer into the muxer through one reusable byte array. Failed muxer writes are counted
 * across calls, and a long enough run of them ends publishing with a RuntimeException.
 */
package app.publish

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.EncoderCapabilities
import android.media.MediaFormat
import android.os.Build
import fps.FpsCounter
import log.Logger2
import net.butterflytv.rtmp_client.RTMPMuxer

/**
 * Feeds raw frames into an AVC MediaCodec encoder and sends each encoded buffer to the RTMP muxer.
 * start, stop and pushFrame are synchronized on the same lock.
 */
class StreamPusher {

    private val muxer = RTMPMuxer()
    private val logger: FpsCounter = FpsCounter("PublishStreamProxy")
    private var encoder: MediaCodec? = null
    private var frameBuffer: ByteArray? = null

    // 连续发送失败次数
    private var writeFailures = 0

    // 最后一次发送时间戳
    private var lastPtsUs: Long = 0L

    /**
     * A timestamp older than the last one is raised to it, and lastPtsUs keeps the larger value.
     * For example, with prev 5000 and ptsUs 4000 the result is 4000 + 1000 = 5000.
     */
    fun monotonicPts(ptsUs: Long): Long {
        val prev = lastPtsUs
        val pts = if (ptsUs >= prev) {
            ptsUs
        } else {
            // 校正时间戳
            ptsUs + (prev - ptsUs)
        }
        lastPtsUs = pts
        return pts
    }

    /**
     * Reads the codec's encoder capabilities for the given MIME type and asks whether
     * constant-bitrate mode is available.
     */
    fun isCbrSupported(mime: String, codecInfo: MediaCodecInfo): Boolean {
        return codecInfo.getCapabilitiesForType(mime)
            .encoderCapabilities
            .isBitrateModeSupported(EncoderCapabilities.BITRATE_MODE_CBR)
    }

    fun queueInputFrame(frame: ByteArray, timeMs: Long) {
        val codec = encoder
        if (codec == null) {
            Logger2.warn("PublishStreamProxy", "queueInputBuf => mediacodec is null", null)
            return
        }
        // Waits at most 10 microseconds for a free input slot and drops the frame when none is
        // ready.
        val index = codec.dequeueInputBuffer(10)
        if (index < 0) {
            return
        }
        val inputBuf = codec.getInputBuffer(index)
        // When the slot has no buffer, it is still queued with length 0 so that it goes back to
        // the codec.
        val available = if (inputBuf == null) {
            Logger2.warn("PublishStreamProxy", "input buffer is null,skip frame", null)
            0
        } else {
            inputBuf.clear()
            inputBuf.put(frame)
            frame.size
        }
        // Milliseconds become microseconds before clamping, so 33 ms becomes 33000 µs.
        val pts = timeMs * 1000
        codec.queueInputBuffer(index, 0, available, monotonicPts(pts), 0)
    }

    /**
     * Loops until dequeueOutputBuffer returns a negative value. That covers both "nothing ready
     * yet" and the format or buffer change signals, so any of them ends this drain.
     */
    fun drainOutput() {
        val codec = encoder
        if (codec == null) {
            return
        }
        var info = MediaCodec.BufferInfo()
        var index = codec.dequeueOutputBuffer(info, 10)
        var bytesWritten: Int
        while (index >= 0) {
            val outBuf = codec.getOutputBuffer(index)
            if (outBuf != null) {
                // frameBuffer only grows. It is reused while it is large enough; otherwise an
                // exact-size array replaces it, so a 40000-byte packet after 30000-byte ones
                // allocates 40000 bytes.
                if (frameBuffer != null && frameBuffer!!.size >= info.size) {
                    // no op
                } else {
                    val par = info.size
                    frameBuffer = ByteArray(par)
                }
                bytesWritten = if (frameBuffer != null) {
                    outBuf.get(frameBuffer!!, 0, info.size)
                    // The muxer takes milliseconds, so a presentationTimeUs of 66000 is sent as
                    // 66.
                    muxer.writeVideo(frameBuffer, 0, info.size, info.presentationTimeUs / 1000)
                } else {
                    -1
                }
                // write failed
                if (bytesWritten < 0) {
                    // A negative writeVideo result counts as a failure. The eleventh in a row
                    // throws, and any successful write clears the count.
                    Logger2.warn("PublishStreamProxy", "write video failed($bytesWritten)", null)
                    writeFailures++
                    if (writeFailures > 10) {
                        throw RuntimeException("write video failed too many times")
                    }
                } else {
                    // reset
                    if (writeFailures != 0) {
                        writeFailures = 0
                    }
                }
                logger.tick()
            }
            // The slot is released even when getOutputBuffer gave null, so the codec does not run
            // out of output slots.
            codec.releaseOutputBuffer(index, false)
            info = MediaCodec.BufferInfo()
            index = codec.dequeueOutputBuffer(info, 10)
        }
    }

    /**
     * A negative open result stops the encoder and leaves running false, so later pushFrame calls
     * are ignored. The return value reports whether the open result was non-negative.
     */
    @Synchronized
    fun start(url: String, width: Int, height: Int, fps: Int, bitrate: Int): Boolean {
        Logger2.info(
            "PublishStreamProxy", "rtmp muxer starting:"
                + url + ",width:" + width + ",height:" + height + ",fps:" + fps + ",bitrate:" + bitrate, null
        )
        logger.reset()
        startEncoder(width, height, fps, bitrate)

        val opened = muxer.open(url, width, height)
        running = opened >= 0
        if (!running) {
            stopEncoder()
        }
        Logger2.info("PublishStreamProxy", "rtmp muxer started success:$opened", null)
        return opened >= 0
    }

    /**
     * An existing encoder is stopped first, so at most one codec is held at a time.
     */
    fun startEncoder(width: Int, height: Int, fps: Int, bitrate: Int) {
        if (encoder != null) {
            stopEncoder()
        }
        Logger2.info("PublishStreamProxy", "start mediacodec($width,$height,$fps,$bitrate)", null)
        val mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        val mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, CodecCapabilities.COLOR_FormatYUV420Flexible)

        val sdkVersion = Build.VERSION.SDK_INT
        val codecInfo = mediaCodec.codecInfo
        if (isCbrSupported(MediaFormat.MIMETYPE_VIDEO_AVC, codecInfo)) {
            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, EncoderCapabilities.BITRATE_MODE_CBR)
        } else {
            Logger2.warn("PublishStreamProxy", "bitrate mode cbr is not supported using default", null)
        }
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps)
        // KEY_MAX_B_FRAMES is only set from Android Q on; 0 asks for no B-frames.
        if (sdkVersion >= Build.VERSION_CODES.Q) {
            mediaFormat.setInteger(MediaFormat.KEY_MAX_B_FRAMES, 0)
        }
        // The interval is in seconds, so a key frame is requested every 2 seconds.
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2)
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        mediaCodec.start()
        encoder = mediaCodec
        Logger2.info("PublishStreamProxy", "mediacodec start success", null)
    }

    /**
     * Runs under the same lock as pushFrame, so no frame is mid-encode when the encoder and muxer
     * are torn down.
     */
    @Synchronized
    fun stop() {
        running = false
        stopEncoder()
        muxer.close()
        Logger2.info("PublishStreamProxy", "rtmp muxer stopped", null)
    }

    fun stopEncoder() {
        val mediaCodec = encoder ?: return
        // The field is cleared before stop and release, so it is already null even if either call
        // throws; that error is only logged.
        encoder = null
        try {
            mediaCodec.stop()
            mediaCodec.release()
        } catch (e: Exception) {
            Logger2.error("PublishStreamProxy", "stop mediacodec error", throwable = e)
        }
        Logger2.info("PublishStreamProxy", "mediacodec stopped", null)
    }

    /**
     * Written only by start and stop, and read by pushFrame to decide whether to accept frames.
     */
    private var running: Boolean = false

    /**
     * push a frame to encoder
     */
    @Synchronized
    fun pushFrame(data: ByteArray, timeMs: Long) {
        if (!running) {
            Logger2.warn("PublishStreamProxy", "stream pusher is not running , ignore", null)
            return
        }
        // The check runs after the running check, so a stopped pusher silently ignores even
        // invalid timestamps.
        if (timeMs <= 0) {
            throw IllegalArgumentException("timeMs must be greater than 0")
        }
        queueInputFrame(data, timeMs)
        drainOutput()
    }

    companion object
}
