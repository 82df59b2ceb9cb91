/*
 * Sends camera frames through a GL pipeline into a video encoder and from there into a muxer that
 * is given `cacheSeconds`. `openCamera` sets up the pipeline with one overlay filter and registers
 * the lazily created encoder as a frame observer. When the pipeline reports the camera open,
 * `CameraCallback` sets the opened flag and starts the encoder at the reported size.
 * `EncoderCallback` then passes the format and encoded buffers to the muxer, while `startRecord`
 * and `stopRecord` drive it and `MuxerCallback` relays its events to the listener. Camera or
 * encoder errors call `release`, which tears down the previews, the encoder and the pipeline.
 */
package app.camera

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import app.camera.config.AVMCameraConfig
import app.camera2.CameraHelper
import app.camera2.PreviewListener
import app.preview.surface.SurfacePreviewer
import app.size.MaxSizeProcessor
import byd.helper.CameraIdResolver
import com.pelreza.media.model.VideoRecordConfig
import encoder.EncoderListener
import encoder.VideoEncoder
import error.ApiException
import error.RecorderException
import filter.EffectParams
import filter.OverlayFilter
import glcamera.GLCameraManager
import listener.RecordListener
import log.Logger2
import overlay.OverlayGenerator
import recorder.MuxerRecorder
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

class SentryCameraRecorder(val cacheSeconds: Int) {
    private var recordConfig: VideoRecordConfig? = null
    private val frameRateLimiter = EffectParams()
    private val overlayPipeline = OverlayFilter()
    private val cameraDevice = MaxSizeProcessor()
    private val pipeline = GLCameraManager("SentryCamera", CameraHelper(), cameraDevice).apply {
        setListener(this@SentryCameraRecorder.CameraCallback())
    }
    private val encoderCallback = EncoderCallback()
    /**
     * The encoder is built on first read of `encoder`, so even `release` creates one if
     * `openCamera` never ran.
     */
    private val encoderLazy = lazy {
        VideoEncoder("SentryCamera").apply {
            listener = encoderCallback
        }
    }
    private val encoder: VideoEncoder
        get() = encoderLazy.value

    private val muxer = MuxerRecorder("SentryCamera").apply {
        setCallback(MuxerCallback())
        setCacheSeconds(cacheSeconds)
    }
    private var callback: RecordListener? = null
    private val previews = mutableMapOf<String, SurfacePreviewer>()

    fun addPreview(surface: Surface, width: Int, height: Int, putStack: Boolean): String {
        // The surface's string form is the map key, so adding the same surface twice registers it
        // once and returns the same key.
        val verifyKey = surface.toString()
        synchronized(previews) {
            if (!previews.containsKey(verifyKey)) {
                val textureObserver = SurfacePreviewer(surface, width, height)
                pipeline.addTextureObserver(putStack, textureObserver)
                previews[verifyKey] = textureObserver
                Logger2.debug(TAG, "addPreview:$surface,$width,$height")
            } else {
                Logger2.debug(TAG, "addPreview:$surface,$width,$height, already added")
            }
        }
        return verifyKey
    }

    val isRecording: Boolean
        get() = this.muxer.isRecording()

    private val cameraOpened = AtomicBoolean(false)

    fun openCamera(config: VideoRecordConfig, vararg overlays: OverlayGenerator): Boolean {
        Logger2.debug(TAG, "openCamera:$config")
        // The flag only turns true in `onCameraOpened`, so this refuses a second open only after
        // the pipeline has reported the first one.
        if (cameraOpened.get()) {
            Logger2.debug(TAG, "camera already opened")
            return false
        }
        this.recordConfig = config
        this.cameraDevice.setMaxSquare(config.width)
        this.frameRateLimiter.setAngle(90)
        // Overlays from an earlier open are dropped before this call's overlays go into the same
        // filter, which is the only filter handed to the pipeline.
        this.overlayPipeline.releaseOverlays()
        this.overlayPipeline.also { overlayPipeline ->
            overlays.forEach {
                overlayPipeline.addOverlay(it)
            }
        }
        this.pipeline.updateConfig(AVMCameraConfig(config))
        val filters = ArrayList<OverlayFilter>()
        CameraIdResolver.resolveCameraId()
        filters.add(overlayPipeline)
        this.pipeline.open(frameRateLimiter, filters)

        // This is the first read of `encoder` on the open path, so it creates the encoder before
        // the camera callback initializes it.
        this.pipeline.addTextureObserver(true, encoder)
        return true
    }

