/*
 * Hosts a camera recorder behind a binder so another process can drive it. Each binder call maps
 * onto one method here, which forwards to the current AvmCameraRecorder and reports
 * RecorderException failures to the registered listener. initialize must run first, since it
 * creates the recorder and builds the overlay generator list. openCamera then needs a config
 * stored by updateRecordConfig. Recorder events come back through ListenerForwarder, which relays
 * them to whichever CameraRecordListener is registered. onStartup tears down the config, listener
 * and recorder, and it also runs when the listener's process dies.
 */
package camerarecord

import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.view.Surface
import app.camera.AvmCameraRecorder
import com.pelreza.media.model.VideoEffectConfig
import com.pelreza.media.model.VideoRecordConfig
import app.storage.AbstractHelperService
import app.storage.ProcessContext
import error.ApiException
import error.RecorderException
import app.overlay.BackgroundOverlayGenerator
import app.overlay.SpeedOverlayGenerator
import app.overlay.TimeOverlayGenerator
import app.overlay.VehStatusOverlayGenerator
import log.Logger2
import overlay.DirectionOverlayGenerator
import overlay.OverlayGenerator
import app.process.ProcessBinderSender
import listener.RecordListener
import media.camera.CameraRecordListener
import media.camera.CameraRecordService
import byd.helper.CameraIdResolver

class RemoteCameraRecordService : AbstractHelperService(), ProcessBinderSender {

    private val binder = RecordServiceBinder()
    /**
     * Fires when the registered listener's process dies; it is linked and unlinked in setListener.
     */
    private val deathRecipient = IBinder.DeathRecipient { onBinderDied() }

    /**
     * Overlay generators are handed to openCamera in list order; initialize rebuilds the list,
     * onStartup empties it and updateEffectConfig toggles each entry.
     */
    private val recorders = ArrayList<OverlayGenerator>()

    /**
     * Set only through updateRecordConfig; openCamera does nothing while it is null.
     */
    private var recordConfig: VideoRecordConfig? = null
    private var recordManager: AvmCameraRecorder? = null
    private var listener: CameraRecordListener? = null
    private var effectConfig: VideoEffectConfig? = null

    /**
     * Relays recorder events to the current listener under different callback names, e.g.
     * onCameraOpen becomes onRecordStatus and a camera ApiException becomes onRecordError. With no
     * listener, each event is logged as a warning and dropped.
     */
    inner class ListenerForwarder : RecordListener {

        override fun onCameraOpen(width: Int, height: Int) {
            listener?.onRecordStatus(width, height) ?: Logger2.warn(TAG, "mListener is null", null)
        }

        override fun onRecordStart(startTime: Long) {
            listener?.onRecordProgress(startTime) ?: Logger2.warn(TAG, "mListener is null", null)
        }

        override fun onRecordStop(startTime: Long, endTime: Long, path: String) {
            listener?.onSegmentSaved(startTime, endTime, path) ?: Logger2.warn(TAG, "mListener is null", null)
        }

        override fun onCameraError(error: ApiException) {
            listener?.onRecordError(error.code, error.message) ?: Logger2.warn(TAG, "mListener is null", null)
        }

        /**
         * Recorder errors are reported to the listener as onRecordFinished, not onRecordError.
         */
        override fun onRecordError(error: RecorderException) {
            listener?.onRecordFinished(error.code, error.message) ?: Logger2.warn(TAG, "mListener is null", null)
        }

        override fun onCameraClose() {
            listener?.onRecordStopped() ?: Logger2.warn(TAG, "mListener is null", null)
        }
    }

