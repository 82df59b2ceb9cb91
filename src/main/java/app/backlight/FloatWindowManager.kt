/*
 * Each call fetches the WindowManager from the app context afresh. add, update and remove first
 * check whether the view is attached, so repeated or out-of-order calls are skipped, and a failure
 * from the window manager is logged instead of thrown. FloatWindowParams builds overlay params
 * that take no focus, and toLayoutParams hands out a copy, so later builder changes do not reach a
 * view already added.
 */
package app.backlight

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.View
import android.view.WindowManager
import app.core.AppContextHolder
import log.Logger2

/**
 * Adds, moves and removes the app's floating views (overlay windows) through the system WindowManager.
 */
object FloatWindowManager {

    private const val TAG = "FloatWindowManager"

    private val windowManager: WindowManager
        get() = AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager

    fun addFloatView(view: View, params: WindowManager.LayoutParams) {
        // A view that has a parent or is already attached is left alone, so adding it twice does
        // nothing.
        if (view.parent != null || view.isAttachedToWindow) return
        runCatching { windowManager.addView(view, params) }.onFailure { Logger2.e(TAG, "addFloatView failed", it) }
    }

    fun updateFloatView(view: View, params: WindowManager.LayoutParams) {
        if (!view.isAttachedToWindow) return
        runCatching { windowManager.updateViewLayout(view, params) }.onFailure { Logger2.e(TAG, "updateFloatView failed", it) }
    }

    fun removeFloatView(view: View) {
        if (!view.isAttachedToWindow) return
        // Removed at once rather than on the next traversal, so the view is detached when the call
        // returns.
        runCatching { windowManager.removeViewImmediate(view) }.onFailure { Logger2.e(TAG, "removeFloatView failed", it) }
    }

    /** Builder of the layout params of an overlay window. */
    class FloatWindowParams {
        private val params = WindowManager.LayoutParams().apply {
            // Overlay type from Android 8 on, where the phone type is no longer allowed for
            // overlays.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            }
            format = PixelFormat.TRANSLUCENT
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        }

        fun setGravity(gravity: Int) = apply { params.gravity = gravity }

        fun setPosition(x: Int, y: Int) = apply {
            params.x = x
            params.y = y
        }

        fun setSize(width: Int, height: Int) = apply {
            params.width = width
            params.height = height
        }

        fun setTouchable(touchable: Boolean) = apply {
            params.flags = if (touchable) {
                // Clears or sets only the not-touchable bit and keeps the other flags; false adds
                // FLAG_NOT_TOUCHABLE to the two flags set above.
                params.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE.inv()
            } else {
                params.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            }
        }

        fun toLayoutParams(): WindowManager.LayoutParams = WindowManager.LayoutParams().apply { copyFrom(params) }
    }
}
