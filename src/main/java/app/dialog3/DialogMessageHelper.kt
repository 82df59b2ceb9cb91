package app.dialog3

import android.text.Html
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog as Dialog2
import com.afollestad.materialdialogs.utils.MDUtil as DialogUtils
import com.afollestad.materialdialogs.R

class DialogMessageHelper(
    private val dialog: Dialog2,
    private val messageTextView: TextView
) {
    /** Whether a line spacing multiplier has already been applied to the message view. */
    private var lineSpacingApplied: Boolean = false
    var html = false

    fun setLineSpacingMultiplier(multiplier: Float): DialogMessageHelper {
        // Set first, so setMessage keeps this multiplier instead of the theme value.
        lineSpacingApplied = true
        messageTextView.setLineSpacing(0f, multiplier)
        return this
    }

    fun applyHtml(text: CharSequence?, isHtml: Boolean): CharSequence? {
        if (text == null) {
            return null
        }
        return if (isHtml) {
            Html.fromHtml(text.toString())
        } else {
            text
        }
    }

    fun setMessage(res: Int?, text: CharSequence?) {
        if (!lineSpacingApplied) {
            // Fall back to the theme's line spacing if none was set explicitly.
            setLineSpacingMultiplier(DialogUtils.resolveFloat(dialog.windowContext, R.attr.md_line_spacing_body, 1.1f))
        }
        // Explicit text wins over res, and res is only used when text is null; one html flag
        // governs both paths.
        messageTextView.text = applyHtml(text, html) ?: DialogUtils.resolveString(dialog, res, html = html)
    }
}
