/*
 * Construction posts open() to the main thread; open sets the crop, the angle and the two
 * overlays, opens the GL camera and feeds its texture to the video encoder. When the camera
 * reports it is open, the encoder starts and the module counts as opened. Encoder output fans out
 * to both muxer recorders, and each reports through its own RecordCallback. Preview surfaces, the
 * collection feed and photos attach as extra texture observers, with the previewers kept in a
 * locked map. release stops the recorders, observers, encoders and camera in that order and turns
 * any later open() into a no-op.
 */
package camera

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.media.ImageReader
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Size
import android.view.Surface
import androidx.lifecycle.Observer
import app.camera.config.Camera2Config
import app.camera2.Camera2Helper
import app.camera2.PreviewListener
import app.image.BitmapProvider
import app.preview.surface.SurfacePreviewer
import app.size.CropSizeProcessor
import com.pelreza.media.model.LensFacing
import com.pelreza.media.model.VideoRecordConfig
import datacollect.EndpointCollectDataDispatcher
import encoder.AudioEncoder
import encoder.EncoderListener
import encoder.VideoEncoder
import error.ApiException
import error.RecorderException
import filter.EffectParams
import filter.OverlayFilter
import glcamera.GLCameraManager
import imaging.saveAsJpeg
import log.Logger2
import overlay.OverlayGenerator
import recorder.MuxerRecorder
import sentry2.SentryFrameObserver
import java.io.IOException
import java.nio.ByteBuffer

/**
 * The front camera of the camera record service: one GL camera and one encoder feed the loop segments and the
 * illegal clips (each with its own muxer, so a clip can run during a segment), the preview surfaces and photos.
 * The camera opens once the constructing call has set the size, bit rate and rotation; every event goes to
 * [Callback] on the main thread.
 */
class CameraRecordModule(context: Context, val cameraFacing: LensFacing, private val callback: Callback) {

    interface Callback {
        fun onCameraPrepared()
        fun onCameraError(requireRestart: Boolean, e: Exception)
        fun onCameraClosed()
        fun onRecordStarted()
        fun onRecordSuccess(path: String)
        fun onRecordFailed(e: Exception)
        fun onIllegalRecordStarted()
        fun onIllegalRecordSuccess(path: String)
        fun onIllegalRecordFailed(e: Exception)
        fun onSnapshotSuccess(path: String)
        fun onSnapshotFailed(e: Exception)
        fun onPreviewSurfaceAvailable(surface: SurfaceTexture, width: Int, height: Int)
        fun onPreviewSurfaceDestroyed(surface: SurfaceTexture)
    }

    /**
     * Every Callback event and the open step run through this main-thread handler, which release
     * also clears.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val effects = EffectParams()
    private val overlays = OverlayFilter()
    private val cropSize = CropSizeProcessor()
    private val locationOverlay = ProviderOverlay("LocationOverlay")
    private val vehicleStatusOverlay = ProviderOverlay("VehicleStatusOverlay")
    /**
     * The listener is set before open() runs, so the opened, closed and error events all reach
     * CameraCallback.
     */
    private val camera = GLCameraManager("CameraRecord", Camera2Helper(context), cropSize).also {
        it.setListener(CameraCallback())
    }
    private val encoderCallback = EncoderCallback()
    /**
     * Lazy: the encoder is created on first use, which is its registration as a texture observer
     * in open().
     */
    private val encoder by lazy { VideoEncoder("CameraRecord").apply { listener = encoderCallback } }
    /**
     * Created only when a recording first asks for audio through startAudio.
     */
    private val audioEncoder by lazy { AudioEncoder("CameraRecord").apply { listener = encoderCallback } }
    /**
     * Both recorders get the same encoder output below, each with a cache time of one second; only
     * the callback's flag tells their events apart.
     */
    private val loopRecorder = MuxerRecorder("CameraRecordLoop").apply {
        setCallback(RecordCallback(false))
        setCacheSeconds(1)
    }
    private val illegalRecorder = MuxerRecorder("CameraRecordIllegal").apply {
        setCallback(RecordCallback(true))
        setCacheSeconds(1)
    }
    /** Keyed by the SurfaceTexture, or by the token handed out for a Surface. */
    private val previewers = mutableMapOf<Any, SurfacePreviewer>()

    /** Renders the frames (without overlays) for the collection feed while it has observers. */
    private var collector: SentryFrameObserver? = null
    /**
     * Kept in a field so that release can remove this same observer; a true value attaches the
     * collector and false detaches it.
     */
    private val collectSwitch = Observer<Boolean> { collectFrames(it) }

