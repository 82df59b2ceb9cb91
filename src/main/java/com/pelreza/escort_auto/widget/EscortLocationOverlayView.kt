/*
 * Draws a watermark overlay of speed, address and time into a bitmap for a BitmapProvider
 * consumer. Setters update the text views and set per-item dirty flags. getBitmap captures a new
 * bitmap only while any flag is set and clears all of them on success, so callers get null when
 * nothing changed. Every setter and getBitmap lock on the view itself, so updates and captures
 * from different threads do not interleave. updateRatio scales all sizes from baseWidth against a
 * 1920-pixel reference.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.drawToBitmap
import app.binding.InfoTextBinding
import app.image.BitmapProvider
import app.location.GeoLocation
import datetime.DateFormat2
import datetime.DateFormatter

class EscortLocationOverlayView : LinearLayout, BitmapProvider {

    private var isTimeDirty: Boolean = false
    private var isSpeedDirty: Boolean = false
    private var isLocationDirty: Boolean = false
    private var isLabelDirty: Boolean = false
    /**
     * Reading gives true if any of the four flags is set. Writing sets or clears all four at once.
     */
    private var dataIsChanged: Boolean
        get() = isLabelDirty || isTimeDirty || isSpeedDirty || isLocationDirty
        set(value) {
            isLabelDirty = value
            isTimeDirty = value
            isSpeedDirty = value
            isLocationDirty = value
        }

    /**
     * Only update changes it, and each change sets isLabelDirty.
     */
    private var displayMode = 0
    private var label: String? = ""

    private val binding: InfoTextBinding by lazy {
        InfoTextBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private var baseWidth: Int = 0

    @JvmOverloads
    constructor(context: Context, attr: AttributeSet? = null) : super(context, attr)

    /**
     * Sizes the view to 467 px wide and lays it out at once, because drawToBitmap needs a laid-out
     * view. The base width of 720 then rescales the inner views.
     */
    init {
        displayMode = 1
        label = ""

        val textSpeed24Size = 720
        baseWidth = textSpeed24Size

        binding.subtitleText.text = "0"
        binding.valueText.text = "未知"
        layoutParams = ViewGroup.LayoutParams(467, ViewGroup.LayoutParams.WRAP_CONTENT)
        measure(
            layoutParams.width, layoutParams.height
        )
        layout(
            0, 0, this.measuredWidth, this.measuredHeight
        )
        setBaseWidth(textSpeed24Size)
    }

    /**
     * Re-measures and re-lays out before drawing, so text set since the last layout gets sized.
     * Any exception, including drawToBitmap's on a view that is not laid out, gives null.
     */
    fun captureBitmap(): Bitmap? {
        try {
            measure(
                layoutParams.width, layoutParams.height
            )
            layout(
                0, 0, this.measuredWidth, this.measuredHeight
            )
            return drawToBitmap()
        } catch (_: Exception) {
        }
        return null
    }

    private fun updateRatio() {
        // Scale factor against 1920 px. With the base width of 720 set in init, R = 0.375. Each
        // size is a design value divided by 5 and then scaled: root width 2370 / 5 = 474, times
        // 0.375 = 177.75, truncated to 177. All the design values are multiples of 5, so the
        // integer division loses nothing.
        val R = baseWidth / 1920f
        binding.run {
            root.run {
                layoutParams = layoutParams.apply {
                    width = (2370 / 5 * R).toInt()
                }
            }

            (root).run {
                this.setPadding(
                    (210 / 5 * R).toInt(),
                    (85 / 5 * R).toInt(),
                    (210 / 5 * R).toInt(),
                    (85 / 5 * R).toInt()
                )
            }

            val textSize1 = subtitleText
            with(textSize1.layoutParams as LinearLayoutCompat.LayoutParams) {
                this.height = (355 / 5 * R).toInt()
                textSize1.layoutParams = this
            }
            textSize1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 290 / 5 * R)

            val textSize2 = titleText
            with(textSize2.layoutParams as LinearLayoutCompat.LayoutParams) {
                this.height = (280 / 5 * R).toInt()
                this.setMargins(
                    (150 / 5 * R).toInt(), topMargin, rightMargin, bottomMargin
                )
                textSize2.layoutParams = this
            }
            textSize2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 200 / 5 * R)

            val textSize = valueText
            // Replaces the top and bottom padding set above (85 / 5 * 0.375 gives 6) with 35 / 5 *
            // 0.375, which gives 2. Only the left and right padding from the first call remain.
            root.setPadding(
                root.paddingLeft,
                (35 / 5 * R).toInt(),
                root.paddingRight,
                (35 / 5 * R).toInt()
            )
            textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, 150 / 5 * R)

            val textSize3 = footerText
            with(textSize3.layoutParams as LinearLayoutCompat.LayoutParams) {
                this.height = (245 / 5 * R).toInt()
                textSize3.layoutParams = this
            }
            textSize3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 175 / 5 * R)
        }
    }

    /**
     * Only recomputes sizes and sets no dirty flag. The new sizes appear in a bitmap only after
     * another setter marks a change.
     */
    fun setBaseWidth(value: Int) {
        baseWidth = value
        updateRatio()
    }

    fun setInitialState(orientation: Int?, timestamp: Long) = update(timestamp = timestamp, orientation = orientation)

    fun setLocation(location: GeoLocation?, address: String) = updateLocation(location = location, address = address)

    /**
     * Shows or hides the speed row, the address and the time, the overlay items of watermark flags 2, 4 and 8.
     */
    fun setItemsVisible(speed: Boolean, address: Boolean, time: Boolean) = synchronized(this) {
        binding.header.visibility = if (speed) VISIBLE else GONE
        binding.valueText.visibility = if (address) VISIBLE else GONE
        binding.footerText.visibility = if (time) VISIBLE else GONE
        dataIsChanged = true
    }

    /** The time line shows [timestamp]; [orientation] is the display mode of the label. */
    fun update(timestamp: Long? = null, orientation: Int? = null) = synchronized(this) {
        if (timestamp != null) {
            binding.footerText.text = DateFormatter.format(timestamp, DateFormat2.VIDEO_RECORD_WATERMARK_TIMESTAMP_FORMAT)
            isTimeDirty = true
        }
        // A repeated orientation is ignored, so it does not force a new capture.
        if (orientation != null && orientation != displayMode) {
            displayMode = orientation
            isLabelDirty = true
        }
    }

    /** The speed row shows the fix's speed in km/h; a blank address shows as "未知". */
    fun updateLocation(location: GeoLocation? = null, address: String? = null) = synchronized(this) {
        if (location != null) {
            // Speed is multiplied by 3.6 and truncated: 10.0 gives "36" and 8.9 gives "32".
            binding.subtitleText.text = (location.speed * 3.6f).toInt().toString()
            isSpeedDirty = true
        }
        if (address != null) {
            binding.valueText.text = address.ifBlank { "未知" }
            isLocationDirty = true
        }
    }

    override fun getBitmap(): Bitmap? = synchronized(this) {
        // When captureBitmap fails, the flags stay set and the next call tries again. A successful
        // capture clears all four flags.
        if (dataIsChanged) {
            val bitmap = captureBitmap()
            if (null != bitmap) {
                dataIsChanged = false
            }
            bitmap
        } else {
            null
        }
    }

    companion object
}
