/*
 * Keeps each recorder's segment state as an immutable RecordState, which every change replaces
 * with an edited copy. The front loop and pano holders also pass each change on to their
 * controllers by comparing it with the value before it. A segment goes through prepare, then
 * onRecordStarted, then a status change when it stops, then reset.
 */
package livedata

import androidx.lifecycle.LiveData
import app.sdk.MainThreadChecker
import camera.CameraController
import camera.PanoramaRecordController

/**
 * The state of one recorder's current segment (loop, illegal clip or pano), written by the camera record service.
 * The value is never null: an idle recorder holds a fresh [RecordState].
 */
open class RecordStateLiveData : LiveData<RecordStateLiveData.RecordState>(RecordState()) {

    enum class Status { STATUS_IDLE, STATUS_PROCESSING, STATUS_RECORDING }

    /**
     * startTime is 0 until the recorder reports the segment started; createTime is when the segment was prepared.
     */
    data class RecordState(
        val status: Status = Status.STATUS_IDLE,
        val path: String? = null,
        val startTime: Long = 0L,
        val duration: Long = 0L,
        val createTime: Long = 0L,
        val address: String = "未知"
    )

    /**
     * LiveData's value lags behind postValue calls from background threads, so reads go through
     * this field, which update sets first.
     */
    @Volatile private var latest: RecordState = RecordState()

    private val current: RecordState get() = latest

    fun isIdle() = current.status == Status.STATUS_IDLE

    fun isProcessing() = current.status == Status.STATUS_PROCESSING

    fun isRecording() = current.status == Status.STATUS_RECORDING

    /**
     * Keeps the path, times and address; only the status changes.
     */
    fun updateStatus(status: Status) = update(current.copy(status = status))

    /** Opens a segment at [path] that lasts [duration] ms; it counts as started once [onRecordStarted] runs. */
    fun prepare(path: String, duration: Long, address: String) =
        update(current.copy(path = path, duration = duration, address = address, createTime = System.currentTimeMillis()))

    fun onRecordStarted() = update(current.copy(status = Status.STATUS_RECORDING, startTime = System.currentTimeMillis()))

    /**
     * Drops the path, which forward reports as a clear.
     */
    fun reset() = update(RecordState())

    fun updateAddress(address: String) = update(current.copy(address = address))

    /** Sets at once on the main thread, so callers read the new value right after; posts from other threads. */
    protected open fun update(state: RecordState) {
        latest = state
        // setValue may only be called on the main thread.
        if (MainThreadChecker.isMainThread()) setValue(state) else postValue(state)
    }
    /**
     * Writes the change from [previous] to [state] to the record status the screens read: a prepared segment is
     * opened, a started one recording, a stopping one stopping, and a reset one cleared.
     */
    protected fun forward(
        previous: RecordState?, state: RecordState, clear: () -> Unit, start: (Long) -> Unit,
        open: (String, Long) -> Unit, stopping: () -> Unit
    ) {
        val path = state.path
        // Order matters: a missing path clears even when the status says recording, and recording
        // wins over a new path.
        when {
            path == null -> clear()
            state.status == Status.STATUS_RECORDING -> start(state.startTime)
            previous?.path != path -> open(path, state.duration)
            // previous is not null here, since a null previous has a null path and the branch
            // above takes it. For example, PROCESSING after RECORDING with the same path calls
            // stopping, and PROCESSING after PROCESSING calls nothing.
            previous.status == Status.STATUS_RECORDING -> stopping()
        }
    }
}

/**
 * The loop recording of the front camera. Each change is also written to [CameraController], where the record
 * screens read it: a prepared segment is requested (1), a started one recording (2), a stopping one stopping (3).
 */
object RecordModuleHolder : RecordStateLiveData() {

    override fun update(state: RecordState) {
        // Read before super.update, because on the main thread setValue replaces value at once.
        val previous = value
        super.update(state)
        forward(previous, state, CameraController::clearRecordStatus, CameraController::onRecordStart,
            CameraController::startRecordStatus, CameraController::finishRecord)
    }
}

/** The 15 s illegal (violation) clip of the front camera. */
object IllegalRecordLiveData : RecordStateLiveData()

/**
 * The pano (AVM) recording. Record states: 0 idle, 1 starting or stopping, 2 recording. Camera states and each
 * segment's state go to [PanoramaRecordController], where the screens read them.
 */
object PanoRecordLiveData : RecordStateLiveData() {

    override fun update(state: RecordState) {
        val previous = value
        super.update(state)
        forward(previous, state, PanoramaRecordController::reset, PanoramaRecordController::onRecordStart, PanoramaRecordController::setRecordPath, PanoramaRecordController::markStopping)
    }

    fun setCameraState(state: Int) = PanoramaRecordController.setCameraStatus(state)

    /**
     * Example: 1 after 2 marks the segment processing and, since the path is kept, forward reports
     * it as stopping. 0 makes it idle but still keeps the path.
     */
    fun setRecordState(state: Int) {
        when (state) {
            2 -> onRecordStarted()
            1 -> updateStatus(Status.STATUS_PROCESSING)
            else -> updateStatus(Status.STATUS_IDLE)
        }
    }
}
