/*
 * Declares the callbacks of one recording: the camera opening with its frame size, closing or
 * failing, and each segment starting, stopping with its times and file path, or failing.
 */
package listener

import error.ApiException
import error.RecorderException

/**
 * Camera and recording events of a camera recorder, passed on unchanged by the record agents to
 * the record services.
 */
interface RecordListener {

    fun onRecordStart(startTime: Long)

    fun onCameraOpen(width: Int, height: Int)

    fun onCameraClose()

    fun onCameraError(error: ApiException)

    fun onRecordStop(startTime: Long, endTime: Long, path: String)

    fun onRecordError(error: RecorderException)
}
