/*
 * Renders a wrap-content row with a value text, starting at "0", into a bitmap for a
 * BitmapProvider consumer. It uses the same dirty-flag scheme as the location overlay: getBitmap
 * captures only while a flag is set and clears both flags after a successful capture.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.drawToBitmap
import app.binding.TextRowBinding2
import app.image.BitmapProvider

class EscortOverlayTimeSpeedView : LinearLayout, BitmapProvider {

    private val binding: TextRowBinding2 by lazy {
        TextRowBinding2.inflate(LayoutInflater.from(context), this, true)
    }

private var isTimeDirty: Boolean = false
private var isSpeedDirty: Boolean = false
    private var dataIsChanged: Boolean
        get() = isTimeDirty || isSpeedDirty
        set(value) {
            isTimeDirty = value
            isSpeedDirty = value
        }

    private var text: String? = ""

    @JvmOverloads
    constructor(context: Context, attr: AttributeSet? = null) : super(context, attr)

    init {
        text = ""
        binding.valueText.text = "0"
        // Marked dirty here so the first getBitmap captures. Nothing else in this class sets the
        // flags, so after one successful capture getBitmap returns null.
        dataIsChanged = true
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        measure(layoutParams.width, layoutParams.height)
        layout(0, 0, measuredWidth, measuredHeight)
    }

    fun captureBitmap(): Bitmap? {
        return try {
            // Measures with UNSPECIFIED specs so the row takes its content size. Any exception
            // during measuring, layout or drawing returns null and leaves the flags set, so
            // getBitmap retries.
            measure(
                View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.UNSPECIFIED)
            )
            layout(0, 0, measuredWidth, measuredHeight)
            drawToBitmap()
        } catch (_: Exception) {
            null
        }
    }

    override fun getBitmap(): Bitmap? = synchronized(this) {
        if (dataIsChanged) {
            val bitmap = captureBitmap()
            if (bitmap != null) {
                dataIsChanged = false
            }
            bitmap
        } else {
            null
        }
    }

    companion object
}
