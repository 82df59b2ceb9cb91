/*
 * Runs a bound service that exposes a camera recorder to another process through a binder stub,
 * forwarding each remote call to a service method that drives a NormalCameraRecorder. Recorder
 * events come back through PreviewCallback and are relayed to the single registered
 * CameraRecordListener. The recorder, the current record config and the overlay generator list are
 * shared state across these methods. initialize must run before any recorder call, and openCamera
 * also needs a record config stored first. A death link on the listener's binder resets all of
 * this state through onStartup when the client's process dies.
 */
package app.camera.service

import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.view.Surface
import app.camera.NormalCameraRecorder
import listener.RecordListener
import app.overlay.BackgroundOverlayGenerator
import app.overlay.SpeedOverlayGenerator
import app.overlay.TimeOverlayGenerator
import app.overlay.VehStatusOverlayGenerator
import app.process.ProcessBinderSender
import app.storage.AbstractHelperService
import app.storage.ProcessContext
import log.Logger2
import com.pelreza.media.model.VideoEffectConfig
import com.pelreza.media.model.VideoRecordConfig
import error.ApiException
import error.RecorderException
import media.camera.CameraRecordListener
import media.camera.CameraRecordService.CameraRecordServiceStub
import overlay.OverlayGenerator

class CameraRecordService : AbstractHelperService(), ProcessBinderSender {

    companion object {
        private const val LOG_TAG = "RemoteNormalCameraRecordService"
    }

    override val serviceName: String = LOG_TAG

    /**
     * Declared before the init block because field initializers and init blocks run in declaration
     * order, and registerService needs this stub.
     */
    private val binder = RecordServiceStub()

    /**
     * Fires when the registered listener's process dies; it drops the listener and then resets
     * config and recorder the same way release does.
     */
    private val deathRecipient = IBinder.DeathRecipient {
        Logger2.w(LOG_TAG, "binderDied", null)
        setListener(null)
        onStartup()
    }

    /**
     * Registers the stub at construction, before the fields declared below it are initialized.
     */
    init {
        registerService(
            "com.pelreza.escort_auto",
            "RemoteNormalCameraRecordService",
            binder
        )
    }

    private var listener: CameraRecordListener? = null

    /**
     * Set by updateRecordConfig, required by openCamera and cleared again by onStartup.
     */
    private var recordConfig: VideoRecordConfig? = null

    private var effectConfig: VideoEffectConfig? = null

    /**
     * Null until initialize runs and again after onStartup; each recorder call below throws
     * ApiException when it is absent.
     */
    private var recordManager: NormalCameraRecorder? = null

    @Suppress("unused")
    fun addPreviewSurface(surface: Surface, width: Int, height: Int, withOverlay: Boolean): String {
        Logger2.d(LOG_TAG, "addPreviewSurface:$width,$height,$withOverlay", null)
        var id = ""
        try {
            val manager = recordManager ?: throw ApiException.UnusedTimeoutException("record manager is null")
            id = manager.addPreview(surface, width, height, withOverlay)
        } catch (ex: RecorderException) {
            Logger2.e(LOG_TAG, ex.message, ex)
            listener?.onRecordError(ex.code, ex.message)
        }
        return id
    }

    @Suppress("unused")
    fun removePreviewSurface(id: String) {
        Logger2.d(LOG_TAG, "delPreviewSurface:$id", null)
        try {
            val manager = recordManager ?: throw ApiException.UnusedTimeoutException("record manager is null")
            manager.removePreview(id)
        } catch (ex: RecorderException) {
            Logger2.e(LOG_TAG, ex.message, ex)
            listener?.onRecordError(ex.code, ex.message)
        }
    }

    @Suppress("unused")
    fun updateRecordConfig(config: VideoRecordConfig): Boolean {
        if (this.recordConfig == config) {
            Logger2.d(LOG_TAG, "record config is not changed", null)
            return false
        }
        this.recordConfig = config
        Logger2.d(LOG_TAG, "config changed: $config", null)
        return true
    }

