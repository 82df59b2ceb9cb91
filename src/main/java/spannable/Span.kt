package spannable

import android.text.SpannableStringBuilder
import androidx.core.text.color

/**
 * Appends text in the given foreground colour, for use inside buildSpannedString.
 */
fun SpannableStringBuilder.span(text: CharSequence, foregroundColor: Int): SpannableStringBuilder =
    color(foregroundColor) { append(text) }
