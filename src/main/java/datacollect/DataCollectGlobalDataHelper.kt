/*
 * Process-wide source of the values the collect handlers report. deviceId and cameraLensFacing
 * read AppConfig on each access, and every getRecordStatus call builds a new snapshot from the
 * current front and panorama record-status values, so two reads can differ.
 */
package datacollect

import app.config.AppConfig
import camera.CameraController
import camera.PanoramaRecordController

/**
 * What the collect handlers report about this device: its id, its car model code (the laboratory's car option)
 * and the state of the front and panorama recordings.
 */
class DataCollectGlobalDataHelper private constructor() {

    class RecordStatus(
        val cameraLensFacing: Int,
        val isRecording: Boolean,
        val isPanoRecording: Boolean,
        /** Start of the front recording's current segment, 0 when none runs. */
        val recordStartTime: Long,
        /** Length of a front recording segment in ms, 0 when none runs. */
        val duration: Long,
    )

    val recordStatus: RecordStatus
        /**
         * Without the rename, the getter would compile to getRecordStatus() and clash with the
         * function below.
         */
        @JvmName("recordStatus") get() = getRecordStatus()

    fun getRecordStatus(): RecordStatus {
        // A missing status value reads as not recording, with a 0 start time and 0 duration.
        val front = CameraController.recordStatus().value
        return RecordStatus(
            cameraLensFacing,
            front?.isRecording() == true,
            PanoramaRecordController.recordStatus.value?.isRecording() == true,
            front?.actualStartTime ?: 0L,
            front?.duration ?: 0L,
        )
    }

    companion object {
        @JvmStatic
        val instance = DataCollectGlobalDataHelper()

        @JvmStatic
        val deviceId: String
            get() = AppConfig.deviceId

        @JvmStatic
        val cameraLensFacing: Int
            get() = AppConfig.carOption
    }
}