    fun release() {
        Logger2.debug(TAG, "release")
        // The muxer is stopped before its frame sources are removed.
        this.stopRecord()
        previews.forEach {
            // Each removal is wrapped on its own so that one failing preview does not keep the
            // others attached.
            runCatching {
                this.pipeline.removeTextureObserver(it.value)
            }
        }
        previews.clear()
        try {
            // Wrapped separately so that a failed removal still lets `stop` and `close` run.
            runCatching {
                this.pipeline.removeTextureObserver(encoder)
            }
            this.encoder.stop()
            this.pipeline.close()
        } catch (e: Exception) {
            Logger2.error(TAG, "release camera failed", e)
        }
        // Reset whatever happened above, so `startRecord` refuses until the camera reports open
        // again.
        cameraOpened.set(false)
    }

    fun setCallback(callback: RecordListener?) {
        this.callback = callback
    }

    fun startRecord(pts: Long, path: String): Boolean {
        Logger2.debug(TAG, "startRecord:$pts,$path")
        if (!cameraOpened.get()) {
            Logger2.warn(TAG, "camera not opened")
            // The listener is told of the refusal as well as getting `false` back.
            callback?.onRecordError(RecorderException.UnknownRecorderException("camera is not prepared"))
            return false
        }
        return this.muxer.startRecord(pts, path)
    }

    fun stopRecord() {
        Logger2.debug(TAG, "stopRecord")
        this.muxer.stopRecord()
    }

    inner class CameraCallback : PreviewListener {
        override fun onCameraOpened(width: Int, height: Int) {
            Logger2.debug(TAG, "onCameraOpened:$width x $height")
            // Set before the encoder is initialized, so if that fails, `release` clears the flag
            // again.
            cameraOpened.set(true)
            try {
                // `recordConfig` is only set by `openCamera`.
                val rc = recordConfig ?: throw NullPointerException("record config cant be null")
                this@SentryCameraRecorder.encoder.initialize(
                    width,
                    height,
                    rc.fps,
                    rc.bitrate
                )
                this@SentryCameraRecorder.encoder.start()
                callback?.onCameraOpen(width, height)
            } catch (e: Exception) {
                Logger2.error(TAG, "init encoder failed", e)
                // On failure everything is torn down first and only then is the listener told.
                release()
                callback?.onCameraError(ApiException.UnknownException("init encoder failed", e))
            }
        }

        override fun onCameraClosed() {
            Logger2.debug(TAG, "onCameraClosed")
            cameraOpened.set(false)
        }

        override fun onCameraError2(error: ApiException) {
            Logger2.debug(TAG, "onCameraError:$error")
            cameraOpened.set(false)
            release()
            callback?.onCameraError(error)
        }
    }

    inner class EncoderCallback : EncoderListener {
        override fun onFormatChanged(mediaFormat: MediaFormat, info: MediaCodec.BufferInfo) {
            Logger2.debug(
                TAG,
                "onEncodeStart:$mediaFormat,$info"
            )
            muxer.onEncoderStart(mediaFormat)
        }

        override fun onVideoBuffer(buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
            // Encoded data is tagged 1 for the video track and 2 for the audio track when handed
            // to the muxer.
            muxer.onEncodedData(1, buffer, info)
        }

        override fun onAudioBuffer(buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
            muxer.onEncodedData(2, buffer, info)
        }

        override fun onEndOfStream() {
            Logger2.debug(TAG, "onEncodeStop")
            muxer.onEncoderStop()
        }

        override fun onError(e: Exception) {
            Logger2.error(TAG, "onEncodeError", e)
            release()
            // A null exception message becomes an empty string.
            callback?.onCameraError(ApiException.UnknownException(e.message?:"", e))
        }
    }

    /**
     * Relays muxer events to the listener unchanged; with no listener set they are dropped.
     */
    inner class MuxerCallback : MuxerRecorder.Callback {
        override fun onFirstFrame(pts: Long) {
            callback?.onRecordStart(pts)
        }

        override fun onStopped(startTimestamp: Long, stopTimestamp: Long, path: String) {
            callback?.onRecordStop(startTimestamp, stopTimestamp, path)
        }

        override fun onError(e: RecorderException) {
            Logger2.error(TAG, "onMuxerError", e)
            callback?.onRecordError(e)
        }

    }

    companion object {
        private const val TAG = "SentryCameraRecorder"
    }
}
