/*
 * Renders a speed value and a unit label as a row of white text that is drawn off-screen into a
 * Bitmap. setSpeed changes the text and marks the view dirty. toBitmap measures, lays out and
 * draws the view only when it is dirty or a refresh is forced, and clears the flag once a bitmap
 * is produced. updateSize rescales fonts, height and padding against a 1920 baseline and sets the
 * size limit that toBitmap checks. init applies no scale, so those sizes are set only once
 * updateSize is called.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.drawToBitmap
import androidx.core.view.updatePadding
import com.pelreza.escort_auto.R
import log.Logger2

class SpeedOverlayView(ctx: Context, attr: AttributeSet? = null) : LinearLayout(ctx, attr) {
    companion object {
        private const val TAG = "SpeedOverlayView"
    }
    /**
     * Upper bound in pixels for both the measured width and height; updateSize replaces it with
     * the width it is given.
     */
    private var maxSize = 1920
    private val speedText = TextView(ctx)
    private val unitText = TextView(ctx)
    private val lock = Object()

    private var speed: Int? = null
    /**
     * Set when the text changes and cleared only after toBitmap produces a bitmap, so a failed
     * render is tried again on the next call.
     */
    private var dirty = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        speedText.apply {
            minEms = 2
            text = "0"
            setTextColor(Color.WHITE)
            gravity = Gravity.END or Gravity.BOTTOM
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
        }
        addView(speedText)
        unitText.apply {
            setTextColor(Color.WHITE)
            text = context.getString(R.string.YR3A05)
            gravity = Gravity.BOTTOM
        }
        addView(unitText)
    }

    /**
     * Returns null both when nothing has changed and when rendering fails or the size is out of
     * range.
     */
    fun toBitmap(forceRefresh: Boolean): Bitmap? {
        return synchronized(lock) {
            if (forceRefresh || dirty) {
                var bitmap: Bitmap? = null
                try {
                    // The width spec is unspecified so the row takes its natural width; the height
                    // comes from the layoutParams that applyScale sets.
                    measure(
                        MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY)
                    )
                    val w = measuredWidth
                    val h = measuredHeight
                    // A zero size, or one larger than maxSize, is logged and yields no bitmap,
                    // which leaves dirty set.
                    if (w > 0 && h > 0 && w <= maxSize && h <= maxSize) {
                        layout(0, 0, w, h)
                        bitmap = drawToBitmap()
                    } else {
                        Logger2.warn(TAG, "size is not valid($w,$h)", null)
                    }
                } catch (e: Exception) {
                    Logger2.error(TAG, "convert bitmap error", e)
                }
                if (bitmap != null) {
                    dirty = false
                }
                bitmap
            } else {
                null
            }
        }
    }

    private fun applyScale(size: Int) {
        // Scales relative to a 1920 baseline. For example, size 1280 gives a scale of about 0.667,
        // so the height is 50 px (50.67 truncated), the speed text is 24 px, the unit text is
        // about 13.3 px and the unit's left padding is 8 px.
        val scale = size.toFloat() / 1920f
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (76 * scale).toInt())
        speedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale)
        unitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * scale)
        unitText.updatePadding(left = (12 * scale).toInt())
    }

    fun updateSize(width: Int, height: Int) {
        // Only the width is used; the height argument is ignored.
        maxSize = width
        applyScale(width)
    }

    fun setSpeed(speed: Int) {
        // The comparison is made before taking the lock; an unchanged speed returns without
        // marking the view dirty.
        if (this.speed == null || this.speed != speed) {
            synchronized(lock) {
                speedText.text = speed.toString()
                this.dirty = true
                this.speed = speed
            }
        }
    }
}
