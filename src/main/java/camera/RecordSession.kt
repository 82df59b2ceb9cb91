/*
 * Holds one camera's current segment as a RecordStatus in LiveData. open replaces the whole
 * status. started, stopping and setLocked each copy the status with one change and do nothing
 * while no status is open, and stopped copies in the actual times only when its path matches.
 * stopped also stores the segment's end time in pendingStart, and the next open consumes it as the
 * new start time.
 */
package camera

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.media.model.RecordStatus

/**
 * One camera's record status and the start time carried from segment to segment, shared by [CameraController] and
 * [PanoramaRecordController]. Record states: 1 requested, 2 recording, 3 stopping; null when nothing is recorded.
 */
internal class RecordSession {

    val status = MutableLiveData<RecordStatus?>()

    /** End time of the last segment; the next segment starts from it while the camera stays open. */
    @Volatile
    var pendingStart: Long? = null

    /** Opens the status of a new segment; its start time is the pending one, if any. */
    fun open(path: String, duration: Long) {
        // Example: after a segment stopped at end time 5000, the next open starts at 5000; the
        // value is then cleared, so an open after that uses the clock.
        val start = pendingStart ?: System.currentTimeMillis()
        pendingStart = null
        status.update(RecordStatus(path = path, state = 1, startTime = start, duration = duration))
    }

    fun started(time: Long) {
        val current = status.value ?: return
        status.update(current.copy(state = 2, actualStartTime = time))
    }

    fun stopping() {
        val current = status.value ?: return
        status.update(current.copy(state = 3))
    }

    fun stopped(startTime: Long, endTime: Long, path: String) {
        val current = status.value
        if (current != null && current.path == path) {
            status.update(current.copy(actualStartTime = startTime, actualEndTime = endTime))
        }
        // Set even when the paths differ, so the next open chains from this end time either way.
        pendingStart = endTime
    }

    fun clear() = status.update(null)

    fun setLocked(locked: Boolean) {
        val current = status.value ?: return
        status.update(current.copy(locked = locked))
    }
}

/** Sets at once on the main thread (callers read the value right after), posts from others. */
internal fun <T> MutableLiveData<T>.update(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
}
