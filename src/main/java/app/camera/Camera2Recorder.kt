/*
 * Records from a Camera2 camera through a GL camera manager, with optional audio, while feeding
 * any number of surface previews. openCamera sets a crop target from the configured width and
 * height, the effect angle and the overlays, opens the camera and registers the video encoder as a
 * texture observer. When the camera reports its size, the video encoder is initialized and
 * started, along with the audio encoder if the config enables audio. Both encoders share one
 * callback that feeds the muxer recorder, whose segment events reach the listener. Any camera or
 * encoder error runs release before the listener is told.
 */
package app.camera

import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Size
import android.view.Surface
import app.camera.config.Camera2Config
import app.camera2.Camera2Helper
import app.camera2.PreviewListener
import app.preview.surface.SurfacePreviewer
import listener.RecordListener
import app.size.CropSizeProcessor
import com.pelreza.media.model.VideoEffectConfig
import com.pelreza.media.model.VideoRecordConfig
import encoder.AudioEncoder
import encoder.EncoderListener
import encoder.VideoEncoder
import error.ApiException
import error.RecorderException
import filter.EffectParams
import filter.OverlayFilter
import glcamera.GLCameraManager
import log.Logger2
import overlay.OverlayGenerator
import recorder.MuxerRecorder
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The context is used only to build the camera helper and is not kept as a field.
 */
