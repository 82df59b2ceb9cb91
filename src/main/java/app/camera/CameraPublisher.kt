/*
 * Streams camera frames to an RTMP endpoint: startRecord opens the GL camera pipeline with a
 * filter chain, and when the camera reports it is open the encoder is sized, the muxer connects to
 * the URL and encoding starts. Encoded buffers come back through EncoderCallback, which copies
 * each one out and writes it to the muxer with a timestamp taken from uptime rather than from the
 * codec. runState is shared by every callback: RUNNING after startRecord, OPENED once the camera
 * opens, then IDLE and UNKNOWN during release, so buffers and errors arriving after release are
 * dropped or only logged. start should come first, since onReady and onFailure go through the
 * stored listener and are skipped while it is null.
 */
package app.camera

import android.content.Context
import android.media.MediaFormat
import android.os.SystemClock
import app.camera.config.AVMCameraConfig
import app.camera2.CameraHelper
import app.camera2.PreviewListener
import app.size.MaxSizeProcessor
import byd.helper.CameraIdResolver
import com.pelreza.media.model.VideoRecordConfig
import encoder.EncoderListener
import encoder.VideoEncoder
import error.ApiException
import error.RecorderException
import filter.CropFilter
import filter.EffectParams
import filter.GLFilter
import filter.LensFilter
import filter.OverlayFilter
import filter.PassThroughFilter
import glcamera.GLCameraManager
import log.Logger2
import net.butterflytv.rtmp_client.RTMPMuxer
import overlay.OverlayGenerator
import text.StringUtils
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

class CameraPublisher(private val context: Context) : Recorder {

    private var recordConfig: VideoRecordConfig? = null
    private var url: String? = null

    private val TAG = "AVMCameraPublisher"
    private var listener: Recorder.Callback? = null
    private val camera: CameraHelper = CameraHelper()
    private val filterParams = EffectParams()
    private val overlayManager = OverlayFilter()
    private val clock = MaxSizeProcessor()
    private val pipeline: GLCameraManager<AVMCameraConfig> = GLCameraManager<AVMCameraConfig>(
        TAG,
        camera,
        clock
    )
    private val encoderCallback = EncoderCallback()
    private val encoder: VideoEncoder = VideoEncoder("AVMCameraPublisher")
    private val muxer = RTMPMuxer()

    /**
     * Holds one of the companion STATE_ values; only RUNNING and OPENED count as running for
     * isRunning, which every callback checks before acting.
     */
    private val runState = AtomicInteger()

    /**
     * Last timestamps written per stream, in microseconds; each is fed back into
     * computeMonotonicPts so a write is never earlier than the one before.
     */
    private var lastVideoPtsUs: Long = 0
    private var lastAudioPtsUs: Long = 0

    // never returns a timestamp earlier than lastPts
    fun computeMonotonicPts(lastPts: Long, ptsUs: Long): Long {
        // When the new value is behind, the expression reduces to lastPts: lastPts 5000 with ptsUs
        // 4000 gives 1000 + 4000 = 5000, so the stream repeats the previous time instead of going
        // back.
        return if (ptsUs >= lastPts) ptsUs else (lastPts - ptsUs) + ptsUs
    }

    companion object {

        val STATE_UNKNOWN = -1
        val STATE_IDLE = 0
        val STATE_RUNNING = 1
        val STATE_OPENED = 2
    }

    init {
        encoder.listener = encoderCallback
        pipeline.setListener(CameraCallback())
        encoder.listener = EncoderCallback()
    }

    override fun start(listener: Recorder.Callback) {
        this.listener = listener
    }

    override fun startRecord(config: VideoRecordConfig, url: String, vararg overlays: OverlayGenerator) {
        Logger2.debug(TAG, "startRecord:" + config + " , " + url)
        this.url = url
        // A second startRecord tears down the running session first; the new URL is already
        // stored, so the restart uses it.
        if (isRunning()) {
            release()
            Logger2.debug(TAG, "is running state,release first")
        }
        // Set before opening so a camera error during opening is seen as a running failure and
        // reported.
        runState.set(STATE_RUNNING)
        openCamera(config, *overlays)
    }

