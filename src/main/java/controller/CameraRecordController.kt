/*
 * Command interface for the record service: every method takes no arguments and returns nothing,
 * so callers get no result back from these calls.
 */
package controller

/**
 * The commands the camera record service takes for its front and pano recorders.
 */
interface CameraRecordController {
    fun takePhoto()
    fun startRecord()
    fun stopRecord()
    fun startIllegalVideoRecord()
    fun stopIllegalVideoRecord()
    fun resumeRecord()
    fun requestExit()
    fun enableFloatWindow()
    fun refreshPanoCamera()
    fun restartPanoCamera()
}
