/*
 * Shows a row of vehicle-status icons (belt, gear, pedals, turn signals, beams, fog and side
 * lamps) and renders it into a bitmap for a consumer that polls through BitmapProvider.
 * updateStatus compares each new Result with lastResult field by field, swaps only the icons whose
 * source fields changed, then raises needsRefresh. captureBitmapIfNeeded returns a bitmap only
 * while that flag is set and clears it on success. setTargetWidth scales padding, margins and
 * heights from a 1920-pixel baseline and forces a full redraw. updateStatus and
 * captureBitmapIfNeeded both hold this view's monitor, so a capture never runs in the middle of an
 * update.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.drawToBitmap
import app.binding.IconGridBinding
import app.image.BitmapProvider
import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData
import log.Logger2 as Logger

class EscortOverlayVehicleStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), BitmapProvider {
    /**
     * Last Result drawn into the icons and the baseline for the per-field comparison; null until
     * the first update.
     */
    var lastResult: VehicleStatusData.Result? = null
    private val lock = Any()
    /**
     * Set after each applied update and cleared only after a successful capture, so a failed
     * capture is retried on the next poll.
     */
    private var needsRefresh = false
    private val mBinding: IconGridBinding
    /**
     * Width the layout is scaled for; 1920 is the baseline with a ratio of 1.
     */
    private var targetWidth: Int = 0
    /**
     * Must stay declared above init, because setTargetWidth runs from init and falls back to this
     * value while lastResult is still null.
     */
    private val defaultResult = VehicleStatusData.Result.empty()

    init {
        mBinding =
            IconGridBinding.inflate(LayoutInflater.from(context), this, true)
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(0, 0)
        // Applies the baseline (ratio 1: row height 76, left padding 170, icon height 40) and
        // paints the default icons; mBinding must be assigned before this call.
        setTargetWidth(1920)
    }

    @Synchronized
    fun updateStatus(status: VehicleStatusData.Result, forceUpdate: Boolean) {
        // Relies on Result equality: an equal result is skipped unless the update is forced.
        if (lastResult == status && !forceUpdate) {
            return
        }
        synchronized(lock) {
            // Clearing the baseline makes each lastResult?.x read null, so every icon is re-set
            // unless its new field is null as well.
            if (forceUpdate) {
                lastResult = null
            }
            // high-resolution icons once the target width reaches 1920
            val isHD = (targetWidth / 1920f) >= 1
            if (lastResult?.safetyBeltStatus != status.safetyBeltStatus) {
                mBinding.icon9.setImageBitmap(status.getSafetyBeltIcon(isHD))
            }
            // The gear icon depends on five fields together, so a change in any one of them
            // redraws it.
            if (lastResult?.gearboxType != status.gearboxType || lastResult?.parkBrakeStatus != status.parkBrakeStatus || lastResult?.gearboxManualModeStatus != status.gearboxManualModeStatus || lastResult?.gearboxAutoModeStatus != status.gearboxAutoModeStatus || lastResult?.epbStatus != status.epbStatus) {
                mBinding.icon3.setImageBitmap(status.getGearIcon(isHD))
            }
            if (lastResult?.accelerateDeepness != status.accelerateDeepness) {
                mBinding.icon1.setImageBitmap(status.getAccelerateIcon(isHD))
            }
            if (lastResult?.brakeDeepness != status.brakeDeepness) {
                mBinding.icon2.setImageBitmap(status.getBrakeIcon(isHD))
            }
            if (lastResult?.leftTurnSignalStatus != status.leftTurnSignalStatus) {
                mBinding.icon5.setImageBitmap(status.getLeftTurnSignalIcon(isHD))
            }
            if (lastResult?.rightTurnSignalStatus != status.rightTurnSignalStatus) {
                mBinding.icon8.setImageBitmap(status.getRightTurnSignalIcon(isHD))
            }
            if (lastResult?.highBeamStatus != status.highBeamStatus) {
                mBinding.icon4.setImageBitmap(status.getHighBeamIcon(isHD))
            }
            if (lastResult?.lowBeamStatus != status.lowBeamStatus) {
                mBinding.icon6.setImageBitmap(status.getLowBeamIcon(isHD))
            }
            if (lastResult?.rearFogStatus != status.rearFogStatus) {
                mBinding.icon7.setImageBitmap(status.getRearFogIcon(isHD))
            }
            if (lastResult?.sideLightStatus != status.sideLightStatus) {
                mBinding.icon10.setImageBitmap(status.getLittleLampIcon(isHD))
            }
            lastResult = status
            // Marks the view as changed for the next captureBitmapIfNeeded poll.
            needsRefresh = true
        }
    }

    fun captureBitmap(): Bitmap? {
        var bitmap: Bitmap? = null
        // Any exception while measuring, laying out or drawing leaves the result null.
        try {
            // Width is measured unconstrained so the row takes its natural width, and height is
            // pinned to the scaled height set in setTargetWidth.
            measure(
                MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY)
            )
            layout(0, 0, measuredWidth, measuredHeight)
            bitmap = drawToBitmap()
        } catch (ignored: Exception) {
        }
        return bitmap
    }

    fun captureBitmapIfNeeded(isCardBack:Boolean): Bitmap? {
        synchronized (this) {
            // isCardBack forces a capture even when nothing changed; the flag is cleared only when
            // a bitmap was produced.
            return if (isCardBack||needsRefresh) {
                captureBitmap()?.apply {
                    needsRefresh = false
                }
            } else {
                null
            }
        }
    }

    /**
     * Non-forced update, so an identical result is ignored.
     */
    fun updateResult(result: VehicleStatusData.Result) {
        updateStatus(result, false)
    }

    fun setTargetWidth(width: Int) {
        targetWidth = width
        // For example, width 1280 gives a ratio of 0.667: row height 50, left padding 113, margin
        // 25 (half margin 12) and icon height 26.
        val ratioDPI = 1f * targetWidth / 1920
        Logger.log("EscortVehicleStatusOverlayView", "target width changed:${targetWidth},$ratioDPI", null)
        val pdLeft =  (170 * ratioDPI).toInt()
        val margin = (38 * ratioDPI).toInt()
        setLayoutParams(
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                (76 * ratioDPI).toInt()
            )
        )
        mBinding.root.setPadding(pdLeft, mBinding.root.paddingTop, mBinding.root.paddingRight, mBinding.root.paddingBottom)
        mBinding.root.children.filter {
            it is ImageView
        }.forEachIndexed { index, view ->
            val params = view.layoutParams as LayoutParams
            params.height = (40 * ratioDPI).toInt()
            // The first icon gets the full margin on its left and half on its right; the others
            // get half on both sides, so neighbouring icons sit about one full margin apart.
            if (index == 0) {
                params.setMargins(margin, params.topMargin, margin/2, params.bottomMargin)
            }else{
                params.setMargins(margin/2, params.topMargin, margin/2, params.bottomMargin)
            }
            view.layoutParams = params
        }
        // Forced so every icon is fetched again at the resolution matching the new width, even
        // when the status itself is unchanged.
        updateStatus(lastResult ?: defaultResult, forceUpdate = true)
    }

    override fun getBitmap(): Bitmap? {
        // Pollers receive a bitmap only after a change.
        return captureBitmapIfNeeded(false)
    }
}
