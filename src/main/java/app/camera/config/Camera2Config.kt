/*
 * Describes a Camera2 capture setup: camera id, lens facing, frame size and frame rate, built
 * directly or from a VideoRecordConfig. Equality and hashing compare lens facing, size and fps but
 * not the camera id.
 */
package app.camera.config

import android.hardware.camera2.CameraCharacteristics
import com.pelreza.media.model.VideoRecordConfig

class Camera2Config(
    private val id: Int = -1,
    private val lensFace: Int = CameraCharacteristics.LENS_FACING_BACK,
    private val width: Int = 1280,
    private val height: Int = 720,
    private val fps: Int = 30
) : CameraConfig() {

    /**
     * Copies the lens's camera id and its index, with the index going into the lensFace slot.
     */
    constructor(config: VideoRecordConfig) : this(
        config.lensFacing.cameraId,
        config.lensFacing.index,
        config.width,
        config.height,
        config.fps
    )

    override fun getFps(): Int {
        return fps
    }

    fun getCameraId(): Int {
        return id
    }

    fun getLensFace(): Int {
        return lensFace
    }

    fun getWidth(): Int {
        return width;
    }

    fun getHeight(): Int {
        return height;
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Camera2Config

        if (lensFace != other.lensFace) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (getFps() != other.getFps()) return false

        return true
    }

    /**
     * With the defaults (LENS_FACING_BACK is 1, 1280x720, 30 fps) this gives 1, then 1311, then
     * 41361 and finally 1282221.
     */
    override fun hashCode(): Int {
        var result = lensFace
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + getFps()
        return result
    }

    override fun toString(): String {
        return "Camera2Config(lensFace=$lensFace, width=$width, height=$height, fps=${getFps()})"
    }
}
