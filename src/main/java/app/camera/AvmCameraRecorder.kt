/*
 * Drives one camera through a GL camera manager and turns its frames into recorded segments,
 * alongside any number of on-screen previews. openCamera sets up the size processor, the effect
 * angle and the overlays, opens the camera and registers the video encoder as a texture observer.
 * The camera's open callback then sizes and starts the encoder and marks the recorder opened.
 * Encoded buffers flow from EncoderCallback into the muxer recorder, which reports segment start,
 * stop and errors back to the listener through RecordCallback. startRecord is refused until that
 * open callback has run, and any encoder or camera error runs release before the listener is told.
 */
package app.camera

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import app.camera.config.AVMCameraConfig
import app.camera2.CameraHelper
import app.camera2.PreviewListener
import app.preview.surface.SurfacePreviewer
import listener.RecordListener
import app.size.MaxSizeProcessor
import byd.helper.CameraIdResolver
import com.pelreza.media.model.VideoEffectConfig
import com.pelreza.media.model.VideoRecordConfig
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

class AvmCameraRecorder {

    companion object {
        private const val TAG = "AVMCameraRecorder"
    }


    /**
     * Effect parameters handed to the camera manager at open; setEffectConfig changes exposure and
     * sharpness on this same object afterwards.
     */
    private val effects = EffectParams()
    /**
     * Holds the overlays given to openCamera; it is emptied and refilled on each call that gets
     * past the opened check.
     */
    private val overlays = OverlayFilter()
    private val cameraParams = MaxSizeProcessor()
    /**
     * CameraCallback is attached here, before any open call, so the manager's open, error and
     * close events reach this class.
     */
    private val cameraController = GLCameraManager(
        "AVMCamera",
        CameraHelper(),
        cameraParams
    ).also {
        it.setListener(CameraCallback())
    }
    private val encoderCallback = EncoderCallback()
    /**
     * Built on first access, which is normally the addTextureObserver call in openCamera; its
     * output goes to encoderCallback.
     */
    private val encoder by lazy {
        VideoEncoder("AVMCamera")
            .apply { listener = encoderCallback }
    }
    /**
     * Writes encoded buffers to segment files and reports segment events through RecordCallback.
     */
    private val recorder = MuxerRecorder("AVMCamera").apply {
        setCallback(RecordCallback())
        setCacheSeconds(1)
    }

    /**
     * Previewers keyed by the string form of their Surface; add and remove change it inside
     * synchronized(previewers).
     */
    private val previewers = mutableMapOf<String, SurfacePreviewer>()
    /**
     * Turns true only in the camera's open callback, and is cleared by errors, close events and
     * release; startRecord checks it.
     */
    private val opened = AtomicBoolean(false)

    /**
     * Set by openCamera and read in the open callback for the encoder's fps and bitrate.
     */
    private var recordConfig: VideoRecordConfig? = null

    private var listener: RecordListener? = null