    /**
     * Width, height, bit rate and rotation are zero until the constructing call sets them, which
     * must happen before the posted open() runs.
     */
    private var width = 0
    private var height = 0
    private var bitRate = 0
    private var rotation = 0
    /**
     * Volatile: written from the camera callbacks and release, and read by the record and audio
     * starts.
     */
    @Volatile
    private var opened = false
    private var audioStarted = false
    /**
     * Once true, open() and any later collection switch do nothing, so no camera or collector is
     * created after release.
     */
    @Volatile
    private var released = false

    init {
        // Posted, so the size, bit rate and rotation set right after construction are in place.
        mainHandler.post { open() }
    }

    private fun open() {
        if (released) return
        Logger2.d(TAG, "open: ${width}x$height, bitRate=$bitRate, rotation=$rotation")
        // The crop target and rotation are taken from the fields here, so a size set later only
        // applies when the camera opens again.
        cropSize.setTarget(Size(width, height))
        effects.setAngle(rotation)
        // Cleared before adding, so opening again does not stack a second copy of each overlay.
        overlays.releaseOverlays()
        overlays.addOverlay(locationOverlay)
        overlays.addOverlay(vehicleStatusOverlay)
        camera.updateConfig(Camera2Config(VideoRecordConfig(cameraFacing, width, height, rotation, FPS, bitRate, false)))
        camera.open(effects, arrayListOf(overlays))
        // The encoder observes with overlays, so the recorded frames carry the location and
        // vehicle status images.
        camera.addTextureObserver(true, encoder)
        // observeForever needs the main thread, which the posted call provides; release removes
        // the observer again.
        EndpointCollectDataDispatcher.active.observeForever(collectSwitch)
    }

    /**
     * Attaches or detaches the collection renderer; called with false it also works when no
     * collector exists.
     */
    private fun collectFrames(on: Boolean) {
        if (!on || released) {
            collector?.let { removePreviewer(it); it.release() }
            collector = null
        } else if (collector == null) {
            // Rendered at the size held in the fields when the feed turns on.
            collector = SentryFrameObserver(width, height).also {
                it.callback = object : SentryFrameObserver.FrameCallback {
                    override fun onFrame(data: ByteArray, width: Int, height: Int, timestamp: Long) =
                        EndpointCollectDataDispatcher.collect(data, width, height, timestamp)
                }
                // Keyed by the collector object itself and drawn without overlays, so the
                // collected frames carry only the camera image.
                addPreviewer(it, it.surface, width, height, false)
            }
        }
    }

    fun setLocationOverlay(provider: BitmapProvider?) {
        locationOverlay.provider = provider
    }

    fun setVehicleStatusOverlay(provider: BitmapProvider?) {
        vehicleStatusOverlay.provider = provider
    }

    /** Returns true when the size differs from the one in use; the new size applies when the camera opens again. */
    fun setPreviewSize(width: Int, height: Int): Boolean {
        // For example, 1280x720 after 1920x1080 returns true, and the same size again returns
        // false; the fields change either way.
        val changed = width != this.width || height != this.height
        this.width = width
        this.height = height
        return changed
    }

    fun setBitRate(bitRate: Int) {
        this.bitRate = bitRate
    }

    fun setDisplayRotation(rotation: Int) {
        this.rotation = rotation
        // The effect angle changes now, while the camera config keeps the old rotation until the
        // next open.
        effects.setAngle(rotation)
    }

    fun startLoopRecord(path: String, width: Int, height: Int, audio: Boolean) {
        Logger2.d(TAG, "startLoopRecord: $path ${width}x$height audio=$audio")
        // Audio is started before the prepared check, and startAudio itself does nothing while the
        // camera is not open.
        startAudio(audio)
        // The start time is the wall clock; a closed camera and a refused start both reach the
        // failure callback with the same message.
        if (!opened || !loopRecorder.startRecord(System.currentTimeMillis(), path)) {
            callback.onRecordFailed(RecorderException.UnknownRecorderException("camera is not prepared"))
        }
    }

    fun stopLoopRecord() = loopRecorder.stopRecord()

    fun startIllegalRecord(path: String, width: Int, height: Int, audio: Boolean) {
        Logger2.d(TAG, "startIllegalRecord: $path ${width}x$height audio=$audio")
        startAudio(audio)
        if (!opened || !illegalRecorder.startRecord(System.currentTimeMillis(), path)) {
            callback.onIllegalRecordFailed(RecorderException.UnknownRecorderException("camera is not prepared"))
        }
    }

