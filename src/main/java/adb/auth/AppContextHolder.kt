/*
 * Process-wide holder for the Application context: setContext must run before any read of context,
 * which otherwise throws IllegalStateException.
 */
package adb.auth

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

@SuppressLint("StaticFieldLeak")
object AppContextHolder {
    private var appContext: Context? = null

    val context: Context
        get() = appContext ?: throw IllegalStateException("application context has not been injected")

    fun setContext(context: Context) {
        // Only an Application is accepted, so the static field never holds a shorter-lived context
        // such as an Activity.
        if(context !is Application) {
            throw IllegalArgumentException("context must be Application.")
        }
        appContext = context
    }
}
