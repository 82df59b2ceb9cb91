/*
 * Dialog fragment base that sizes its window as a fraction of the screen, picking the ratio by the
 * current orientation, and can make the window background transparent and control cancelling.
 * Subclasses set the flags before the dialog starts; onStart then applies them all through
 * applyLayout. Changes made after the dialog has started take effect only on a later onStart.
 */
package com.pelreza.escort_auto.ui.base

import android.content.res.Configuration
import android.widget.FrameLayout
import androidx.annotation.FloatRange
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {
    private var transparentBackground: Boolean = false
    private var noDim : Boolean = false
    // Ratios of the screen size; a negative ratio means wrap content
    private var widthRatioLandscape: Float = FrameLayout.LayoutParams.WRAP_CONTENT.toFloat()
    private var widthRatioPortrait: Float = FrameLayout.LayoutParams.WRAP_CONTENT.toFloat()
    private var heightRatioLandscape: Float = FrameLayout.LayoutParams.WRAP_CONTENT.toFloat()
    private var heightRatioPortrait: Float = FrameLayout.LayoutParams.WRAP_CONTENT.toFloat()
    /**
     * One flag drives both outside-touch cancel and isCancelable in applyLayout.
     */
    private var cancelOnTouchOutside: Boolean = true

    fun setTransparentBackground(transparentBackground: Boolean) {
        this.transparentBackground = transparentBackground
    }

    fun setCancelOnTouchOutside(cancelOnTouchOutside: Boolean)  {
        this.cancelOnTouchOutside = cancelOnTouchOutside
    }

    fun setWidthRatioLandscape(@FloatRange(from = .0, to = 1.0) widthRatioLandscape: Float) {
        this.widthRatioLandscape = widthRatioLandscape
    }

    fun setWidthRatioPortrait(@FloatRange(from = .0, to = 1.0) widthRatioPortrait: Float) {
        this.widthRatioPortrait = widthRatioPortrait
    }

    /**
     * Every dismiss goes through the state-loss-tolerant variant, so dismissing after the activity
     * has saved its state does not throw.
     */
    override fun dismiss() {
        super.dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        applyLayout()
    }

    /**
     * Called from onStart, when the dialog and its window already exist; open so subclasses can
     * extend it.
     */
    open fun applyLayout() {
        val dialog = dialog
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
            // Because isCancelable comes from the same flag, turning off outside-touch cancel also
            // stops back-press cancel.
            isCancelable = cancelOnTouchOutside
        }
        val window = dialog?.window
        if (window != null) {
            val dm = requireActivity().resources.displayMetrics
            val orientation = requireActivity().resources.configuration.orientation
            val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
            val finalWidthRatio = if (isLandscape) {
                widthRatioLandscape
            } else {
                widthRatioPortrait
            }
            val finalHeightRatio = if (isLandscape) {
                heightRatioLandscape
            } else {
                heightRatioPortrait
            }
            // Example: in portrait with ratio 0.68 on a 1080-pixel-wide screen, the width is (1080
            // * 0.68).toInt() = 734; the negative default falls back to WRAP_CONTENT.
            window.setLayout(
                if (finalWidthRatio >= 0) {
                    (dm.widthPixels * finalWidthRatio).toInt()
                } else {
                    FrameLayout.LayoutParams.WRAP_CONTENT
                },
                if (finalHeightRatio >= 0) {
                    (dm.heightPixels * finalHeightRatio).toInt()
                } else {
                    FrameLayout.LayoutParams.WRAP_CONTENT
                }
            )
            if (transparentBackground) {
                window.setBackgroundDrawableResource(android.R.color.transparent)
            }
            if (noDim) {
                window.setDimAmount(.0f)
            }
        }
    }
}
