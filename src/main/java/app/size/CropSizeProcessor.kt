/*
 * The target is volatile, so a size set on one thread is used by the next process call on another.
 * For example, a 1920×1080 camera with a 1280×720 target outputs 1280×720.
 */
package app.size

import android.util.Size

/**
 * Gives the target size as the output size, so the camera frame is cropped to it. With no target
 * set the camera size is kept.
 */
class CropSizeProcessor : SizeProcessor {

    @Volatile
    private var target: Size? = null

    fun setTarget(size: Size) {
        target = size
    }

    override fun process(size: Size): SizeProcessor.Result {
        return SizeProcessor.Result(size, target ?: size)
    }
}
