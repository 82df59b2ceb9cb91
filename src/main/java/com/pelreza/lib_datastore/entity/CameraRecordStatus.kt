/*
 * Mutable recording state for a camera: status, lock flag, progress, output path, timing, and a
 * location label with a fixed default.
 */
package com.pelreza.lib_datastore.entity

class CameraRecordStatus {
    var status: CameraStatus = CameraStatus.STATUS_IDLE
    var locked: Boolean = false
    var progress: Long = 0
    var recordFilePath: String? = null
    var recordStartTime: Long = 0
    var totalDuration: Long = 0
    var locationAddress: String = "未知"

    enum class CameraStatus(val status: Int) {
        STATUS_IDLE(0),
        STATUS_PROCESSING(1),
        STATUS_RECORDING(2),
        ;

        /**
         * Prints each constant as a short label; for example, STATUS_RECORDING becomes
         * CameraStatus(RECORDING).
         */
        override fun toString(): String {
            return "CameraStatus(${when (this) {
                STATUS_RECORDING -> "RECORDING"
                STATUS_PROCESSING -> "PROCESSING"
                STATUS_IDLE -> "IDLE"
                else -> "UNKNOWN($status)"
            }})"
        }
    }
}
