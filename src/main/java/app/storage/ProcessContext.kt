/*
 * Holds the process-wide Context; set it before any read, because reading it while unset throws
 * IllegalStateException.
 */
package app.storage

import android.content.Context

object ProcessContext {
    private var holder: Context? = null

    var context: Context
        get() = holder ?: throw IllegalStateException("process context has not been injected")
        set(ctx) { holder = ctx }
}
