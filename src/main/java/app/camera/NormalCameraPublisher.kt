/*
 * Streams camera frames live to an RTMP URL given to startRecord. startRecord marks the session
 * READY and opens the camera through the GL pipeline, which renders each frame with the effect
 * parameters and overlays and passes it to the video encoder. When CameraCallback hears that the
 * camera has opened, it sizes and starts the encoder and connects the muxer. EncoderCallback then
 * writes each encoded buffer to the muxer with a timestamp taken from the uptime clock. An atomic
 * state value gates every callback, and release, stop, camera errors and encoder errors all lead
 * to the same teardown.
 */
package app.camera

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.SystemClock
import app.camera2.NormalCameraHelper
import app.camera2.PreviewListener
import com.pelreza.media.model.VideoRecordConfig
import app.camera.config.NormalCameraConfig
import encoder.EncoderListener
import encoder.VideoEncoder
import error.ApiException
import error.RecorderException
import filter.EffectParams
import filter.OverlayFilter
import glcamera.GLCameraManager
import log.Logger2
import net.butterflytv.rtmp_client.RTMPMuxer
import overlay.OverlayGenerator
import app.size.MaxSizeProcessor
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

class NormalCameraPublisher : Recorder {

    /**
     * Set by startRecord and read in onCameraOpened, which fails the session if it is null or
     * blank.
     */
    private var streamUrl: String? = null

    /**
     * Set in openCamera. onCameraOpened throws if it is still null when the camera reports that it
     * is open.
     */
    private var config: VideoRecordConfig? = null

    private var listener: Recorder.Callback? = null


    private val camera: NormalCameraHelper = NormalCameraHelper()

    private val effectParams: EffectParams = EffectParams()

    private val overlayGroup: OverlayFilter = OverlayFilter()

    private val renderer: MaxSizeProcessor = MaxSizeProcessor()

    /**
     * The pipeline drives the camera and renderer, reports camera events to CameraCallback and
     * hands rendered frames to texture observers such as the encoder.
     */
    private val pipeline: GLCameraManager<NormalCameraConfig> = GLCameraManager("NormalCameraPublisher", camera, renderer)

    private val encoderCallback: EncoderCallback = EncoderCallback()

    private val encoder: VideoEncoder = VideoEncoder("NormalCameraPublisher")

    private val muxer: RTMPMuxer = RTMPMuxer()


    /**
     * Holds one of the RUNNING_STATE_* constants. READY and RUNNING both count as running, and
     * every encoder callback checks it before writing.
     */
    private val state = AtomicInteger()

    /**
     * Last timestamp written per track, in microseconds. release does not reset these, so a new
     * session keeps counting from the old values.
     */
    private var lastVideoPtsUs = 0L

    private var lastAudioPtsUs = 0L

    /**
     * Links encoder output and camera events to the inner callbacks before any session starts.
     */
    init {
        encoder.listener = encoderCallback
        pipeline.setListener(CameraCallback())
        encoder.listener = EncoderCallback()
    }


    // keeps timestamps from going backwards
    fun monotonicPts(last: Long, ptsUs: Long): Long {
        // When ptsUs is behind, ptsUs + (last - ptsUs) equals last, so the result is the larger of
        // the two. For example, last 5000 and ptsUs 4000 give 5000, while ptsUs 6000 gives 6000,
        // so two buffers can share a timestamp.
        return if (ptsUs < last) {
            ptsUs + (last - ptsUs)
        } else {
            ptsUs
        }
    }


    /**
     * Only stores the callback; nothing opens until startRecord.
     */
    override fun start(callback: Recorder.Callback) {
        this.listener = callback
    }

    override fun startRecord(config: VideoRecordConfig, url: String, vararg overlays: OverlayGenerator) {
        Logger2.debug(TAG, "startRecord:$config , $url")
        streamUrl = url
        // Restarting while READY or RUNNING first closes the pipeline, encoder and muxer so that
        // the new session opens fresh.
        if (isRunning()) {
            release()
            Logger2.debug(TAG, "is running state,release first")
        }
        // READY counts as running before the camera opens, so a camera error that arrives in
        // between still triggers release and onFailure.
        state.set(RUNNING_STATE_READY)
        openCamera(config, *overlays)
    }


