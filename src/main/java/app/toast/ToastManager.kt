/*
 * Posts every show and cancel to the main looper, so current is only read and written on the main
 * thread and needs no lock.
 */
package app.toast

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import app.core.AppContextHolder

/** Shows the app's toasts from any thread, one at a time: a new toast replaces the one on screen. */
object ToastManager {

    private val handler = Handler(Looper.getMainLooper())
    private var current: Toast? = null

    @JvmStatic
    @JvmOverloads
    fun show(text: CharSequence?, long: Boolean = false) {
        // Null or empty text is dropped before posting, so it neither shows a toast nor cancels
        // the current one.
        if (text.isNullOrEmpty()) return
        handler.post {
            current?.cancel()
            current = Toast.makeText(AppContextHolder.getContext(), text, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
                .apply { show() }
        }
    }

    /**
     * The string is resolved on the calling thread; only the display is posted.
     */
    @JvmStatic
    @JvmOverloads
    fun show(@StringRes resId: Int, long: Boolean = false) = show(AppContextHolder.getContext().getString(resId), long)

    @JvmStatic
    fun cancelAll() {
        handler.post {
            current?.cancel()
            current = null
        }
    }
}
