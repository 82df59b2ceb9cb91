/*
 * Screen size and status bar height helpers for Android views. The width and height methods read
 * fresh display metrics from the window manager on every call. The status bar height comes from
 * the framework dimension resource and is stored in a private cache object, so the resource lookup
 * runs only until a nonzero value has been stored.
 */
package app.display

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object DisplayHelper {

    private class StatusBarCache {
        var statusBarHeight = 0
        var statusBarWidth = -1
        var navBarHeight = -1
        var navBarWidth = -1
        var cutoutHeight = -1
    }

    /**
     * Process-wide cache shared by every caller of this object; only statusBarHeight is read or
     * written here.
     */
    private val cache = StatusBarCache()

    fun getScreenWidth(context: Context): Int {
        val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    // The status bar height is looked up once and then cached
    fun getStatusBarHeight(ctx: Context): Int {
        cache.apply {
            // Zero marks "not looked up yet", so if the resource resolves to 0 px the lookup
            // repeats on every call.
            if (statusBarHeight == 0) {
                val resourceId: Int = ctx.resources.getIdentifier("status_bar_height", "dimen", "android")
                statusBarHeight = ctx.resources.getDimensionPixelSize(resourceId)
            }
            return statusBarHeight
        }
    }
}
