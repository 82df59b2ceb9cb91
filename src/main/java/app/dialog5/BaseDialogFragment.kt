/*
 * Base for dialog fragments that sets the dialog window's cancel behaviour, size, background and
 * dimming from fields the caller sets before the dialog starts. The setters only store values.
 * applyWindowLayout runs from onStart, once the dialog and its window exist, and applies them:
 * cancel behaviour, size as a fraction of the screen for the current orientation, a transparent
 * background and no dimming. Values changed after onStart take effect only if applyWindowLayout
 * runs again.
 */
package app.dialog5

import android.content.res.Configuration
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {
    private var transparentBackground: Boolean = false
    private var noDim: Boolean = false
    /**
     * Ratios are fractions of the screen size in pixels. The default -2 leaves that dimension
     * unsized.
     */
    private var landscapeWidthRatio: Float = -2f
    private var landscapeHeightRatio: Float = -2f
    private var portraitWidthRatio: Float = -2f
    private var portraitHeightRatio: Float = -2f
    private var cancelable: Boolean = true
    open fun applyWindowLayout() {
        this.dialog?.let { dialog ->
            dialog.setCanceledOnTouchOutside(cancelable)
            this.isCancelable = cancelable
        }

        this.dialog?.window?.let { window ->
            val dm = requireActivity().resources.displayMetrics
            val isLandscape = requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            // The orientation is read on every call. For example, a portrait width ratio of 0.68
            // on a 1080-pixel-wide screen gives (1080 × 0.68).toInt() = 734 pixels.
            val targetWidthRatio: Float = if (isLandscape) this.landscapeWidthRatio else this.portraitWidthRatio
            val targetHeightRatio: Float = if (isLandscape) this.landscapeHeightRatio else this.portraitHeightRatio

            // A negative ratio keeps the dialog at WRAP_CONTENT
            window.setLayout(
                if (targetWidthRatio >= 0) (dm.widthPixels * targetWidthRatio).toInt() else WRAP_CONTENT,
                if (targetHeightRatio >= 0) (dm.heightPixels * targetHeightRatio).toInt() else WRAP_CONTENT,
            )
            // Both flags only ever turn their effect on. Setting one back to false does not
            // restore the window's previous background or dim.
            if (this.transparentBackground) {
                window.setBackgroundDrawableResource(android.R.color.transparent)
            }
            if (this.noDim) {
                window.setDimAmount(0F)
            }
        }
    }

    fun setTransparentBackground(transparentBackground: Boolean) {
        this.transparentBackground = transparentBackground
    }

    fun setCancelable2(cancelable: Boolean) {
        this.cancelable = cancelable
    }


    fun setLandscapeHeightRatio(landscapeHeightRatio: Float) {
        this.landscapeHeightRatio = landscapeHeightRatio
    }

    fun setLandscapeWidthRatio(landscapeWidthRatio: Float) {
        this.landscapeWidthRatio = landscapeWidthRatio
    }

    fun setPortraitWidthRatio(portraitWidthRatio: Float) {
        this.portraitWidthRatio = portraitWidthRatio
    }

    /**
     * Dismisses with state loss allowed, so dismissing after the host has saved its state does not
     * throw.
     */
    override fun dismiss() {
        super.dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, so the dialog and its window exist when they are sized.
        applyWindowLayout()
    }


}