    override fun isRunning(): Boolean {
        val current = state.get()
        return ((current == RUNNING_STATE_READY) || (current == RUNNING_STATE_RUNNING))
    }


    fun openCamera(config: VideoRecordConfig, vararg overlays: OverlayGenerator): Boolean {
        Logger2.debug(TAG, "openCamera:$config")
        this.config = config
        renderer.setMaxSquare(config.width)
        // The pipeline gets the configured angle plus 90, so an angle of 0 is passed as 90.
        effectParams.setAngle(config.angle + 90)
        // Overlays from the previous session are dropped before the new ones are added.
        overlayGroup.releaseOverlays()
        for (item in overlays) {
            overlayGroup.addOverlay(item)
        }
        pipeline.updateConfig(NormalCameraConfig(config))
        pipeline.open(effectParams, listOf(overlayGroup))
        // The encoder receives frames with the flag set to true, the same argument that the
        // recorder's addPreview calls overlay.
        pipeline.addTextureObserver(true, encoder)
        // Always returns true, because the outcome of opening arrives later through
        // CameraCallback.
        return true
    }

    fun release() {
        Logger2.debug(TAG, "release")
        // A second call after teardown only logs.
        if (!isRunning()) {
            Logger2.warn(TAG, "not running,ignore")
            return
        }
        // STOP is set before teardown so that encoder callbacks drop buffers while the pipeline,
        // encoder and muxer close.
        state.set(RUNNING_STATE_STOP)
        // A failing close skips the steps after it, but finally still sets RELEASE, so isRunning
        // turns false and startRecord can begin again.
        try {
            pipeline.close()
            encoder.stop()
            muxer.close()
        } catch (e: Exception) {
            Logger2.error(TAG, "release camera failed", e)
        } finally {
            state.set(RUNNING_STATE_RELEASE)
        }
    }


    override fun stop() {
        Logger2.debug(TAG, "stop")
        release()
    }


    companion object {

        private const val RUNNING_STATE_RELEASE = -1

        private const val RUNNING_STATE_STOP = 0

        private const val RUNNING_STATE_READY = 1

        private const val RUNNING_STATE_RUNNING = 2

        private val TAG: String = "NormalCameraPublisher"
    }


    private inner class CameraCallback : PreviewListener {

        override fun onCameraOpened(cameraWidth: Int, cameraHeight: Int) {
            Logger2.debug(TAG, "onCameraOpened:$cameraWidth x $cameraHeight")
            // RUNNING is set before the try so that the release in the catch block is not ignored
            // as not running.
            state.set(RUNNING_STATE_RUNNING)
            try {
                val config = this@NormalCameraPublisher.config ?: throw NullPointerException("record config cant be null")
                val url = this@NormalCameraPublisher.streamUrl
                if (url.isNullOrBlank()) {
                    throw IllegalArgumentException("publish url is null or empty")
                }
                var videoWidth = cameraWidth
                var videoHeight = cameraHeight
                // Caps the width at config.width and scales the height to keep the aspect ratio.
                // For example, a 1920x1080 camera with width 1280 gives 1080*1280/1920 = 720, so
                // the video is 1280x720.
                if (videoWidth > config.width) {
                    videoWidth = config.width
                    videoHeight = (cameraHeight * config.width * 1f / cameraWidth).toInt()
                }
                Logger2.debug(TAG, "choose suitable size:$videoWidth x $videoHeight")
                encoder.initialize(videoWidth, videoHeight, config.fps, config.bitrate)
                // The muxer connects before encoder.start, because the buffer callbacks drop data
                // while it is disconnected. A negative result is treated as a failed connection.
                if (muxer.open(url, videoWidth, videoHeight) < 0)  {
                    throw RuntimeException("rtmp connect error")
                }
                encoder.start()
                Logger2.debug(TAG, "rtmp start success")
                listener?.onReady()
            } catch (e: Exception) {
                Logger2.error(TAG, "init encoder failed", e)
                release()
                val exception = ApiException.UnknownException("init encoder failed", e)
                listener?.onFailure(exception)
            }
        }

        override fun onCameraClosed() {
            Logger2.debug(TAG, "onCameraClosed")
        }

        override fun onCameraError2(error: ApiException) {
            val running = isRunning()
            Logger2.debug(TAG, "onCameraError($running):$error")
            // Errors after teardown are ignored, so the listener is not notified twice.
            if (running) {
                release()
                listener?.onFailure(error)
            }
        }
    }

