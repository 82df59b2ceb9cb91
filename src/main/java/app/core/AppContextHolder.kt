/*
 * Stores the application context; getContext throws IllegalStateException until setContext is
 * called, and each later call replaces it.
 */
package app.core

import android.content.Context

internal object AppContextHolder {
    private var context: Context? = null

    fun getContext(): Context {
        return context ?: throw IllegalStateException("application context has not been injected")
    }

    fun setContext(ctx: Context) {
        this.context = ctx
    }
}
