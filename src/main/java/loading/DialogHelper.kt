/*
 * Keeps one loading dialog at a time, since show first dismisses any earlier one; it also hides
 * the soft keyboard for a screen.
 */
package loading

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar

/** The app's one loading dialog: a spinner over the current screen while work runs. */
object DialogHelper {

    private var loading: Dialog? = null

    @JvmStatic
    fun show(ctx: Context) {
        dismiss()
        loading = Dialog(ctx).apply {
            setContentView(ProgressBar(ctx))
            // Back presses and outside taps can't close it; only dismiss or hide can.
            setCancelable(false)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            show()
        }
    }

    @JvmStatic
    fun dismiss() {
        // The reference is dropped even when the dialog was no longer showing.
        loading?.takeIf { it.isShowing }?.dismiss()
        loading = null
    }

    @JvmStatic
    fun hide() = dismiss()

    @JvmStatic
    fun hideSoftInput(activity: Activity) {
        // With nothing focused, the window's root view supplies the token.
        val view = activity.currentFocus ?: activity.window.decorView
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
