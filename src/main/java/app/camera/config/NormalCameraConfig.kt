/*
 * Carries only frame size and frame rate for a plain camera, taken directly or from a
 * VideoRecordConfig; equality, hashing and toString use all three values.
 */
package app.camera.config

import com.pelreza.media.model.VideoRecordConfig

class NormalCameraConfig(
    private val width: Int,
    private val height: Int,
    private val fps: Int
) : CameraConfig() {

    constructor(config: VideoRecordConfig) : this(
        config.width,
        config.height,
        config.fps
    )

    override fun getFps(): Int {
        return fps
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NormalCameraConfig

        if (width != other.width) return false
        if (height != other.height) return false
        if (getFps() != other.getFps()) return false

        return true
    }

    /**
     * For 1920x1080 at 30 fps: 1920, then 31*1920+1080 = 60600, then 31*60600+30 = 1878630.
     */
    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        result = 31 * result + getFps()
        return result
    }

    override fun toString(): String {
        return "NormalCameraConfig(width=$width, height=$height, fps=${getFps()})"
    }
}