    fun stopIllegalRecord() = illegalRecorder.stopRecord()

    /** Renders the next camera frame at width x height into a JPEG at [path]. */
    fun takePhoto(path: String, width: Int, height: Int) {
        // Each photo gets its own thread, which ends once the first readable image is saved or the
        // capture fails.
        val thread = HandlerThread("CameraRecordPhoto").apply { start() }
        // RGBA at the requested size, with room for two images so that acquireLatestImage can skip
        // to the newest.
        val reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
        val previewer = SurfacePreviewer(reader.surface, width, height)
        reader.setOnImageAvailableListener({ r ->
            val result = runCatching {
                r.acquireLatestImage()?.use { image ->
                    if (!saveAsJpeg(image, path, 95)) throw IOException("save photo failed: $path")
                    path
                }
            }
            // Waits for an image that can be read; an error ends the capture.
            if (result.isSuccess && result.getOrNull() == null) return@setOnImageAvailableListener
            // Detached before the reader closes, so the camera stops drawing into a surface that
            // is going away.
            camera.removeTextureObserver(previewer)
            previewer.onRelease()
            r.close()
            thread.quitSafely()
            mainHandler.post {
                // A throwable that is not an Exception is wrapped, so the callback always gets an
                // Exception.
                result.fold({ callback.onSnapshotSuccess(path) }, { callback.onSnapshotFailed(it as? Exception ?: Exception(it)) })
            }
        }, Handler(thread.looper))
        // Attached with overlays, so the photo shows what the recording shows.
        camera.addTextureObserver(true, previewer)
    }

    fun addPreviewSurface(surface: SurfaceTexture, width: Int, height: Int) {
        addPreviewer(surface, Surface(surface), width, height, true)
    }

    fun removePreviewSurface(surface: SurfaceTexture) = removePreviewer(surface)

    /** Shows the frames (with the overlays when [withOverlay]) on [surface]; returns the token [removePreview] takes. */
    fun addPreview(surface: Surface, width: Int, height: Int, withOverlay: Boolean): String {
        // The token is the Surface's string form; adding the same Surface again finds the key and
        // is ignored.
        val token = surface.toString()
        addPreviewer(token, surface, width, height, withOverlay)
        return token
    }

    fun removePreview(token: String) = removePreviewer(token)

    private fun addPreviewer(key: Any, surface: Surface, width: Int, height: Int, withOverlay: Boolean) {
        // Every change to the map happens under this lock, including the clearing in release.
        synchronized(previewers) {
            // A second add for the same key keeps the first previewer and its size.
            if (previewers.containsKey(key)) return
            val previewer = SurfacePreviewer(surface, width, height)
            previewers[key] = previewer
            camera.addTextureObserver(withOverlay, previewer)
        }
    }

    private fun removePreviewer(key: Any) {
        synchronized(previewers) {
            // Removing an unknown key does nothing.
            previewers.remove(key)?.let {
                camera.removeTextureObserver(it)
                it.onRelease()
            }
        }
    }

    fun release() {
        Logger2.d(TAG, "release")
        released = true
        // Drops a pending open() and any queued events before the cleanup is posted.
        mainHandler.removeCallbacksAndMessages(null)
        // The LiveData observer must be removed on the main thread, so this part is posted after
        // the queue was cleared.
        mainHandler.post {
            EndpointCollectDataDispatcher.active.removeObserver(collectSwitch)
            collectFrames(false)
        }
        loopRecorder.stopRecord()
        illegalRecorder.stopRecord()
        synchronized(previewers) {
            previewers.values.forEach {
                // runCatching lets every previewer be released even if the camera fails to remove
                // one.
                runCatching { camera.removeTextureObserver(it) }
                it.onRelease()
            }
            previewers.clear()
        }
        try {
            runCatching { camera.removeTextureObserver(encoder) }
            encoder.stop()
            // The audio encoder is stopped only if a recording started it.
            if (audioStarted) audioEncoder.stop()
        } catch (e: Exception) {
            Logger2.e(TAG, "release encoder failed", e)
        }
        try {
            // Closing runs even if stopping the encoders failed.
            camera.close()
        } catch (e: Exception) {
            Logger2.e(TAG, "close camera failed", e)
        }
        overlays.releaseOverlays()
        opened = false
    }

