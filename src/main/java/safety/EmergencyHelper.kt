/*
 * Locks the emergency footage around the moment trigger() runs, once for the front camera and once
 * for the panorama recorder. Each side reads its current record status and, if a recording is
 * active, locks the current clip through its controller. It also locks the previous clip in the
 * database when under 20 s has played, or the next clip through a one-shot LiveData observer when
 * under 20 s remains. A toast is shown when either side reports a lock.
 */
package safety

import androidx.lifecycle.Observer
import data.escort.AppDatabaseHolder
import log.Logger2
import app.media.model.RecordStatus
import camera.CameraController
import camera.PanoramaRecordController
import app.toast.ToastManager

object EmergencyHelper : LockTrigger {

    /**
     * Looks up the stored session for the current clip's start time with type code 1, sets its
     * lock flag and writes the row back with updateItem. A missing row or an already locked one is
     * logged and left unchanged, so a repeat call does no extra write.
     */
    private fun lockFrontPrev(currentVideoStartTime: Long) {
        // Find if there is a video before the current start time
        val prevVideo = AppDatabaseHolder.sessionDao.findByTimestampAndType(currentVideoStartTime, 1)
        if (prevVideo == null) {
            Logger2.warn("EmergencyHelper", "front can not find prev video by timestamp: $currentVideoStartTime", null)
            return
        }
        if (prevVideo.isLocked()) {
            Logger2.warn("EmergencyHelper", "front prev video is locked, return", null)
            return
        }

        prevVideo.setLocked(true)
        // update database
        AppDatabaseHolder.sessionDao.updateItem(prevVideo)
        Logger2.debug("EmergencyHelper", "front lock prev video path: ${prevVideo.path}", null)
    }

    /**
     * The next clip does not exist yet, so an observer waits for an active status whose path
     * differs from the clip locked now. It then locks through the controller and removes itself,
     * and stays attached until that happens. observeForever must be called on the main thread.
     */
    private fun lockFrontNext(lockedVideo: RecordStatus) {
        val lockedVideoPath = lockedVideo.path
        CameraController.recordStatus().observeForever(
            object : Observer<RecordStatus?> {
                override fun onChanged(currentRecordStatus: RecordStatus?) {
                    if (currentRecordStatus == null) return

                    val isActive = currentRecordStatus.isActive()
                    val currentVideoPath = currentRecordStatus.path
                    // The path check skips updates that still describe the clip already locked by
                    // lockFrontCurrent.
                    if (isActive && currentVideoPath != lockedVideoPath) {
                        CameraController.setLocked(true)
                        Logger2.debug("EmergencyHelper", "front lock next video path: ${currentRecordStatus.path}", null)
                        CameraController.recordStatus().removeObserver(this)
                    }
                }
            }
        )
    }

    /**
     * Same steps as lockFrontPrev, but it queries session type code 5.
     */
    private fun lockPanoramaPrev(currentVideoStartTime: Long) {
        // Find if there is a video before the current start time
        val prevVideo = AppDatabaseHolder.sessionDao.findByTimestampAndType(currentVideoStartTime, 5)
        if (prevVideo == null) {
            Logger2.warn("EmergencyHelper", "panorama can not find prev video by timestamp: $currentVideoStartTime", null)
            return
        }

        if (prevVideo.isLocked()) {
            Logger2.warn("EmergencyHelper", "panorama prev video is locked, return", null)
            return
        }

        prevVideo.setLocked(true)
        // update database
        AppDatabaseHolder.sessionDao.updateItem(prevVideo)
        Logger2.debug("EmergencyHelper", "panorama lock prev video path: ${prevVideo.path}", null)
    }

    /**
     * Panorama counterpart of lockFrontNext, where a status counts as active only when state
     * equals 2.
     */
    private fun lockPanoramaNext(lockedVideo: RecordStatus) {
        val lockedVideoPath = lockedVideo.path
        PanoramaRecordController.recordStatus.observeForever(
            object : Observer<RecordStatus?> {
                override fun onChanged(currentRecordStatus: RecordStatus?) {
                    if (currentRecordStatus == null) return
                    val isActive = currentRecordStatus.state == 2
                    val currentVideoPath = currentRecordStatus.path
                    if (isActive && currentVideoPath != lockedVideoPath) {
                        PanoramaRecordController.setLocked(true)
                        Logger2.debug("EmergencyHelper", "panorama lock next video path: ${currentRecordStatus.path}", null)
                        PanoramaRecordController.recordStatus.removeObserver(this)
                    }
                }
            }
        )
    }

    /**
     * Locks through the controller rather than the database, and the status argument only feeds
     * the log line.
     */
    private fun lockFrontCurrent(currentVideoStatus: RecordStatus) {
        CameraController.setLocked(true)
        Logger2.debug("EmergencyHelper", "front lock current video path: ${currentVideoStatus.path}", null)
    }

