/*
 * Appends coloured text as one spanned range; with bold, both spans are given to one inSpans call,
 * so they cover the same characters.
 */
package spans

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorInt
import androidx.core.text.inSpans

/** Appends text drawn in [color], in bold when [bold] is set. */
fun SpannableStringBuilder.appendColorSpan(text: CharSequence, @ColorInt color: Int, bold: Boolean = false): SpannableStringBuilder =
    if (bold) {
        inSpans(ForegroundColorSpan(color), StyleSpan(Typeface.BOLD)) { append(text) }
    } else {
        inSpans(ForegroundColorSpan(color)) { append(text) }
    }
