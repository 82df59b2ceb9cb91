/*
 * Holds the preview slot index and frame rate for an AVM camera, optionally with a lens-facing
 * value taken from a VideoRecordConfig. Equality, hashing and toString use just previewIndex and
 * fps.
 */
package app.camera.config

import byd.helper.CameraIdResolver
import com.pelreza.media.model.AVMCameraLensFacing
import com.pelreza.media.model.VideoRecordConfig

class AVMCameraConfig constructor(
    private var previewIndex: Int = 5,
    private val fps: Int = 15
) : CameraConfig() {

    private var lensFacing: AVMCameraLensFacing? = null

    /**
     * In single-preview mode the index is forced to 0 whatever lens is requested; otherwise the
     * lens's index is used, and lensFacing is filled only through this constructor.
     */
    constructor(config: VideoRecordConfig) : this(
        if (CameraIdResolver.isSinglePreview()) 0 else config.lensFacing.index,
        config.fps
    ) {
        lensFacing = AVMCameraLensFacing.fromLensFacing(config.lensFacing)
    }

    override fun getFps(): Int {
        return fps
    }

    fun getPreviewIndex(): Int {
        return previewIndex
    }

    fun getLensFacing(): AVMCameraLensFacing? {
        return lensFacing
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AVMCameraConfig

        if (previewIndex != other.previewIndex) return false
        if (getFps() != other.getFps()) return false

        return true
    }

    override fun hashCode(): Int {
        var result = previewIndex
        result = 31 * result + getFps()
        return result
    }

    override fun toString(): String {
        return "AVMConfig(previewIndex=$previewIndex, fps=${getFps()})"
    }


}