    /**
     * Each remote call is mapped onto one service method, not always the same-named one: pause
     * opens the camera, resume releases the recorder, addMarker starts a recording, setOutputPath
     * removes a preview and release runs onStartup.
     */
    inner class RecordServiceBinder : CameraRecordService.CameraRecordServiceStub() {

        override fun start() {
            initialize()
        }

        override fun stop() {
            stopRecord()
        }

        override fun pause() {
            openCamera()
        }

        override fun resume() {
            closeCamera()
        }

        override fun addMarker(timestamp: Long, outputPath: String) {
            startRecord(timestamp, outputPath)
        }

        override fun setEffectConfig(config: VideoEffectConfig) {
            updateEffectConfig(config)
        }

        override fun configure(config: VideoRecordConfig): Boolean {
            return updateRecordConfig(config)
        }

        override fun startEncoding(surface: Surface, width: Int, height: Int, needOverlay: Boolean): String {
            return addPreviewSurface(surface, width, height, needOverlay)
        }

        override fun setOutputPath(id: String) {
            removePreviewSurface(id)
        }

        override fun release() {
            onStartup()
        }

        override fun registerCallback(listener_: CameraRecordListener?) {
            setListener(listener_)
        }
    }

    /**
     * Unlinks the old listener's death notice before linking the new one, so only the current
     * listener can trigger onBinderDied; passing null just unlinks.
     */
    fun setListener(listener: CameraRecordListener?) {
        this.listener?.asBinder()?.unlinkToDeath(deathRecipient, 0)
        this.listener = listener
        this.listener?.asBinder()?.linkToDeath(deathRecipient, 0)
    }

    init {
        registerService("com.pelreza.escort_auto", TAG, binder)
    }

    override val serviceName: String
        get() = TAG

    override fun createBinder(): Binder? {
        return binder
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    /**
     * Clears the field and the overlay list before releasing the old recorder, so later calls find
     * no recorder; any failure in release is swallowed by runCatching.
     */
    override fun onStartup() {
        Logger2.debug(TAG, "release", null)
        super.onStartup()

        recordConfig = null
        setListener(null)
        recordManager?.let {
            recordManager = null
            recorders.clear()

            // Detached first so the forwarder is no longer registered while the recorder is
            // released.
            it.setListener(null)
            runCatching { it.release() }
        }
    }

    /**
     * When no recorder exists, an ApiException.UnusedTimeoutException is thrown; RecorderException
     * failures are logged and sent to the listener instead of propagating.
     */
    fun startRecord(timestamp: Long, outputPath: String) {
        Logger2.debug(TAG, "startRecord:$timestamp,$outputPath", null)
        try {
            recordManager?.startRecord(timestamp, outputPath) ?: throw ApiException.UnusedTimeoutException("record manager is null")
        } catch (e: RecorderException) {
            Logger2.error(TAG, e.message, e)
            listener?.onRecordError(e.code, e.message)
        }
    }

    fun stopRecord() {
        Logger2.debug(TAG, "stopRecord", null)
        try {
            recordManager?.stopRecord() ?: throw ApiException.UnusedTimeoutException("record manager is null")
        } catch (e: RecorderException) {
            Logger2.error(TAG, e.message, e)
            listener?.onRecordError(e.code, e.message)
        }
    }

    fun initialize() {
        Logger2.debug(TAG, "initialize", null)

        /*
         * 创建并初始化录制管理器
         */
        recordManager?.let {
            // Any previous recorder is detached and released, with errors ignored, before a new
            // one replaces it.
            it.setListener(null)
            runCatching { it.release() }
        }
        AvmCameraRecorder()
            .also { it.setListener(ListenerForwarder()) }
            .also { recordManager = it }

        // Cleared so repeated initialize calls do not stack duplicate generators.
        recorders.clear()

        val context = ProcessContext.context
        recorders.add(BackgroundOverlayGenerator(context))

        // Below API level S the speed and time overlays are added too, with speed mode set to
        // false; the background generator always comes first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            recorders.add(SpeedOverlayGenerator(context).also { it.setSpeedMode(false) })
            recorders.add(TimeOverlayGenerator(context))
        }

        recorders.add(VehStatusOverlayGenerator(context))
        // The direction overlay is added last, unless CameraIdResolver reports it disabled.
        if (CameraIdResolver.isDirectionOverlayDisabled().not()) {
            recorders.add(DirectionOverlayGenerator(context))
        }
    }

