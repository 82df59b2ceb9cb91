/*
 * Records camera video to a file and shows it on any number of Surfaces. openCamera opens the
 * camera through the GL pipeline and registers the encoder as a frame observer. When
 * CameraCallback hears that the camera has opened, it sets opened and starts the encoder, whose
 * output EncoderCallback passes to MuxerRecorder. startRecord and stopRecord only tell that
 * recorder when to write a file, so they need the camera to be open. addPreview and removePreview
 * attach and detach Surface outputs on the pipeline, keyed by the surface's string form.
 */
package app.camera

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import app.camera2.NormalCameraHelper
import app.camera2.PreviewListener
import com.pelreza.media.model.VideoEffectConfig
import com.pelreza.media.model.VideoRecordConfig
import app.camera.config.NormalCameraConfig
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
import app.preview.surface.SurfacePreviewer
import recorder.MuxerRecorder
import app.size.MaxSizeProcessor
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

class NormalCameraRecorder {


    /**
     * Receives camera, encoder and recording events. Stays null until setListener is called.
     */
    private var listener: RecordListener? = null

    private var config: VideoRecordConfig? = null

    private val effectParams: EffectParams = EffectParams()

    private val overlayGroup: OverlayFilter = OverlayFilter()

    private val renderer: MaxSizeProcessor = MaxSizeProcessor()

    private val pipeline: GLCameraManager<NormalCameraConfig> = GLCameraManager("NormalCamera", NormalCameraHelper(), renderer)

    private val encoderCallback: EncoderCallback = EncoderCallback()

    /**
     * Created on first access with EncoderCallback attached. release also uses it, so calling
     * release before openCamera still creates it.
     */
    private val encoder: VideoEncoder by lazy {
        VideoEncoder("NormalCamera").also {
            it.listener = encoderCallback
        }
    }

    /**
     * Receives all encoded output and writes a file only between startRecord and stopRecord,
     * reporting through RecorderCallback.
     */
    private val recorder: MuxerRecorder = MuxerRecorder("NormalCamera")

    private val previewers: MutableMap<String, SurfacePreviewer> = mutableMapOf()

    /**
     * True from onCameraOpened until the camera closes, fails or is released. It gates openCamera
     * and startRecord.
     */
    private val opened = AtomicBoolean(false)


    init {
        pipeline.setListener(CameraCallback())
        recorder.setCallback(RecorderCallback())
        // Passes a cache length of one second to the recorder.
        recorder.setCacheSeconds(1)
    }


    /**
     * 添加预览流
     */
    fun addPreview(surface: Surface, width: Int, height: Int, overlay: Boolean): String {
        // The key is the surface's string form, so adding the same surface again returns the same
        // key and adds nothing.
        val key = surface.toString()
        synchronized(previewers) {
            if (!previewers.containsKey(key)) {
                val previewer = SurfacePreviewer(surface, width, height)
                pipeline.addTextureObserver(overlay, previewer)
                previewers[key] = previewer
                Logger2.debug(TAG, "addPreview:$surface,$width,$height")
            } else {
                Logger2.debug(TAG, "addPreview:$surface,$width,$height, already added")
            }
        }
        return key
    }


    /**
     * 移除指定preview
     */
    fun removePreview(token: String) {
        // An unknown or already removed token only logs.
        if (!previewers.containsKey(token)) {
            Logger2.debug(TAG, "not found previewer($token)")
            return
        }
        synchronized(previewers) {
            // The removed previewer is detached from the pipeline, and then its onRelease is
            // called.
            previewers.remove(token)?.also {
                pipeline.removeTextureObserver(it)
            }?.onRelease()
        }
        Logger2.debug(TAG, "delPreview:$token")
    }


    fun openCamera(config: VideoRecordConfig, vararg overlays: OverlayGenerator): Boolean {
        Logger2.debug(TAG, "openCamera:$config")
        // Returns false without changes while the camera is already open.
        if (opened.get()) {
            Logger2.debug(TAG, "camera already opened")
            return false
        }
        this.config = config
        // Unlike the publisher, the renderer is limited by both width and height here.
        renderer.setMaxSize(config.width, config.height)
        effectParams.setAngle(config.angle + 90)
        overlayGroup.releaseOverlays()
        for (item in overlays) {
            overlayGroup.addOverlay(item)
        }
        pipeline.updateConfig(NormalCameraConfig(config))
        pipeline.open(effectParams, listOf(overlayGroup))
        pipeline.addTextureObserver(true, encoder)
        return true
    }

