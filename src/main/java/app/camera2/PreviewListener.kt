/*
 * Callbacks through which a CameraController reports opening, closing and errors.
 */
package app.camera2

import error.ApiException

interface PreviewListener {
    fun onCameraOpened(width: Int, height: Int)
    fun onCameraClosed()
    fun onCameraError2(e: ApiException)
}
