/*
 * Renders a formatted timestamp as centred white text that is drawn off-screen into a Bitmap.
 * setTime and updateSize mark the view dirty, and toBitmap redraws only when the view is dirty or
 * a refresh is forced; the flag is cleared only when a bitmap comes out. init applies the 1920
 * baseline scale, so the view already has a height and text size before updateSize is called. A
 * shared lock guards the text, time and dirty flag.
 */
package com.pelreza.escort_auto.widget.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.drawToBitmap
import datetime.DateFormat2
import datetime.DateFormatter
import log.Logger2

class TimeOverlayView(ctx: Context, attr: AttributeSet? = null) : FrameLayout(ctx, attr) {
    companion object {
        private const val TAG = "TimeOverlayView"
    }

    private var maxSize = 1920
    private val timeText = TextView(ctx)
    private val lock = Object()
    /**
     * Last timestamp shown; it is null until the first setTime, so the first call always formats.
     */
    private var time: Long? = null
    private var dirty = false

    init {
        timeText.apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
        }
        // Replaced by the fixed-height params that applyScale sets at the end of init.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        addView(timeText, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        })
        applyScale(maxSize)
    }

    fun toBitmap(force: Boolean): Bitmap? {
        // Returns early without taking the lock when nothing has changed and no refresh is forced.
        if (!force && !dirty) {
            return null
        }
        return synchronized(lock) {
            var bitmap: Bitmap? = null
            try {
                // Unbounded width, exact height from the layout params
                measure(
                    MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY)
                )
                val w = measuredWidth
                val h = measuredHeight
                // A zero size, or one larger than maxSize, is logged and yields null, which leaves
                // dirty set for the next call.
                if (w > 0 && h > 0 && w <= maxSize && h <= maxSize) {
                    layout(0, 0, w, h)
                    bitmap = drawToBitmap()
                } else {
                    Logger2.warn(TAG, "size is not valid($w,$h)", null)
                }
            } catch (e: Exception) {
                Logger2.error(TAG, "convert bitmap error", e)
            }
            // Clearing dirty only on success means a failed draw is retried on the next call.
            if (bitmap != null) {
                dirty = false
            }
            bitmap
        }
    }

    private fun applyScale(size: Int) {
        val scale = size.toFloat() / 1920f
        // At size 1920 the scale is 1, giving 40 px right padding, 76 px height and 28 px text; at
        // 960 these halve to 20, 38 and 14.
        setPadding(0, 0, (40 * scale).toInt(), 0)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (76 * scale).toInt())
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * scale)
    }

    fun updateSize(width: Int, height: Int) {
        maxSize = width
        applyScale(width)
        // A resize marks the view dirty so that the next toBitmap redraws at the new scale even if
        // the time hasn't changed.
        synchronized(lock) {
            dirty = true
        }
    }

    fun setTime(time: Long) {
        if (this.time == null || this.time != time) {
            synchronized(lock) {
                // Checked again under the lock, so a concurrent call that already stored the same
                // time doesn't format it twice.
                if (this.time == null || this.time != time) {
                    timeText.text = DateFormatter.format(time, DateFormat2.VIDEO_RECORD_WATERMARK_TIMESTAMP_FORMAT)
                    this.dirty = true
                    this.time = time
                }
            }
        }
    }
}
