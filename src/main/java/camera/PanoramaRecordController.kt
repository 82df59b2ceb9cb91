package camera

import android.os.Looper
import android.util.Size
import android.view.Surface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config.AppConfig
import app.media.model.RecordStatus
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

    private val callbacks = CopyOnWriteArrayList<PreviewCallback>()
    private val cameraStatusData = MutableLiveData(-1)
    private val recordStatusData = MutableLiveData<RecordStatus?>()
    private val previewSizeData = MutableLiveData<Size>()
    private val cameraOpenData = MutableLiveData<Boolean>()
    private val enabledData = MutableLiveData(AppConfig.isEnableBydPanoramicRecording)

    val cameraStatus: LiveData<Int> get() = cameraStatusData
    val recordStatus: LiveData<RecordStatus?> get() = recordStatusData
    val previewSize: LiveData<Size> get() = previewSizeData

    /** Set while the app is in the background; the service then does not start recording by itself. */
    val restartFlag = AtomicBoolean(false)

    /** End time of the last segment; the next segment starts from it while the camera stays open. */
    @Volatile
    var pendingStartTime: Long? = null
        private set

    fun addCallback(callback: PreviewCallback) {
        callbacks.addIfAbsent(callback)
    }

    fun removeCallback(callback: PreviewCallback) {
        callbacks.remove(callback)
    }

    /** False once the service found the panorama camera unsupported. */
    fun supportPanoCamera(): LiveData<Boolean> = cameraOpenData

    fun enablePano(): LiveData<Boolean> = enabledData

    fun setEnabled(enabled: Boolean) = enabledData.update(enabled)

    fun setCameraStatus(status: Int) {
        // A closed or failed camera ends the chain of segments.
        if (status < 0) pendingStartTime = null
        cameraStatusData.update(status)
    }

    fun setCameraOpen(open: Boolean) = cameraOpenData.update(open)

    fun setPreviewSize(width: Int, height: Int) = previewSizeData.update(Size(width, height))

    /** Opens the status of a new segment; its start time is the pending one, if any. */
    fun setRecordPath(path: String, duration: Long) {
        val start = pendingStartTime ?: System.currentTimeMillis()
        pendingStartTime = null
        recordStatusData.update(RecordStatus(path = path, state = 1, startTime = start, duration = duration))
    }

    fun onRecordStart(time: Long) {
        val status = recordStatusData.value ?: return
        recordStatusData.update(status.copy(state = 2, actualStartTime = time))
    }

    fun markStopping() {
        val status = recordStatusData.value ?: return
        recordStatusData.update(status.copy(state = 3))
    }

    fun onRecordStop(startTime: Long, endTime: Long, path: String) {
        val status = recordStatusData.value
        if (status != null && status.path == path) {
            recordStatusData.update(status.copy(actualStartTime = startTime, actualEndTime = endTime))
        }
        pendingStartTime = endTime
    }

    fun reset() = recordStatusData.update(null)

    fun setLocked(locked: Boolean) {
        val status = recordStatusData.value ?: return
        recordStatusData.update(status.copy(locked = locked))
    }

    fun startPreview(surface: Surface, width: Int, height: Int, needInstruction: Boolean = false): String? {
        for (callback in callbacks) {
            callback.addPreview(surface, width, height, needInstruction)?.let { return it }
        }
        return null
    }

    fun stopPreview(token: String) = callbacks.forEach { it.delPreview(token) }

    /** Asks the service to (re)open the camera; recording starts once it is open. */
    fun startRecord() {
        pendingStartTime = null
        restartFlag.set(false)
        callbacks.forEach { it.onRestartRequested() }
    }

    /** Sets at once on the main thread (callers read the value right after), posts from others. */
    private fun <T> MutableLiveData<T>.update(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }
}