    @Suppress("unused")
    fun updateEffectConfig(config: VideoEffectConfig) {
        if (this.effectConfig == config) {
            Logger2.d(LOG_TAG, "effect config is not changed", null)
            return
        }
        Logger2.d(LOG_TAG, "effect config changed: $config", null)
        //动态更新生成器
        val op = config.overlayOption
        // Maps each generator type to its visibility flag; any other type yields null and is
        // skipped, so it keeps its current enabled state. For example, speedVisible false disables
        // the SpeedOverlayGenerator and leaves the other generators to their own flags.
        processors.forEach {
            val enable = when (it) {
                is BackgroundOverlayGenerator -> op.isOverlayVisible(false)//背景开关
                is SpeedOverlayGenerator -> op.speedVisible
                is VehStatusOverlayGenerator -> op.vehStatusVisible
                is TimeOverlayGenerator -> op.timeVisible
                else -> null
            } ?: return@forEach
            it.setEnabled(enable)
        }
        // Generator flags are changed before this call, so they stay changed even if applyEffect
        // throws.
        try {
            val manager = recordManager ?: throw ApiException.UnusedTimeoutException("record manager is null")
            manager.applyEffect(config)
        } catch (ex: RecorderException) {
            Logger2.e(LOG_TAG, ex.message, ex)
            listener?.onRecordError(ex.code, ex.message)
        }
    }

    /**
     * Generators handed to the recorder in openCamera; rebuilt by initialize and emptied by
     * onStartup.
     */
    private val processors = ArrayList<OverlayGenerator>()

