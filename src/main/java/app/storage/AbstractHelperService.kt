/*
 * Base for the binder services of the helper process. Each subclass supplies a name and a binder
 * and may reset itself in onStartup. It reaches the helper's shared context rather than its own.
 */
package app.storage

import android.app.Service
import android.content.Context
import android.os.Binder

/**
 * A binder service of the helper process (ServiceStarter adds it there): it is created, not started by Android, and
 * hands its binder to the app through ProcessBinderSender.
 */
abstract class AbstractHelperService : Service() {

    abstract val serviceName: String

    abstract fun createBinder(): Binder?

    /** The helper process's context. */
    val appContext: Context
        get() = ProcessContext.context

    /** Back to the state of a fresh start. */
    open fun onStartup() {}
}