    private fun lockPanoramaCurrent(currentVideoStatus: RecordStatus) {
        // lock current video
        PanoramaRecordController.setLocked(true)
        Logger2.debug("EmergencyHelper", "panorama lock current video path: ${currentVideoStatus.path}", null)
    }

    /**
     * Returns true when a lock was attempted, even one whose failure runCatching caught. Returns
     * false when no recording is active or no timing branch matches.
     */
    private fun lockFront(): Boolean {
        val currentRecordStatus: RecordStatus? = CameraController.recordStatus().value
        if (currentRecordStatus == null) {
            Logger2.warn("EmergencyHelper", "front record status is null, return", null)
            return false
        }
        if (!currentRecordStatus.isActive()) {
            Logger2.warn("EmergencyHelper", "front camera is not recording, return", null)
            return false
        }
        // For example, take actualStartTime 100000 and duration 60000. At now 110000 it has played
        // 10000, so the current and previous clips are locked. At 150000 it has played 50000 with
        // 10000 left, so the current and next clips are locked. At 130000 both values are 30000,
        // so only the current clip is locked.
        val now = System.currentTimeMillis()
        val currentVideoStartTime = currentRecordStatus.actualStartTime
        val currentVideoEndTime = currentRecordStatus.actualStartTime + currentRecordStatus.duration
        val remainTime = currentVideoEndTime - now
        val playedTime = now - currentVideoStartTime

        // Under 20 s into the clip, the 20 s before the event reach back into the previous
        // recording.
        if (playedTime < 20000L) {
            runCatching {
                lockFrontCurrent(currentRecordStatus)
                lockFrontPrev(currentVideoStartTime)
            }.onFailure {
                Logger2.error("EmergencyHelper", "front lock current & prev video failed", it)
            }
            return true
        }

        // Near the end, the 20 s after the event run into the next recording, which is locked once
        // it starts.
        if (playedTime > 20000L && remainTime < 20000L) {
            runCatching {
                lockFrontCurrent(currentRecordStatus)
                lockFrontNext(currentRecordStatus)
            }.onFailure {
                Logger2.error("EmergencyHelper", "front lock current & next video failed", it)
            }
            return true
        }

        if (playedTime > 20000L && remainTime > 20000L) {
            runCatching {
                lockFrontCurrent(currentRecordStatus)
            }.onFailure {
                Logger2.error("EmergencyHelper", "front lock current video failed", it)
            }
            return true
        }

        return false
    }

    /**
     * Mirrors lockFront but reads startTime, treats state 2 as active, and returns false if the
     * current-and-previous branch fails.
     */
    private fun lockPanorama(): Boolean {
        val currentRecordStatus = PanoramaRecordController.recordStatus.value
        if (currentRecordStatus == null) {
            Logger2.warn("EmergencyHelper", "panorama status is null, return", null)
            return false
        }
        val isActive = currentRecordStatus.state == 2
        if (!isActive) {
            Logger2.warn("EmergencyHelper", "panorama is not recording, return", null)
            return false
        }

        val now = System.currentTimeMillis()
        val currentVideoStartTime = currentRecordStatus.startTime
        val currentVideoEndTime = currentRecordStatus.startTime + currentRecordStatus.duration
        val remainTime = currentVideoEndTime - now
        val playedTime = now - currentVideoStartTime

        if (playedTime < 20000L) {
            runCatching {
                lockPanoramaCurrent(currentRecordStatus)
                lockPanoramaPrev(currentVideoStartTime)
            }.onFailure {
                Logger2.error("EmergencyHelper", "panorama lock current & prev video failed", it)
                return false
            }
            return true
        }
        if (playedTime > 20000L && remainTime < 20000L) {
            runCatching {
                lockPanoramaCurrent(currentRecordStatus)
                lockPanoramaNext(currentRecordStatus)
            }.onFailure {
                Logger2.error("EmergencyHelper", "panorama lock current & next video failed", it)
            }
            return true
        }

        if (playedTime > 20000L && remainTime > 20000L) {
            runCatching {
                lockPanoramaCurrent(currentRecordStatus)
            }.onFailure {
                Logger2.error("EmergencyHelper", "panorama lock current video failed", it)
            }
            return true
        }

        return false
    }

    /**
     * Both sides run independently, so a missing front recording does not block the panorama lock.
     */
    override fun trigger() {
        Logger2.debug("EmergencyHelper", "lock video start", null)
        val isFrontLocked = lockFront()
        val isPanoramaLocked = lockPanorama()
        if (isFrontLocked || isPanoramaLocked) {
            ToastManager.show("紧急视频已锁定")
        }

        Logger2.debug("EmergencyHelper", "lock video end", null)
    }
}