    private inner class EncoderCallback : EncoderListener {


        override fun onVideoBuffer(buffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
            if (!isRunning()) {
                Logger2.warn(TAG, "service is not running")
                return
            }
            if (!muxer.isConnected()) {
                Logger2.warn(TAG, "muxer is disconnected")
                return
            }

            // Copies bufferInfo.size bytes from the buffer's current position into a new array for
            // the muxer.
            val bytes = ByteArray(bufferInfo.size)
            buffer.get(bytes, 0, bufferInfo.size)

            // The timestamp comes from the uptime clock, not bufferInfo. Milliseconds are
            // multiplied by 1000 to get microseconds, kept monotonic, then divided back for the
            // muxer. For example, uptime 12345 ms gives 12345000 µs, and 12345 is written.
            val adjustPts = monotonicPts(lastVideoPtsUs, SystemClock.uptimeMillis() * 1000)
            lastVideoPtsUs = adjustPts
            val ret = muxer.writeVideo(bytes, 0, bufferInfo.size, adjustPts / 1000)
            // A negative muxer result is thrown out of the encoder callback.
            if (ret < 0) {
                throw RuntimeException("write video failed($ret)")
            }
        }

        override fun onEndOfStream() {
            Logger2.debug(TAG, "onEncodeStop")
        }

        override fun onAudioBuffer(buffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
            if (!isRunning()) {
                Logger2.warn(TAG, "service is not running")
                return
            }
            if (!muxer.isConnected()) {
                Logger2.warn(TAG, "muxer is disconnected")
                return
            }

            val bytes = ByteArray(bufferInfo.size)
            buffer.get(bytes, 0, bufferInfo.size)

            // Audio follows the video scheme but keeps its own last timestamp.
            val adjustPts = monotonicPts(lastAudioPtsUs, SystemClock.uptimeMillis() * 1000)
            lastAudioPtsUs = adjustPts
            val ret = muxer.writeAudio(bytes, 0, bytes.size, adjustPts / 1000)
            if (ret < 0) {
                throw RuntimeException("write audio failed($ret)")
            }
        }

        override fun onFormatChanged(mediaFormat: MediaFormat, bufferInfo: MediaCodec.BufferInfo) {
            Logger2.debug(TAG, "onEncodeStart:$mediaFormat,$bufferInfo")
            if (!isRunning()) {
                Logger2.warn(TAG, "service is not running")
                return
            }
            if (!muxer.isConnected()) {
                Logger2.warn(TAG, "muxer is disconnected")
                return
            }

            // Joins the codec-specific data buffers csd-0 and csd-1 into one array and writes it
            // as video at timestamp 0. The !! throws if either key is missing from the format.
            val csd0 = mediaFormat.getByteBuffer("csd-0")!!
            val csd1 = mediaFormat.getByteBuffer("csd-1")!!
            val bytes = ByteArray(csd0.limit() + csd1.limit())
            csd0.get(bytes, 0, csd0.limit())
            csd1.get(bytes, csd0.limit(), csd1.limit())
            muxer.writeVideo(bytes, 0, bytes.size, 0)
        }

        override fun onError(e: Exception) {
            Logger2.error(TAG, "onEncodeError", e)
            // Only a running session is released and reported, so a late error after stop is just
            // logged.
            if (isRunning()) {
                release()
                listener?.onFailure(RecorderException.EncodeException(cause = e))
            } else {
                Logger2.warn(TAG, "service is not running")
            }
        }
    }
}