    /**
     * Compares by equality: a new config is stored and returns true, while passing an equal one
     * again returns false and keeps the old one. Nothing is reopened here; openCamera reads the
     * stored value later.
     */
    fun updateRecordConfig(config: VideoRecordConfig): Boolean {
        return if (this.recordConfig != config) {
            this.recordConfig = config
            Logger2.debug(TAG, "config changed: $config", null)
            true
        } else {
            Logger2.debug(TAG, "record config is not changed", null)
            false
        }
    }

    fun updateEffectConfig(config: VideoEffectConfig) {
        if (effectConfig != config) {
            Logger2.debug(TAG, "effect config changed: $config", null)

            val overlayOption = config.overlayOption
            for (tmp in recorders) {
                // Maps each generator type to its flag in overlayOption. The background uses
                // isOverlayVisible(false), while DirectionOverlayGenerator and any other type get
                // null and keep their current state.
                val overlayVisible = when (tmp) {
                    is BackgroundOverlayGenerator -> overlayOption.isOverlayVisible(false)
                    is SpeedOverlayGenerator -> overlayOption.speedVisible
                    is TimeOverlayGenerator -> overlayOption.timeVisible
                    is VehStatusOverlayGenerator -> overlayOption.vehStatusVisible
                    else -> null
                }

                if (overlayVisible != null) {
                    tmp.setEnabled(overlayVisible)
                }
            }

            // Overlays are toggled locally before the config reaches the recorder, so they change
            // even when no recorder exists.
            try {
                recordManager?.setEffectConfig(config)
                    ?: throw ApiException.UnusedTimeoutException("record manager is null")
            } catch (e: RecorderException) {
                Logger2.error(TAG, e.message, e)
                listener?.onRecordError(e.code, e.message)
            }

        } else {
            Logger2.debug(TAG, "effect config is not changed", null)
        }
    }

    fun openCamera() {
        try {
            val config = recordConfig
            if (config == null) {
                Logger2.warn(TAG, "record config is null", null)
                return
            }

            Logger2.debug(TAG, "openCamera:$config", null)
            // Spreads the overlay list into varargs, e.g. on API S or above with direction
            // enabled: background, vehicle status, direction.
            recordManager?.openCamera(config, *recorders.toTypedArray()) ?: throw ApiException.UnusedTimeoutException("record manager is null")
        } catch (e: RecorderException) {
            Logger2.error(TAG, e.message, e)
            listener?.onRecordError(e.code, e.message)
        }
    }

    fun closeCamera() {
        Logger2.debug(TAG, "closeCamera", null)
        try {
            // Releasing does not clear recordManager, so the same recorder object stays referenced
            // afterwards.
            recordManager?.release() ?: throw ApiException.UnusedTimeoutException("record manager is null")
        } catch (e: RecorderException) {
            Logger2.error(TAG, e.message, e)
            listener?.onRecordError(e.code, e.message)
        }
    }

    /**
     * Returns the preview id from the recorder, or an empty string if it throws RecorderException;
     * the record flag is passed through as given.
     */
    fun addPreviewSurface(surface: Surface, width: Int, height: Int, record: Boolean): String {
        Logger2.debug(TAG, "addPreviewSurface:$width,$height,$record", null)
        try {
            val id = recordManager?.addPreview(surface, width, height, record)
            if (id != null) {
                return id
            }

            throw ApiException.UnusedTimeoutException("record manager is null")
        } catch (e: RecorderException) {
            Logger2.error(TAG, e.message, e)
            listener?.onRecordError(e.code, e.message)
        }

        return ""
    }

    fun removePreviewSurface(id: String) {
        Logger2.debug(TAG, "delPreviewSurface:$id", null)
        try {
            recordManager?.removePreview(id) ?: throw ApiException.UnusedTimeoutException("record manager is null")
        } catch (e: RecorderException) {
            Logger2.error(TAG, e.message, e)
            listener?.onRecordError(e.code, e.message)
        }
    }

    /**
     * Runs the same teardown as a remote release once the listener's process is gone.
     */
    private fun onBinderDied() {
        Logger2.warn(TAG, "binderDied", null)
        setListener(null)
        onStartup()
    }

    companion object {
        private const val TAG = "RemoteAVMCameraRecordService"
    }
}