    fun release() {
        Logger2.debug(TAG, "release")
        // Recording is stopped before the previews, encoder and pipeline are shut down.
        stopRecord()
        for (entry in previewers.entries) {
            // Each removal is wrapped so that one failure does not stop the rest from being
            // detached.
            runCatching {
                pipeline.removeTextureObserver(entry.value)
            }
        }
        previewers.clear()
        runCatching {
            pipeline.removeTextureObserver(encoder)
        }
        try {
            encoder.stop()
            pipeline.close()
        } catch (e: Exception) {
            Logger2.error(TAG, "release camera failed", e)
        }
        // Clearing opened lets openCamera run again.
        opened.set(false)
    }

    fun setListener(listener: RecordListener) {
        this.listener = listener
    }


    fun startRecord(timestamp: Long, path: String): Boolean {
        Logger2.debug(TAG, "startRecord:$timestamp,$path")
        // Without an open camera, the error goes to the listener and false is returned.
        if (!opened.get()) {
            Logger2.warn(TAG, "camera not opened")
            listener?.onRecordError(RecorderException.UnknownRecorderException("camera is not prepared"))
            return false
        }
        // Returns whatever MuxerRecorder reports for starting the file.
        return recorder.startRecord(timestamp, path)
    }


    fun stopRecord() {
        Logger2.debug(TAG, "stopRecord")
        recorder.stopRecord()
    }


    fun applyEffect(config: VideoEffectConfig) {
        effectParams.setExposure(config.exposureCompensation)
        // Sharpness is 0.2 when sharpening is enabled and 0 otherwise, while exposure passes
        // through unchanged.
        effectParams.setSharpness(if (config.sharpenEnabled) 0.2f else 0.0f)
    }


    companion object {

        private val TAG: String = "NormalCameraRecorder"
    }


    private inner class CameraCallback : PreviewListener {

        override fun onCameraOpened(width: Int, height: Int) {
            Logger2.debug(TAG, "onCameraOpened:$width x $height")
            opened.set(true)
            try {
                val config = this@NormalCameraRecorder.config ?: throw NullPointerException("record config cant be null")
                // The encoder uses the size the camera reports, without the width cap used by the
                // publisher.
                encoder.initialize(width, height, config.fps, config.bitrate)
                encoder.start()
                listener?.onCameraOpen(width, height)
            } catch (e: Exception) {
                Logger2.error(TAG, "init encoder failed", e)
                // A setup failure releases everything and reaches the listener as a camera error.
                release()
                val exception = ApiException.UnknownException("init encoder failed", e)
                listener?.onCameraError(exception)
            }
        }

        override fun onCameraClosed() {
            Logger2.debug(TAG, "onCameraClosed")
            opened.set(false)
        }

        override fun onCameraError2(error: ApiException) {
            Logger2.debug(TAG, "onCameraError:$error")
            // Clears opened, releases the pipeline and encoder, then forwards the error.
            opened.set(false)
            release()
            listener?.onCameraError(error)
        }
    }

    private inner class EncoderCallback : EncoderListener {

        // track 1: video, track 2: audio
        override fun onVideoBuffer(buffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
            recorder.onEncodedData(1, buffer, bufferInfo)
        }

        override fun onEndOfStream() {
            Logger2.debug(TAG, "onEncodeStop")
            // Tells the recorder that encoder output has ended.
            recorder.onEncoderStop()
        }

        override fun onAudioBuffer(buffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
            recorder.onEncodedData(2, buffer, bufferInfo)
        }

        override fun onFormatChanged(mediaFormat: MediaFormat, bufferInfo: MediaCodec.BufferInfo) {
            Logger2.debug(TAG, "onEncodeStart:$mediaFormat,$bufferInfo")
            // Passes the output format to the recorder before encoded data starts arriving.
            recorder.onEncoderStart(mediaFormat)
        }

        override fun onError(e: Exception) {
            Logger2.error(TAG, "onEncodeError", e)
            // Any encoder error releases everything and reaches the listener as an
            // EncoderException.
            release()
            listener?.onCameraError(ApiException.EncoderException(e.message ?: "", e))
        }
    }


    /**
     * Forwards recorder events to the listener: the first written frame as record start, a
     * finished file with its start, end and path, and errors.
     */
    private inner class RecorderCallback : MuxerRecorder.Callback {

        override fun onFirstFrame(timestamp: Long) {
            listener?.onRecordStart(timestamp)
        }

        override fun onStopped(start: Long, end: Long, path: String) {
            listener?.onRecordStop(start, end, path)
        }

        override fun onError(e: RecorderException) {
            listener?.onRecordError(e)
        }
    }
}
