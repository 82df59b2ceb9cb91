/*
 * Resolves a colour resource id to an ARGB int through ContextCompat; JvmStatic lets Java call it
 * statically.
 */
package colors

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Reads the app's colour resources. */
object ColorHelper {

    @ColorInt
    @JvmStatic
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)
}
