/*
 * Appends a tappable run of text; inSpans attaches the span to exactly the text appended inside
 * its block.
 */
package spans

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.text.inSpans

/** Appends text drawn in [color], without underline, that calls [onClick] with the tapped view. */
fun SpannableStringBuilder.appendClickableSpan(text: CharSequence, @ColorInt color: Int, onClick: (View) -> Unit): SpannableStringBuilder =
    inSpans(object : ClickableSpan() {
        override fun onClick(widget: View) = onClick(widget)

        // Runs whenever the text is drawn, replacing the link colour and underline that
        // ClickableSpan would otherwise apply.
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = false
        }
    }) { append(text) }
