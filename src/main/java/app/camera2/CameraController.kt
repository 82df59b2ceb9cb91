/*
 * Contract for a camera driver: set listener and config, open, start preview on a texture, close.
 */
package app.camera2

import android.graphics.SurfaceTexture
import app.camera.config.CameraConfig
import error.ApiException.UnusedTimeoutException

interface CameraController<P : CameraConfig> {
    fun setListener(pl: PreviewListener)
    fun setConfig(p: P)

    @Throws(UnusedTimeoutException::class)
    fun startPreview(st: SurfaceTexture)
    fun open(): Boolean
    fun close()
}
