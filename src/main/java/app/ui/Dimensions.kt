/*
 * Converts dp to pixels with system display metrics, truncating: 3 dp at density 2.625 gives 7.
 */
package app.ui

import android.content.res.Resources
import android.util.TypedValue

internal fun dpToPx(dp: Int): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()
}