    /**
     * 添加预览界面
     */
    fun addPreview(surface: Surface, width: Int, height: Int, isOverlay: Boolean): String {
        // The key is the Surface's toString, so adding the same Surface twice finds the existing
        // entry, registers nothing new and returns the same key.
        val key = surface.toString()
        synchronized(previewers) {
            if (!previewers.containsKey(key)) {
                val previewer = SurfacePreviewer(surface, width, height)
                // The previewer is registered with the camera before it is stored, and isOverlay
                // is passed through unchanged.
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
        // An unknown key is logged and ignored, so a second remove of the same key only logs.
        if (!previewers.containsKey(key)) {
            Logger2.debug(TAG, "not found previewer($key)")
            return
        }
        synchronized(previewers) {
            // The previewer is detached from the camera first, and only then are its resources
            // released.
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

        // A second call while opened returns false and leaves the config, effects and overlays as
        // they were.
        if (opened.get()) {
            Logger2.debug(TAG, "camera already opened")
            return false
        }
        recordConfig = config
        // Only the configured width goes to the size processor; the height is not used here.
        cameraParams.setMaxSquare(config.width)
        // 设置纹理效果
        effects.setAngle(90)
        // Overlays from an earlier open are released before the new generators are added, so they
        // do not pile up across opens.
        overlays.releaseOverlays()
        overlayGenerator.forEach {
            overlays.addOverlay(it)
        }
        // 打开摄像头
        cameraController.updateConfig(AVMCameraConfig(config))
        // The effect params and a one-item list holding the overlay filter go to the camera; the
        // size it actually opens at arrives later in CameraCallback.onCameraOpened.
        cameraController.open(
            effects,
            ArrayList<OverlayFilter>().apply {
                // result is not used
                CameraIdResolver.isAvmSupported()
                add(overlays)
            }
        )
        // Registering the encoder here creates it through the lazy delegate; it is initialized and
        // started later, in the open callback, once the real frame size is known.
        cameraController.addTextureObserver(true, encoder)
        // true means the open was requested, not that the camera is open; success or failure comes
        // through the listener.
        return true
    }

    fun release() {
        Logger2.debug(TAG, "release")
        // Any running segment is stopped before the previews and encoder are torn down.
        stopRecord()
        previewers.entries.forEach {
            // Each removal is wrapped so that one failing previewer does not keep the others from
            // being detached.
            runCatching {
                cameraController.removeTextureObserver(it.value)
            }
        }
        previewers.clear()

        // Errors while stopping the encoder or closing the camera are logged and not rethrown.
        try {
            runCatching {
                cameraController.removeTextureObserver(encoder)
            }
            encoder.stop()
            cameraController.close()
        } catch (e: Exception) {
            Logger2.error(TAG, "release camera failed", e)
        }

        // opened is cleared even when the steps above failed.
        opened.set(false)
    }


    fun setListener(listener: RecordListener?) {
        this.listener = listener
    }


    /**
     * Until the camera's open callback has set opened, this returns false and sends onRecordError
     * to the listener; after that it returns the muxer's own result.
     */
    fun startRecord(segId: Long, segFile: String): Boolean {
        Logger2.debug(TAG, "startRecord:$segId,$segFile")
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
        // The muxer is only called while a segment is recording, so release can call this when the
        // recorder is idle.
        if (recorder.isRecording()) {
            Logger2.debug(TAG, "stopRecord")
            recorder.stopRecord()
        }
    }

    /**
     * Exposure compensation passes through as given; sharpening is on or off, mapped to 0.2 when
     * enabled and 0.0 when not.
     */
    fun setEffectConfig(config: VideoEffectConfig) {
        effects.setExposure(config.exposureCompensation)
        effects.setSharpness(
            if (config.sharpenEnabled) {
                0.2f
            } else {
                0.0f
            }
        )
    }


    /**
     * Bridges encoder output into the muxer: the output format starts it, buffers are tagged 1 for
     * video and 2 for audio, and end of stream stops it.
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
         * An encoder failure tears the whole recorder down first, then reports a camera error
         * carrying the exception message, or an empty string when it has none.
         */
        override fun onError(e: Exception) {
            Logger2.error(TAG, "onEncodeError", e)
            release()
            listener?.onCameraError(ApiException.UnknownException(e.message ?: "", e))
        }

    }

    /**
     * Reacts to camera lifecycle events from the manager and keeps opened in step with them.
     */
    inner class CameraCallback : PreviewListener {
        override fun onCameraOpened(width: Int, height: Int) {
            Logger2.debug(TAG, "onCameraOpened:$width x $height")
            // opened is set before encoder setup; if setup throws, release in the catch clears it
            // again.
            opened.set(true)
            try {
                // A missing config becomes an exception that is caught below and reported like any
                // other encoder setup failure.
                val config = recordConfig ?: throw NullPointerException("record config cant be null")
                // The encoder takes the size the camera actually opened at, not the requested one,
                // with fps and bitrate from the config.
                encoder.initialize(width, height, config.fps, config.bitrate)
                encoder.start()
                listener?.onCameraOpen(width, height)
            } catch (e: Exception) {
                Logger2.error(TAG, "init encoder failed", e)
                release()
                listener?.onCameraError(ApiException.UnknownException("init encoder failed", e))
            }
        }

        override fun onCameraError2(error: ApiException) {
            Logger2.debug(TAG, "onCameraError:$error")
            // Cleared before release runs, so startRecord is already refused during teardown.
            opened.set(false)
            release()
            listener?.onCameraError(error)
        }

        override fun onCameraClosed() {
            Logger2.debug(TAG, "onCameraClosed")
            // Only the flag changes here; previews and the encoder are left as they are.
            opened.set(false)
        }

    }


    /**
     * Forwards muxer segment events to the listener; with no listener set they are dropped.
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
