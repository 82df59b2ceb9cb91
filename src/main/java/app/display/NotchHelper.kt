/*
 * Works out the size of the screen notch. PhoneBrand.detect() picks a vendor-specific probe, which
 * uses hidden system classes, a system property, a system feature or resources, and each probe
 * returns a Size or null. getNotchHeight takes the height from that Size. If the height is 0 on
 * API 28 or later, it falls back to the window's display cutout insets. Reflection and resource
 * failures are logged and turned into null, so callers only ever see a size or no size.
 */
package app.display

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.Log
import android.util.Size
import android.util.TypedValue
import android.view.View
import device2.PhoneBrand

@SuppressLint("PrivateApi")
object NotchHelper {

    fun getNotchSize(ctx: Context): Size? {
        // Brands not listed here get null, which getNotchHeight treats as height 0.
        return when (PhoneBrand.detect()) {
            PhoneBrand.HUAWEI, PhoneBrand.HONOR -> getHuaweiNotchSize(ctx)
            PhoneBrand.MI, PhoneBrand.REDMI -> getMiNotchSize(ctx)
            PhoneBrand.VIVO -> getVivoNotchSize(ctx)
            PhoneBrand.OPPO -> getOppoNotchSize(ctx)
            else -> null
        }
    }

    fun getNotchHeight(view: View): Int {
        var value: Int = getNotchSize(view.context)?.height ?: 0
        // Returns early when a vendor height was found, or below API 28, where the display cutout
        // API is not available. Example: no vendor size on API 30 with a cutout inset of top 80
        // and 0 elsewhere gives 80. If the view has no root insets yet, the result stays 0.
        if (value != 0 || Build.VERSION.SDK_INT < 28) {
            return value
        }
        // Fall back to the largest safe inset reported by the display cutout
        return view.rootWindowInsets?.displayCutout?.let { cute ->
            arrayOf(
                cute.safeInsetLeft,
                cute.safeInsetRight,
                cute.safeInsetTop,
                cute.safeInsetBottom
            ).sortedArray().last()
        } ?: value
    }

    // Reads the MIUI system property that flags a notched screen
    private fun hasMiNotch(context: Context): Boolean {
        return try {
            val clazz = context.classLoader.loadClass("android.os.SystemProperties")
            val method1 = clazz.getDeclaredMethod(
                "getInt", String::class.java, Int::class.javaPrimitiveType
            )
            // The method is static, so the class object passed as receiver is not used. The
            // property defaults to 0 when unset, and only the value 1 counts as notched.
            method1.invoke(clazz, "ro.miui.notch", 0) as Int == 1
        } catch (e: Exception) {
            Log.e("Notch", "getMiNotchSize Exception", e)
            false
        }
    }

    private fun getMiNotchSize(ctx: Context): Size? {
        // Only probed before API 26. From then on this returns null, and on API 26 and 27
        // getNotchHeight gives 0, because its cutout fallback needs API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || !hasMiNotch(ctx)) {
            return null
        }
        return try {
            val resourceId: Int = ctx.resources.getIdentifier("notch_height", "dimen", "android")
            val height: Int = ctx.resources.getDimensionPixelSize(resourceId)
            val widthId: Int = ctx.resources.getIdentifier("notch_width", "dimen", "android")
            val width: Int = ctx.resources.getDimensionPixelSize(widthId)
            Size(width, height)
        } catch (e: Exception) {
            Log.e("Notch", "getMiNotchSize Exception", e)
            null
        }
    }

    private fun getHuaweiNotchSize(ctx: Context): Size? {
        try {
            val clazz = ctx.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val method1 = clazz.getMethod("hasNotchInScreen")
            val hasNotch = method1.invoke(clazz) as Boolean
            if (hasNotch) {
                val method2 = clazz.getMethod("getNotchSize")
                // A null array yields null. Otherwise index 0 is used as the width and index 1 as
                // the height.
                val ret = method2.invoke(clazz) as IntArray? ?: return null
                return Size(ret[0], ret[1])
            }
        } catch (e: ClassNotFoundException) {
            Log.e("Notch", "getHuaWeiNotchSize ClassNotFoundException", e)
        } catch (e: NoSuchMethodException) {
            Log.e("Notch", "getHuaWeiNotchSize NoSuchMethodException", e)
        } catch (e: Exception) {
            Log.e("Notch", "getHuaWeiNotchSize Exception", e)
        }
        return null
    }

    private fun getOppoNotchSize(ctx: Context): Size? {
        // A fixed size is returned only below API 28, and only when the device declares this
        // feature.
        if (Build.VERSION.SDK_INT < 28 && ctx.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            return Size(324, 80)
        }
        return null
    }

    private fun getVivoNotchSize(ctx: Context): Size? {
        try {
            val clazz = ctx.classLoader.loadClass("android.util.FtFeature")
            val method1 =
                clazz.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            // 0x20 is the notch feature flag
            val hasNotch = method1.invoke(clazz, 0x00000020) as Boolean
            if (hasNotch) {
                // A fixed 100 x 27 dp converted to pixels. Example: at density 3.0 this is 300 x
                // 81 px.
                return Size(dpToPx(ctx, 100), dpToPx(ctx, 27))
            }
        } catch (e: ClassNotFoundException) {
            Log.e("Notch", "getVivoNotchSize ClassNotFoundException", e)
        } catch (e: NoSuchMethodException) {
            Log.e("Notch", "getVivoNotchSize NoSuchMethodException", e)
        } catch (e: Exception) {
            Log.e("Notch", "getVivoNotchSize Exception", e)
        }
        return null
    }

    /**
     * The conversion truncates toward zero. Example: 27 dp at density 2.625 is 70.875, which
     * becomes 70 px.
     */
    private fun dpToPx(ctx: Context, dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            ctx.resources.displayMetrics
        ).toInt()
    }
}