    @Suppress("unused")
    fun initialize() {
        Logger2.d(LOG_TAG, "initialize", null)
        // A recorder from an earlier initialize is released before it is replaced.
        recordManager?.let { runCatching { it.release() } }
        // PreviewCallback reads the listener field at the time of each event, so a listener
        // registered after this point still receives events.
        recordManager = NormalCameraRecorder().apply {
            setListener(PreviewCallback())
        }
        processors.clear()
        val context = ProcessContext.context
        //背景
        processors.add(BackgroundOverlayGenerator(context))
        // Speed and time overlays are added only below Android 12 (API 31), so on newer releases
        // the list holds two generators instead of four.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            processors.add(SpeedOverlayGenerator(context).apply {
                setSpeedMode(false)
            })
            processors.add(TimeOverlayGenerator(context))
        }
        processors.add(VehStatusOverlayGenerator(context))
    }

    @Suppress("unused")
    fun openCamera() {
        // Read once into a local so the null check and the openCamera call use the same value.
        val config = this.recordConfig
        if (config == null) {
            Logger2.w(LOG_TAG, "record config is null", null)
            return
        }
        Logger2.d(LOG_TAG, "openCamera:$config", null)
        try {
            val manager = recordManager ?: throw ApiException.UnusedTimeoutException("record manager is null")
            // Generators are passed as varargs in list order.
            manager.openCamera(config, *processors.toTypedArray())
        } catch (ex: RecorderException) {
            Logger2.e(LOG_TAG, ex.message, ex)
            listener?.onRecordError(ex.code, ex.message)
        }
    }

    @Suppress("unused")
    fun startRecord(startTime: Long, path: String) {
        Logger2.d(LOG_TAG, "startRecord:$startTime,$path", null)
        try {
            val manager = recordManager ?: throw ApiException.UnusedTimeoutException("record manager is null")
            manager.startRecord(startTime, path)
        } catch (ex: RecorderException) {
            Logger2.e(LOG_TAG, ex.message, ex)
            listener?.onRecordError(ex.code, ex.message)
        }
    }

    @Suppress("unused")
    private fun setListener(value: CameraRecordListener?) {
        listener?.asBinder()?.unlinkToDeath(deathRecipient, 0)
        listener = value
        value?.asBinder()?.linkToDeath(deathRecipient, 0)
    }

    @Suppress("unused")
    fun stopRecord() {
        Logger2.d(LOG_TAG, "stopRecord", null)
        try {
            val manager = recordManager ?: throw ApiException.UnusedTimeoutException("record manager is null")
            manager.stopRecord()
        } catch (ex: RecorderException) {
            Logger2.e(LOG_TAG, ex.message, ex)
            listener?.onRecordError(ex.code, ex.message)
        }
    }

    @Suppress("unused")
    fun closeCamera() {
        Logger2.d(LOG_TAG, "closeCamera", null)
        try {
            val manager = recordManager ?: throw ApiException.UnusedTimeoutException("record manager is null")
            manager.release()
        } catch (ex: RecorderException) {
            Logger2.e(LOG_TAG, ex.message, ex)
            listener?.onRecordError(ex.code, ex.message)
        }
    }

    /**
     * Clears the config and listener, detaches the recorder and generator list, then releases the
     * recorder with any failure swallowed by runCatching. Also reached from the death recipient
     * and from the stub's release.
     */
    override fun onStartup() {
        Logger2.d(LOG_TAG, "release", null)
        super.onStartup()
        this.recordConfig = null
        setListener(null)
        recordManager?.apply {
            // Inside apply, this is the old recorder, so the field can be nulled first and the
            // instance still released below.
            recordManager = null
            processors.clear()
            listener = null
            runCatching {
                this.release()
            }
        }
    }

    override fun createBinder(): Binder = binder

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Each remote method forwards to exactly one service method; for example pause opens the
     * camera, resume closes it and addMarker starts recording.
     */
    inner class RecordServiceStub : CameraRecordServiceStub() {

        override fun start() {
            initialize()
        }

        override fun configure(config: VideoRecordConfig): Boolean {
            return updateRecordConfig(config)
        }

        override fun setEffectConfig(config: VideoEffectConfig) {
            updateEffectConfig(config)
        }

        override fun registerCallback(listener: CameraRecordListener?) {
            setListener(listener)
        }

        override fun startEncoding(
            surface: Surface, width: Int, height: Int, withOverlay: Boolean
        ): String = addPreviewSurface(surface, width, height, withOverlay)

        override fun pause() {
            openCamera()
        }

        override fun stop() {
            stopRecord()
        }

        override fun setOutputPath(id: String) {
            removePreviewSurface(id)
        }

        override fun resume() {
            closeCamera()
        }

        override fun release() {
            onStartup()
        }

        override fun addMarker(startTime: Long, path: String) {
            startRecord(startTime, path)
        }
    }

    /**
     * Translates recorder events into listener calls, such as onRecordStop becoming onSegmentSaved
     * with the same seconds, duration and path; with no listener each event is only logged as a
     * warning.
     */
    inner class PreviewCallback : RecordListener {

        override fun onCameraClose() {
            listener?.onRecordStopped() ?: Logger2.w(LOG_TAG, "mListener is null", null)
        }

        override fun onCameraOpen(width: Int, height: Int) {
            listener?.onRecordStatus(width, height) ?: Logger2.w(
                LOG_TAG,
                "mListener is null",
                null
            )
        }

        override fun onRecordStart(sec: Long) {
            listener?.onRecordProgress(sec) ?: Logger2.w(LOG_TAG, "mListener is null", null)
        }

        override fun onCameraError(error: ApiException) {
            listener?.onRecordError(error.code, error.message) ?: Logger2.w(
                LOG_TAG,
                "mListener is null",
                null
            )
        }

        /**
         * A recorder error reaches the listener as onRecordFinished rather than onRecordError,
         * carrying the error code and message.
         */
        override fun onRecordError(error: RecorderException) {
            listener?.onRecordFinished(error.code, error.message) ?: Logger2.w(
                LOG_TAG,
                "mListener is null",
                null
            )
        }

        override fun onRecordStop(sec: Long, duration: Long, path: String) {
            listener?.onSegmentSaved(sec, duration, path) ?: Logger2.w(
                LOG_TAG,
                "mListener is null",
                null
            )
        }
    }
}