    override fun isRunning(): Boolean {
        val state = runState.get()
        return state == STATE_RUNNING || state == STATE_OPENED
    }

    fun openCamera(config: VideoRecordConfig, vararg overlays: OverlayGenerator): Boolean {
        Logger2.debug(TAG, "openCamera:" + config)
        this.recordConfig = config
        clock.setMaxSquare(config.width)
        filterParams.setAngle(90)
        // Overlays from a previous session are dropped before the new ones are added, so repeated
        // calls do not stack them.
        overlayManager.releaseOverlays()
        overlays.forEach { overlayManager.addOverlay(it) }
        val camConfig = AVMCameraConfig(config)
        pipeline.updateConfig(camConfig)
        val filters = mutableListOf<GLFilter>()
        // With lens correction, crop, pass-through and lens filters run before the overlay, which
        // is always last; getLensFacing must be non-null here or the !! throws.
        if (CameraIdResolver.needsLensCorrection()) {
            filters.add(CropFilter().apply {
                setCropSize(150, 0)
            })
            filters.add(PassThroughFilter())
            filters.add(LensFilter(camConfig.getLensFacing()!!))
        }
        filters.add(overlayManager)
        pipeline.open(filterParams, filters)
        with(pipeline) {
            // Attaching the encoder as a texture observer is how rendered frames reach it; the
            // method returns true whether or not the camera later opens.
            addTextureObserver(true, encoder)
        }
        return true
    }


    inner class CameraCallback : PreviewListener {

        override fun onCameraOpened(width: Int, height: Int) {
            Logger2.debug(TAG, "onCameraOpened:" + width + " x " + height)
            runState.set(STATE_OPENED)
            try {
                // Both the config and a non-blank URL from startRecord are required; a missing one
                // lands in the catch below, which releases and reports failure.
                val config = recordConfig ?: throw NullPointerException("record config cant be null")
                val url = url
                if (url == null || StringUtils.isBlank(url)) {
                    throw IllegalArgumentException("publish url is null or empty")
                }
                var sourceWidth = width
                var sourceHeight = height
                // Output wider than the configured width is scaled down keeping aspect: 1920 x
                // 1080 with width 1280 gives height 1080 * 1280 / 1920 = 720.
                if (width > config.width) {
                    val targetWidth = config.width
                    val targetHeight = (height * config.width * 1.0f / width).toInt()
                    sourceWidth = targetWidth
                    sourceHeight = targetHeight
                }
                Logger2.debug(TAG, "choose suitable size:$sourceWidth x $sourceHeight")
                encoder.initialize(sourceWidth, sourceHeight, config.fps, config.bitrate)
                val res =
                    muxer.open(url, sourceWidth, sourceHeight)
                // A negative result from open means the RTMP connection failed.
                if (res < 0) {
                    throw RuntimeException("rtmp connect error")
                }
                // Encoding starts only after the muxer is connected, and onReady fires last.
                encoder.start()
                Logger2.debug(TAG, "rtmp start success")
                listener?.onReady()
            } catch (e: Exception) {
                Logger2.error(TAG, "init encoder failed", e)
                release()
                listener?.onFailure(ApiException.UnknownException("init encoder failed", e))
            }
        }

        override fun onCameraClosed() {
            Logger2.debug(TAG, "onCameraClosed")
        }

        override fun onCameraError2(error: ApiException) {
            // Errors after release find the state idle and are only logged, so a session already
            // torn down is not reported again.
            val lastState = isRunning()
            Logger2.debug(TAG, "onCameraError($lastState):$error")
            if (lastState) {
                release()
                listener?.onFailure(error)
            }
        }
    }


