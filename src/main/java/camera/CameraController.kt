/*
 * Singleton shared by the service and the screens: state lives in LiveData fields and a
 * RecordSession, and commands are forwarded to every registered Callback. Setting a negative
 * camera state, or starting a recording by hand, clears the session's pending start time.
 */
package camera

import android.util.Size
import android.view.Surface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.media.model.RecordStatus
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Bridge between the front camera record service and the screens: the service writes camera and
 * record state here, screens observe it and reach the service through the registered [Callback].
 *
 * Camera states: -1 closed, 0 opening, 1 prepared, -2 preview freed, -3 error.
 * Record states: 1 requested, 2 recording, 3 stopping; null when nothing is recorded.
 */
object CameraController {

    /** Implemented by the record service that owns the camera. */
    interface Callback {
        /** Returns the token that [removePreview] takes back. */
        fun addPreview(surface: Surface, width: Int, height: Int, withOverlay: Boolean): String?
        fun removePreview(name: String)
        fun onStart()
        fun onStop()
        fun onRestart()
    }

    /**
     * Copy-on-write, so the forwarding loops see a stable list while a service registers or
     * leaves; addIfAbsent keeps one callback from receiving each command twice.
     */
    private val callbacks = CopyOnWriteArrayList<Callback>()
    /**
     * Starts at -1, so observers see a closed camera until the service reports otherwise.
     */
    private val cameraStateData = MutableLiveData(-1)
    private val previewSizeData = MutableLiveData<Size>()
    private val cameraOpenedData = MutableLiveData<Boolean>()
    /**
     * Cleared by onResume; set by whoever holds the flag returned from backstageFlag.
     */
    private val backstage = AtomicBoolean(false)

    private val session = RecordSession()

    fun addCallback(callback: Callback) {
        callbacks.addIfAbsent(callback)
    }

    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    fun cameraState(): LiveData<Int> = cameraStateData

    fun recordStatus(): LiveData<RecordStatus?> = session.status

    fun previewSize(): LiveData<Size> = previewSizeData

    /** False once the service found the camera unsupported. */
    fun supportFrontCamera(): LiveData<Boolean> = cameraOpenedData

    /** Set while the app is sent to the background from its own screens. */
    fun backstageFlag(): AtomicBoolean = backstage

    fun pendingStartTime(): Long? = session.pendingStart

    fun setCameraState(state: Int) {
        // A closed, freed or failed camera ends the chain of segments.
        if (state < 0) session.pendingStart = null
        cameraStateData.update(state)
    }

    fun setCameraOpened(opened: Boolean) = cameraOpenedData.update(opened)

    fun setPreviewSize(width: Int, height: Int) = previewSizeData.update(Size(width, height))

    /** Opens the status of a new segment; its start time is the pending one, if any. */
    fun startRecordStatus(path: String, duration: Long) = session.open(path, duration)

    fun onRecordStart(time: Long) = session.started(time)

    fun finishRecord() = session.stopping()

    fun onRecordStop(startTime: Long, endTime: Long, path: String) = session.stopped(startTime, endTime, path)

    fun clearRecordStatus() = session.clear()

    fun setLocked(locked: Boolean) = session.setLocked(locked)

    /**
     * Asks the callbacks in registration order and returns the first non-null token, so later
     * callbacks are not asked; returns null when none can show the preview.
     */
    fun startPreview(surface: Surface, width: Int, height: Int, withOverlay: Boolean = false): String? {
        for (callback in callbacks) {
            callback.addPreview(surface, width, height, withOverlay)?.let { return it }
        }
        return null
    }

    /**
     * The token's owner is not recorded, so every callback is told to remove it.
     */
    fun stopPreview(name: String) = callbacks.forEach { it.removePreview(name) }

    fun startRecord() {
        // A manual start drops any pending start time, so the new segment does not inherit the
        // start of an older chain.
        session.pendingStart = null
        callbacks.forEach { it.onStart() }
    }

    fun stopRecord() = callbacks.forEach { it.onStop() }

    fun toggleRecording() {
        // A null status counts as not active, so the toggle starts a recording.
        if (session.status.value?.isActive() == true) stopRecord() else startRecord()
    }

    /** The record screen is shown again: the backstage state ends and a closed camera reopens. */
    fun onResume() {
        backstage.set(false)
        callbacks.forEach { it.onRestart() }
    }
}
