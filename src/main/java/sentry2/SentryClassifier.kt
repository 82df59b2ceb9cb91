/*
 * Loads a score threshold and a classification model once, when the object is built, then
 * classifies the changed regions of NV12 video frames. The constructor reads the threshold file
 * and then initializes ClassificationApi with the model and label files. `initialized` records
 * whether that worked, and classify returns null until it is true. For each diff rectangle of a
 * frame, classify aligns and clamps the region, converts it to ARGB, runs the model and keeps the
 * attributes that pass the threshold. Width and height must match the frame data, because they
 * drive both the conversion and the clamping.
 */
package sentry2

import android.graphics.Rect
import app.media2.VideoFrame
import app.storage.StoragePaths
import classifier.ClassificationApi
import com.pelreza.lib_video_processor.YuvUtil
import log.Logger2
import vision.sentry.ClassificationRect
import java.io.File
import java.io.FileNotFoundException

class SentryClassifier(private val width: Int, private val height: Int) {
    /**
     * Stays 0 when the threshold file is missing or unreadable, or when its trimmed first line
     * does not parse as a float. Only the first line is read.
     */
    private val threshold: Float

    var initialized: Boolean = false
        private set

    init {
        Logger2.info(TAG, "classification init start")
        var value = 0.0F
        try {
            val file = File(StoragePaths.getThresholdFile())
            if (!file.exists()) {
                throw FileNotFoundException("threshold file is not exist")
            }
            val text = file.readLines().firstOrNull()
            Logger2.info(TAG, "threshold is $text")
            text?.trim()?.toFloatOrNull()?.let { value = it }
        } catch (e: Exception) {
            Logger2.warn(TAG, e.message, e)
        }
        this.threshold = value

        try {
            val model = File(StoragePaths.getBestModelFile())
            if (!model.exists()) {
                throw FileNotFoundException("model file is not exist")
            }
            val label = File(StoragePaths.getLbsFile())
            if (!label.exists()) {
                throw FileNotFoundException("label file is not exist")
            }
            Logger2.info(TAG, "classification file exist")
            ClassificationApi.initialize(model.absolutePath, label.absolutePath)
            // Set only after ClassificationApi.initialize returns without throwing; any failure
            // while checking the files or initializing leaves it false.
            initialized = true
            Logger2.info(TAG,
                "classification init success[$width x $height]"
            )
        } catch (e: Exception) {
            Logger2.error(TAG, "initialize classifier failed: ${e.message}", e)
            initialized = false
        }
    }

    fun classify(event: VideoFrame): List<ClassificationRect>? {
        val data = event.data

        if (!initialized) {
            Logger2.warn(TAG, "classifier is not initialized")
            return null
        }

        val result = ArrayList<ClassificationRect>()

        for (rect in event.diffRects) {
            // Each value is rounded up to even before clamping. For example, x 5 and width 9
            // become x 6 and width 10, spanning 6 to 16.
            val alignH = alignToEven(rect.height)
            val alignW = alignToEven(rect.width)
            val alignX = alignToEven(rect.x)
            val alignY = alignToEven(rect.y)

            // Clamping keeps the rect inside the frame. With a frame width of 640, x 630 and width
            // 20 give a right edge of 640, so the crop is 10 wide.
            val cropRect = Rect(
                alignX.coerceAtLeast(0),
                alignY.coerceAtLeast(0),
                (alignX + alignW).coerceAtMost(width),
                (alignY + alignH).coerceAtMost(height)
            )

            // Uses four bytes per ARGB pixel, so a 10 by 6 crop needs 240 bytes.
            val cropData = ByteArray(cropRect.width() * cropRect.height() * 4)
            val ret = YuvUtil.nv12ToArgb(data, width, height, cropData, cropRect)

            // A negative return skips only this rect; the remaining rects are still converted and
            // classified.
            if (ret < 0) {
                Logger2.warn(TAG,
                    "crop failed($ret):$width,$height,$cropRect"
                )
                continue
            }

            try {
                val classifyResult = ClassificationApi.classify(1, cropData, cropRect.width(), cropRect.height())
                // The same threshold applies to every attribute. A rect is still added when no
                // attribute passes, with an empty mark list.
                val marks = classifyResult.attributes.filter { it.isAbove(threshold) }
                val classifyRect = ClassificationRect(cropRect, marks)
                result.add(classifyRect)
                Logger2.info(TAG,
                    "classify success:$classifyRect"
                )
            } catch (e: Exception) {
                Logger2.warn(TAG, "classify failed", e)
            }
        }

        return result
    }

    /**
     * Odd values move up by one, so 7 becomes 8, and even values including 0 stay unchanged.
     * Negative odd values move toward zero, so -3 becomes -2.
     */
    fun alignToEven(value: Int): Int {
        return if (value % 2 != 0) value + 1 else value
    }

    companion object {
        private const val TAG = "SentryClassifier"
    }
}