    inner class EncoderCallback : EncoderListener {
        override fun onVideoBuffer(byteBuffer: ByteBuffer, bufferInfo: android.media.MediaCodec.BufferInfo) {
            // Buffers arriving after release or while the RTMP link is down are dropped with a
            // warning.
            if (!isRunning()) {
                Logger2.warn(TAG, "service is not running")
                return
            }
            if (!muxer.isConnected()) {
                Logger2.warn(TAG, "muxer is disconnected")
                return
            }

            // The timestamp comes from uptime at arrival, not from bufferInfo: milliseconds times
            // 1000 to microseconds for the monotonic check, then divided back to milliseconds for
            // writeVideo.
            val data = ByteArray(bufferInfo.size)
            byteBuffer.get(data, 0, data.size)
            lastVideoPtsUs = computeMonotonicPts(lastVideoPtsUs, SystemClock.uptimeMillis() * 1000)
            val result = muxer.writeVideo(data, 0, data.size, lastVideoPtsUs / 1000)
            // A negative write result is thrown out of the callback rather than passed to
            // onFailure.
            if (result < 0) {
                throw RuntimeException("write video failed($result)")
            }
        }

        override fun onEndOfStream() {
            Logger2.debug(TAG, "onEncodeStop")

        }

        override fun onAudioBuffer(byteBuffer: ByteBuffer, bufferInfo: android.media.MediaCodec.BufferInfo) {
            if (!isRunning()) {
                Logger2.warn(TAG, "service is not running")
                return
            }
            if (!muxer.isConnected()) {
                Logger2.warn(TAG, "muxer is disconnected")
                return
            }
            val data = ByteArray(bufferInfo.size)
            byteBuffer.get(data, 0, data.size)

            // Audio keeps its own last timestamp, so it stays monotonic independently of video.
            lastAudioPtsUs = computeMonotonicPts(lastAudioPtsUs, SystemClock.uptimeMillis() * 1000)
            val result = muxer.writeAudio(data, 0, data.size, lastAudioPtsUs / 1000)
            if (result < 0) {
                throw RuntimeException("write audio failed($result)")
            }
        }

        override fun onFormatChanged(mediaFormat: MediaFormat, mBufferInfo: android.media.MediaCodec.BufferInfo) {
            Logger2.debug(TAG, "onEncodeStart:$mediaFormat,$mBufferInfo")
            if (!isRunning()) {
                Logger2.warn(TAG, "service is not running")
                return
            }
            if (!muxer.isConnected()) {
                Logger2.warn(TAG, "muxer is disconnected")
                return
            }
            // csd-0 and csd-1 hold the codec-specific data (SPS and PPS for H.264); they are
            // joined and sent as one video packet at time 0 ahead of frames, and both must be
            // present or the !! throws.
            val sps = mediaFormat.getByteBuffer("csd-0")
            val pps = mediaFormat.getByteBuffer("csd-1")

            val data = ByteArray(sps!!.limit() + pps!!.limit())
            sps.get(data, 0, sps.limit())
            pps.get(data, sps.limit(), pps.limit())
            muxer.writeVideo(data, 0, data.size, 0)
        }

        override fun onError(e: java.lang.Exception) {
            Logger2.error(TAG, "onEncodeError", e)
            // Only a running session is released and reported; later encoder errors are just
            // logged.
            if (isRunning()) {
                release()
                listener?.onFailure(RecorderException.EncodeException(cause = e))
            } else {
                Logger2.warn(TAG, "service is not running")
            }
        }
    }


    fun release() {
        Logger2.debug(TAG, "release")
        // Repeated calls are harmless: only a running session is torn down.
        if (!isRunning()) {
            Logger2.warn(TAG, "not running,ignore")
            return
        }
        // The state goes idle before teardown so callbacks firing meanwhile stop writing;
        // pipeline, encoder and muxer close in that order, and an exception is logged, not
        // rethrown.
        runState.set(STATE_IDLE)
        try {
            with(pipeline) {
                close()
            }
            encoder.stop()
            muxer.close()
        } catch (e: java.lang.Exception) {
            Logger2.error(TAG, "release camera failed", e)
        } finally {
            // Ends UNKNOWN whether teardown succeeded or not; isRunning treats that as stopped.
            runState.set(STATE_UNKNOWN)
        }
    }

    override fun stop() {
        Logger2.debug(TAG, "stop")
        release()
    }

}