class Camera2Recorder(
    context: Context
) {
    companion object {
        private const val TAG = "Camera2Recorder"
    }


    private val effects = EffectParams()
    private val overlays = OverlayFilter()
    /**
     * Receives a target size in openCamera from the config's width and height.
     */
    private val cameraParams = CropSizeProcessor()
    private val cameraController = GLCameraManager(
        "Camera2",
        Camera2Helper(context),
        cameraParams
    ).also {
        it.setListener(CameraCallback())
    }
    private val encoderCallback = EncoderCallback()
    /**
     * Built lazily; openCamera's addTextureObserver call is what normally creates it.
     */
    private val encoder by lazy {
        VideoEncoder("Camera2")
            .apply { listener = encoderCallback }
    }
    /**
     * Built lazily and shares encoderCallback with the video encoder, so both streams reach the
     * same muxer.
     */
    private val audioEncoder by lazy {
        AudioEncoder("Camera2")
            .apply { listener = encoderCallback }
    }
    /**
     * Collects the buffers from both encoders into segment files and reports through
     * RecordCallback.
     */
    private val recorder = MuxerRecorder("Camera2").apply {
        setCallback(RecordCallback())
        setCacheSeconds(1)
    }

    /**
     * Keyed by Surface.toString(); add and remove change it inside synchronized(previewers).
     */
    private val previewers = mutableMapOf<String, SurfacePreviewer>()
    /**
     * Only onCameraOpened sets this to true; camera errors, close events and release clear it.
     */
    private val opened = AtomicBoolean(false)

    /**
     * Kept for the open callback, which reads fps, bitrate and audioEnabled from it.
     */
    private var recordConfig: VideoRecordConfig? = null

    private var listener: RecordListener? = null

    /**
     * 添加预览界面
     */
    fun addPreview(surface: Surface, width: Int, height: Int, isOverlay: Boolean): String {
        // A Surface that is already present keeps its existing key and is not registered twice.
        val key = surface.toString()
        synchronized(previewers) {
            if (!previewers.containsKey(key)) {
                val previewer = SurfacePreviewer(surface, width, height)
                // isOverlay goes to the manager unchanged, and the entry is stored only if
                // registration does not throw.
                cameraController.addTextureObserver(isOverlay, previewer)
                previewers[key] = previewer
                Logger2.debug(TAG, "addPreview:$surface,$width,$height")
            } else {
                Logger2.debug(TAG, "addPreview:$surface,$width,$height, already added")
            }
        }
        return key
    }

    fun removePreview(key: String) {
        // Unknown keys are only logged, so a repeated remove does nothing.
        if (!previewers.containsKey(key)) {
            Logger2.debug(TAG, "not found previewer($key)")
            return
        }
        synchronized(previewers) {
            // Detaches the previewer from the camera, then releases its resources.
            previewers.remove(key)?.also {
                cameraController.removeTextureObserver(it)
            }?.onRelease()
        }
        Logger2.debug(TAG, "delPreview:${key}")
    }

    /**
     * 打开摄像头
     */
    fun openCamera(config: VideoRecordConfig, vararg overlayGenerator: OverlayGenerator): Boolean {
        Logger2.debug(TAG, "openCamera:$config")

        // Returns false without touching any state once the camera has reported open.
        if (opened.get()) {
            Logger2.debug(TAG, "camera already opened")
            return false
        }
        recordConfig = config
        // Both configured dimensions become the crop target; for example, a config of 1280 by 720
        // gives Size(1280, 720).
        cameraParams.setTarget(Size(config.width, config.height))
        // 设置纹理效果
        effects.setAngle(config.angle)
        // Old overlays are released before this call's generators are added, so repeated opens
        // start from an empty overlay set.
        overlays.releaseOverlays()
        overlayGenerator.forEach {
            overlays.addOverlay(it)
        }
        // 打开摄像头
        cameraController.updateConfig(Camera2Config(config))
        // The overlay filter goes in as a one-item list alongside the effect parameters.
        cameraController.open(effects, arrayListOf(overlays))
        // From here the encoder observes the camera texture, but it is initialized only in
        // onCameraOpened.
        cameraController.addTextureObserver(true, encoder)

        // A true result means the open was requested; the outcome arrives through CameraCallback.
        return true
    }

    fun release() {
        Logger2.debug(TAG, "release")
        // Any running segment is finished first.
        stopRecord()
        previewers.entries.forEach {
            // Failures while removing a previewer are swallowed one at a time, so the loop reaches
            // every entry.
            runCatching {
                cameraController.removeTextureObserver(it.value)
            }
        }
        previewers.clear()

        // Stopping the two encoders shares one try, and a failure there is logged.
        try {
            runCatching {
                cameraController.removeTextureObserver(encoder)
            }
            encoder.stop()
            audioEncoder.stop()
        } catch (e: Exception) {
            Logger2.error(TAG, "release encoder failed", e)
        }

        // Closing the camera has its own try, so it still runs when stopping an encoder threw.
        try {
            cameraController.close()
        } catch (e: Exception) {
            Logger2.error(TAG, "close camera failed", e)
        }

        // Cleared whatever the outcome of the steps above.
        opened.set(false)
    }


    /**
     * Takes a non-null listener, so an earlier listener cannot be cleared through this method.
     */
    fun setListener(listener: RecordListener) {
        this.listener = listener
    }


    fun startRecord(segId: Long, segFile: String): Boolean {
        Logger2.debug(TAG, "startRecord:$segId,$segFile")
        // Before the open callback has run, the listener gets onRecordError and the call returns
        // false.
        if (!opened.get()) {
            Logger2.warn(TAG, "camera not opened")
            listener?.onRecordError(
                RecorderException.UnknownRecorderException("camera is not prepared")
            )
            return false
        }
        return recorder.startRecord(segId, segFile)
    }

    fun stopRecord() {
        // Calls the muxer every time, including from release when nothing is recording.
        Logger2.debug(TAG, "stopRecord")
        recorder.stopRecord()
    }

    /**
     * Sharpening maps to 0.5 when enabled and 0.0 otherwise; exposure compensation passes through
     * as given.
     */
    fun setEffectConfig(config: VideoEffectConfig) {
        effects.setExposure(config.exposureCompensation)
        effects.setSharpness(
            if (config.sharpenEnabled) {
                0.5f
            } else {
                0.0f
            }
        )
    }


    /**
     * Routes both encoders into the muxer: a format change starts it, video buffers are tagged 1
     * and audio buffers 2, and end of stream stops it.
     */
    inner class EncoderCallback : EncoderListener {
        override fun onFormatChanged(format: MediaFormat, info: MediaCodec.BufferInfo) {
            Logger2.debug(TAG, "onEncodeStart:$format,$info")
            recorder.onEncoderStart(format)
        }

        override fun onVideoBuffer(frame: ByteBuffer, info: MediaCodec.BufferInfo) {
            recorder.onEncodedData(1, frame, info)
        }

        override fun onAudioBuffer(frame: ByteBuffer, info: MediaCodec.BufferInfo) {
            recorder.onEncodedData(2, frame, info)
        }

        override fun onEndOfStream() {
            Logger2.debug(TAG, "onEncodeStop")
            recorder.onEncoderStop()
        }

        /**
         * Reports an EncoderException after release; a null message becomes an empty string.
         */
        override fun onError(e: Exception) {
            Logger2.error(TAG, "onEncodeError", e)
            release()
            listener?.onCameraError(ApiException.EncoderException(e.message ?: "", e))
        }

    }

    /**
     * Handles camera lifecycle events from the manager and keeps opened in step with them.
     */
    inner class CameraCallback : PreviewListener {
        override fun onCameraOpened(width: Int, height: Int) {
            Logger2.debug(TAG, "onCameraOpened:$width x $height")
            // Set first, so that if encoder setup throws, release below is what clears it.
            opened.set(true)
            try {
                val config = recordConfig ?: throw NullPointerException("record config cant be null")
                // Uses the opened size; for example, a camera that opens at 1920x1080 sizes the
                // encoder to that, even if the config asked for 1280x720.
                encoder.initialize(width, height, config.fps, config.bitrate)
                encoder.start()
                // Audio is initialized and started only when the config enables it, after the
                // video encoder has started.
                if (config.audioEnabled) {
                    audioEncoder.initialize()
                    audioEncoder.start()
                }
                listener?.onCameraOpen(width, height)
            } catch (e: Exception) {
                Logger2.error(TAG, "init encoder failed", e)
                release()
                listener?.onCameraError(ApiException.UnknownException("init encoder failed", e))
            }
        }

        override fun onCameraError2(error: ApiException) {
            Logger2.debug(TAG, "onCameraError:$error")
            // Cleared before release runs, and afterwards the listener gets the original error.
            opened.set(false)
            release()
            listener?.onCameraError(error)
        }

        override fun onCameraClosed() {
            Logger2.debug(TAG, "onCameraClosed")
            // Only the flag changes here; previews and encoders are left as they are.
            opened.set(false)
        }

    }


    /**
     * Passes muxer segment events to the listener; nothing happens when none is set.
     */
    inner class RecordCallback : MuxerRecorder.Callback {
        override fun onFirstFrame(segId: Long) {
            listener?.onRecordStart(segId)
        }

        override fun onStopped(segId: Long, length: Long, segFile: String) {
            listener?.onRecordStop(segId, length, segFile)
        }

        override fun onError(e: RecorderException) {
            listener?.onRecordError(e)
        }
    }
}
