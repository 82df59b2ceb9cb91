/*
 * Produces a full-width background strip as an overlay bitmap. initialize builds a plain View
 * filled with the fill1 color and must run before any size change, because layoutView only warns
 * and returns while the view is null. Each onSizeChanged sizes the view from the current width,
 * measures and lays it out at the origin, and passes a snapshot to setOverlay at (0, 0). After
 * release drops the view, size changes draw nothing.
 */
package app.overlay

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.drawToBitmap
import app.sdk.MainThreadChecker
import com.pelreza.escort_auto.R
import log.Logger2
import overlay.OverlayGenerator

class BackgroundOverlayGenerator(
    private val context: Context,
) : OverlayGenerator("BackgroundOverlayGenerator") {

    private var handler: Handler? = null
    private var view: View? = null

    override fun initialize() {
        val view = View(context).apply {
            // WRAP_CONTENT is only a placeholder; updateSize replaces these params with exact
            // pixel sizes before every measure.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val bgDrawableRes = R.color.fill1
            val color = ContextCompat.getColor(context, bgDrawableRes)
            background = ColorDrawable(color)
        }
        this.view = view

        super.initialize()
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        // layoutView takes the width from getWidth() rather than from these arguments, and the
        // height argument goes unused because the strip's height is derived from the width.
        layoutView()
    }

    override fun release() {
        super.release()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        view = null
    }

    private fun layoutView() {
        run {
            MainThreadChecker.isMainThread()
            val view = this.view
            if (view == null) {
                Logger2.warn(TAG, "view is null", null)
                return@run
            }
            updateSize(view, getWidth())
            view.measure(
                View.MeasureSpec.makeMeasureSpec(
                    view.layoutParams.width, View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(view.layoutParams.height, View.MeasureSpec.EXACTLY)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            Logger2.debug(TAG, "${view.measuredWidth},${view.measuredHeight}", null)
            // A zero-sized view cannot be turned into a bitmap, so a width of 0, or any width
            // under 26 px (which gives height 0), produces no overlay.
            if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                setOverlay(view.drawToBitmap(), Point(0, 0))
            }
        }
    }

    companion object {
        private const val TAG = "BackgroundOverlayGenerator"

        // Height scales with the width at a ratio of 76 / 1920
        private fun updateSize(view: View, width: Int) {
            val defaultHeight = 76
            // For width 1280: 1280 * 76 / 1920 = 50.67, truncated to 50; width 1920 gives 76.
            val height = (width * defaultHeight * 1f / 1920).toInt()
            Logger2.debug(TAG, "update size :$height,$width", null)
            view.layoutParams = ViewGroup.LayoutParams(
                width, height
            )
        }
    }
}
