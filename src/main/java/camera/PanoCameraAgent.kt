/*
 * Configures, opens and records the panorama camera through one AVM agent and relays the agent's
 * listener events to the Callback. initialize pushes any known config, binds and opens, then
 * registers with the panorama controller so the screens can add and remove previews. release
 * undoes that registration before it releases the agent. A camera open, and a not-supported error,
 * are also written to the controller's state.
 */
package camera

import android.view.Surface
import app.camera3.CameraConfigLiveData
import app.media.model.CameraSettingConfig
import avm.AVMCameraRecordAgent
import com.pelreza.media.model.AVMCameraLensFacing
import com.pelreza.media.model.VideoEffectConfig
import com.pelreza.media.model.VideoRecordConfig
import error.ApiException
import error.RecorderException
import listener.RecordListener

/**
 * The panorama (AVM) camera of [com.pelreza.escort_auto.service.CameraRecordService]: a thin
 * adapter over [AVMCameraRecordAgent] recording all AVM lenses, reporting to a [Callback]. While
 * initialized it serves the panorama screens' previews through [PanoramaRecordController].
 */
class PanoCameraAgent(private val callback: Callback) : RecordListener, PanoramaRecordController.PreviewCallback {

    interface Callback {
        fun onBindError(e: Exception)
        fun onPanoCameraPrepared()
        fun onPanoCameraError(code: Int, msg: String)
        fun onPanoRecordStarted()
        fun onPanoRecordSuccess(path: String)
        fun onPanoRecordError(code: Int, msg: String)
    }

    /**
     * Constructed with this object as its RecordListener, so the overrides below receive every
     * camera and record event.
     */
    private val agent = AVMCameraRecordAgent(this)

    /**
     * Binds the remote AVM record service and opens the camera once it is connected. The agent needs both configs
     * before a binder arrives, and the helper's may be there already.
     */
    fun initialize() {
        try {
            CameraConfigLiveData.value?.let(::updateConfig)
            agent.initialize()
            agent.openCamera()
            // Registered last, so a failure while binding or opening leaves the screens without
            // this preview source.
            PanoramaRecordController.addCallback(this)
        } catch (e: Exception) {
            // Bind and open failures are reported here, not through the camera error path.
            callback.onBindError(e)
        }
    }

    fun release() {
        // Unregistered first, so the screens stop reaching the agent before it is released.
        PanoramaRecordController.removeCallback(this)
        agent.release()
    }

    override fun addPreview(surface: Surface, width: Int, height: Int, needInstruction: Boolean): String =
        agent.addPreviewSurface(surface, width, height, needInstruction)

    override fun delPreview(token: String) = agent.delPreviewSurface(token)

    /** The screens' retry: the camera is asked to open again, and recording follows once it is prepared. */
    override fun onRestartRequested() = agent.openCamera()

    fun updateConfig(config: CameraSettingConfig) {
        // Width 1920, height 0 and 10 fps, as PanoCameraRecordService configures the same AVM agent.
        agent.setRecordConfig(
            VideoRecordConfig(
                AVMCameraLensFacing.ALL, 1920, 0, config.rotation.degrees, 10,
                config.videoQuality.bitrate, config.lockExposure
            )
        )
        // Brightness is 0 whenever night mode is off, whatever its stored level.
        val nightMode = config.recordNightMode
        agent.setEffectConfig(
            VideoEffectConfig(
                config.timestamp, if (nightMode.isOpen) nightMode.brightness.toFloat() else 0f,
                VideoEffectConfig.OverlayOption(config.hasFlag(2), config.faceDetection, config.hasFlag(8))
            )
        )
    }

    fun startRecord(path: String) = agent.startRecord(System.currentTimeMillis(), path)

    fun stopRecord() = agent.stopRecord()

    override fun onCameraOpen(width: Int, height: Int) {
        PanoramaRecordController.setCameraOpen(true)
        // The controller learns of the open and the preview size before the callback is told the
        // camera is prepared.
        PanoramaRecordController.setPreviewSize(width, height)
        callback.onPanoCameraPrepared()
    }

    /**
     * A close changes neither the controller state nor the callback.
     */
    override fun onCameraClose() = Unit

    override fun onCameraError(error: ApiException) {
        // Only a not-supported error marks the camera unavailable for the screens; other errors
        // leave that state as it was.
        if (error is ApiException.NotSupportedException) PanoramaRecordController.setCameraOpen(false)
        // A null message is sent as an empty string, as in onRecordError below.
        callback.onPanoCameraError(error.code, error.message ?: "")
    }

    override fun onRecordStart(startTime: Long) = callback.onPanoRecordStarted()

    override fun onRecordStop(startTime: Long, endTime: Long, path: String) = callback.onPanoRecordSuccess(path)

    override fun onRecordError(error: RecorderException) = callback.onPanoRecordError(error.code, error.message ?: "")
}