    private fun startAudio(audio: Boolean) {
        // Runs at most once per module and only on an open camera; a failure is logged and leaves
        // the flag false, so a later recording tries again.
        if (!audio || audioStarted || !opened) return
        runCatching {
            audioEncoder.initialize()
            audioEncoder.start()
            audioStarted = true
        }.onFailure { Logger2.e(TAG, "start audio failed", it) }
    }

    /** Draws the latest bitmap of a [BitmapProvider] (null while it has nothing new) over the frames. */
    private class ProviderOverlay(tag: String) : OverlayGenerator(tag) {
        /**
         * Volatile, so a provider set through the module's setters is seen where the overlay is
         * drawn.
         */
        @Volatile
        var provider: BitmapProvider? = null

        /**
         * A null provider turns the overlay off, whatever the base setting is.
         */
        override fun isEnabled(): Boolean = provider != null && super.isEnabled()

        override fun requireTextureOverlay(): TextureOverlay? {
            provider?.getBitmap()?.let { setOverlay(it, Point(0, 0)) }
            return super.requireTextureOverlay()
        }
    }

    /**
     * Fans each encoder event out to both recorders, so the loop segment and the illegal clip
     * share one encoding.
     */
    private inner class EncoderCallback : EncoderListener {
        override fun onFormatChanged(format: MediaFormat, info: MediaCodec.BufferInfo) {
            loopRecorder.onEncoderStart(format)
            illegalRecorder.onEncoderStart(format)
        }

        override fun onVideoBuffer(frame: ByteBuffer, info: MediaCodec.BufferInfo) {
            // Video buffers pass 1 and audio buffers pass 2 as the first argument, on both
            // recorders.
            loopRecorder.onEncodedData(1, frame, info)
            illegalRecorder.onEncodedData(1, frame, info)
        }

        override fun onAudioBuffer(frame: ByteBuffer, info: MediaCodec.BufferInfo) {
            loopRecorder.onEncodedData(2, frame, info)
            illegalRecorder.onEncodedData(2, frame, info)
        }

        override fun onEndOfStream() {
            loopRecorder.onEncoderStop()
            illegalRecorder.onEncoderStop()
        }

        override fun onError(e: Exception) {
            Logger2.e(TAG, "encoder error", e)
            // Posted with requireRestart true, so an encoder failure is always reported as needing
            // a restart.
            mainHandler.post { callback.onCameraError(true, ApiException.EncoderException(e.message ?: "", e)) }
        }
    }

    private inner class CameraCallback : PreviewListener {
        override fun onCameraOpened(width: Int, height: Int) {
            Logger2.d(TAG, "onCameraOpened: ${width}x$height")
            try {
                encoder.initialize(width, height, FPS, bitRate)
                encoder.start()
                // Set only after the encoder has started, so a record start cannot reach an
                // encoder that failed to start.
                opened = true
                mainHandler.post { callback.onCameraPrepared() }
            } catch (e: Exception) {
                Logger2.e(TAG, "init encoder failed", e)
                // The module stays not opened here, so record starts report failure until the
                // camera opens again.
                mainHandler.post { callback.onCameraError(true, e) }
            }
        }

        override fun onCameraClosed() {
            opened = false
            mainHandler.post { callback.onCameraClosed() }
        }

        override fun onCameraError2(e: ApiException) {
            opened = false
            // A not-supported error asks for no restart; every other camera error does.
            mainHandler.post { callback.onCameraError(e !is ApiException.NotSupportedException, e) }
        }
    }

    private inner class RecordCallback(private val illegal: Boolean) : MuxerRecorder.Callback {
        override fun onFirstFrame(timestamp: Long) {
            // Every recorder event is posted to the main thread and routed by the illegal flag.
            mainHandler.post { if (illegal) callback.onIllegalRecordStarted() else callback.onRecordStarted() }
        }

        override fun onStopped(segId: Long, length: Long, segFile: String) {
            mainHandler.post { if (illegal) callback.onIllegalRecordSuccess(segFile) else callback.onRecordSuccess(segFile) }
        }

        override fun onError(e: RecorderException) {
            mainHandler.post { if (illegal) callback.onIllegalRecordFailed(e) else callback.onRecordFailed(e) }
        }
    }

    companion object {
        private const val TAG = "CameraRecordModule"
        /**
         * Used for both the camera config and the encoder.
         */
        private const val FPS = 30
    }
}
