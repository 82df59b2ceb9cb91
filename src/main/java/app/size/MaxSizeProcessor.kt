/*
 * process pairs the camera size with an output that fits the caps and keeps the aspect ratio.
 * setMaxSquare is the equal-sides case of setMaxSize.
 */
package app.size

import android.util.Size

/**
 * Scales the camera size down, keeping its aspect ratio, until it fits within the maximum width
 * and height. With no maximum set, or a size already within it, the camera size is kept.
 */
class MaxSizeProcessor : SizeProcessor {

    @Volatile
    private var maxWidth = 0

    @Volatile
    private var maxHeight = 0

    fun setMaxSize(width: Int, height: Int) {
        maxWidth = width
        maxHeight = height
    }

    /**
     * Fits the size within a side x side square.
     */
    fun setMaxSquare(side: Int) = setMaxSize(side, side)

    override fun process(size: Size): SizeProcessor.Result {
        val maxW = maxWidth
        val maxH = maxHeight
        if (maxW <= 0 || maxH <= 0 || (size.width <= maxW && size.height <= maxH)) {
            return SizeProcessor.Result(size, size)
        }
        // The smaller ratio decides, so both sides fit: 4000×2000 with caps of 1000×1000 gives
        // min(0.25, 0.5) = 0.25 and an output of 1000×500.
        val scale = minOf(maxW.toFloat() / size.width, maxH.toFloat() / size.height)
        val output = Size((size.width * scale).toInt(), (size.height * scale).toInt())
        return SizeProcessor.Result(size, output)
    }
}
