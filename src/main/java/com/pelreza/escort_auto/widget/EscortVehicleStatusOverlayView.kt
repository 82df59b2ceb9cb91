/*
 * Wraps an image strip layout and renders it to a bitmap for BitmapProvider polling. captureBitmap
 * measures the view at exactly targetWidth, rejects sizes outside a fixed range and draws it.
 * getBitmap returns a bitmap only while needsRefresh is set and clears the flag after a successful
 * capture.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import app.binding.ImageStripBinding
import app.image.BitmapProvider
import androidx.core.view.drawToBitmap
import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData
import log.Logger2 as Logger

class EscortVehicleStatusOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), BitmapProvider {
    private var needsRefresh = false
    private val binding: ImageStripBinding
    private val defaultResult = VehicleStatusData.Result.empty()
    private var targetWidth: Int = 0

    init {
        binding =
            ImageStripBinding.inflate(LayoutInflater.from(context), this, true)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun captureBitmap(): Bitmap? {
        var bitmap: Bitmap? = null
        // Any exception during measuring, layout or drawing results in null.
        try {
            measure(
                MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
                layoutParams.height
            )
            val width = measuredWidth
            val height = measuredHeight
            // Both sides must be positive and no larger than targetWidth: with 1920, a 1920×80
            // result passes, while a height of 2000 is logged and null is returned.
            if (width <= 0 || height <= 0 || width > targetWidth || height > targetWidth) {
                Logger.log("EscortVehicleStatusOverlayView", "size is not valid($width,$height)", null)
                return bitmap
            }
            layout(0, 0, width, height)
            bitmap = drawToBitmap()
        } catch (ignored: Exception) {
        }
        return bitmap
    }

    override fun getBitmap(): Bitmap? {
        synchronized(this) {
            return if (needsRefresh) {
                // needsRefresh stays set if the capture fails, so the next poll tries again.
                return captureBitmap()?.apply {
                    needsRefresh = false
                }
            } else {
                null
            }
        }
    }
}
