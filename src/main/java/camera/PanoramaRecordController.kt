/*
 * Publishes the panorama camera's status, open flag, enabled flag, preview size and record status
 * as LiveData for screens, and relays preview and restart requests to every service that has
 * registered a PreviewCallback. The service moves each segment through setRecordPath,
 * onRecordStart, markStopping and onRecordStop, in that order, and all of them go to one shared
 * RecordSession. That session links segments in time: onRecordStop stores the end time, and the
 * next setRecordPath starts from it. A negative camera status or startRecord drops the stored
 * time, so the next segment starts at the current clock.
 */
package camera

import android.util.Size
import android.view.Surface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config.AppConfig
import app.media.model.RecordStatus
import byd.helper.CameraIdResolver
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Bridge between the panorama (AVM) record service and the screens, the panorama counterpart of
 * [CameraController]. Camera and record states use the same codes.
 */
object PanoramaRecordController {

    /** Implemented by the panorama record service. */
    interface PreviewCallback {
        /** Returns the token that [delPreview] takes back. */
        fun addPreview(surface: Surface, width: Int, height: Int, needInstruction: Boolean): String?
        fun delPreview(token: String)
        fun onRestartRequested()
    }

    /**
     * Copy-on-write, so a service can register or unregister while startPreview or stopPreview is
     * looping; each loop runs over the list as it was when the loop began.
     */
    private val callbacks = CopyOnWriteArrayList<PreviewCallback>()
    /**
     * Starts at -1, which lies in the negative range that setCameraStatus reads as no usable
     * camera.
     */
    private val cameraStatusData = MutableLiveData(-1)
    private val session = RecordSession()
    private val previewSizeData = MutableLiveData<Size>()
    /**
     * Read once from CameraIdResolver when the object is first used; setCameraOpen replaces it
     * afterwards.
     */
    private val cameraOpenData = MutableLiveData(CameraIdResolver.isAvmSupported())
    private val enabledData = MutableLiveData(AppConfig.isEnableBydPanoramicRecording)

    val cameraStatus: LiveData<Int> get() = cameraStatusData
    val recordStatus: LiveData<RecordStatus?> get() = session.status
    val previewSize: LiveData<Size> get() = previewSizeData

    /** Set while the app is in the background; the service then does not start recording by itself. */
    val restartFlag = AtomicBoolean(false)

    /** End time of the last segment; the next segment starts from it while the camera stays open. */
    val pendingStartTime: Long? get() = session.pendingStart

    fun addCallback(callback: PreviewCallback) {
        // addIfAbsent keeps a service that registers twice from receiving each request twice.
        callbacks.addIfAbsent(callback)
    }

    fun removeCallback(callback: PreviewCallback) {
        callbacks.remove(callback)
    }

    /** Whether the car has a panorama camera; false once the service found it unsupported. */
    fun supportPanoCamera(): LiveData<Boolean> = cameraOpenData

    fun enablePano(): LiveData<Boolean> = enabledData

    fun setEnabled(enabled: Boolean) = enabledData.update(enabled)

    fun setCameraStatus(status: Int) {
        // A closed or failed camera ends the chain of segments.
        if (status < 0) session.pendingStart = null
        // Published after the pending start is cleared, so an observer on the main thread that
        // reacts to a negative status by opening a new segment already gets a fresh start time.
        cameraStatusData.update(status)
    }

    fun setCameraOpen(open: Boolean) = cameraOpenData.update(open)

    fun setPreviewSize(width: Int, height: Int) = previewSizeData.update(Size(width, height))

    /** Opens the status of a new segment; its start time is the pending one, if any. */
    fun setRecordPath(path: String, duration: Long) = session.open(path, duration)

    fun onRecordStart(time: Long) = session.started(time)

    fun markStopping() = session.stopping()

    fun onRecordStop(startTime: Long, endTime: Long, path: String) = session.stopped(startTime, endTime, path)

    fun reset() = session.clear()

    fun setLocked(locked: Boolean) = session.setLocked(locked)

    fun startPreview(surface: Surface, width: Int, height: Int, needInstruction: Boolean = false): String? {
        for (callback in callbacks) {
            // The first callback that returns a token wins and later ones are not asked, so only
            // one service adds the preview; null comes back when none took it.
            callback.addPreview(surface, width, height, needInstruction)?.let { return it }
        }
        return null
    }

    /**
     * Every registered callback receives the token, including services that never issued it.
     */
    fun stopPreview(token: String) = callbacks.forEach { it.delPreview(token) }

    /** Asks the service to (re)open the camera; recording starts once it is open. */
    fun startRecord() {
        // Dropped before the restart so the segment that follows starts at the current clock
        // instead of at the end of an older segment.
        session.pendingStart = null
        restartFlag.set(false)
        callbacks.forEach { it.onRestartRequested() }
    }
}
