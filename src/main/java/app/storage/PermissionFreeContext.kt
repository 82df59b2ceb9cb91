/*
 * Wraps a base context so that every permission check, for any pid and uid, reports granted, while
 * all other calls go on to the base.
 */
package app.storage

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager

/**
 * The helper process's context (ServiceStarter): the app's package context, in which the app's code that the helper
 * runs under the shell's uid passes its permission checks, and which is its own application context (a package
 * context made in a system process has no application).
 */
class PermissionFreeContext(base: Context) : ContextWrapper(base) {

    override fun checkPermission(permission: String, pid: Int, uid: Int): Int = PackageManager.PERMISSION_GRANTED

    override fun checkSelfPermission(permission: String): Int = PackageManager.PERMISSION_GRANTED

    /**
     * Returning the wrapper itself keeps code that switches to the application context inside the
     * wrapper, so its permission checks still pass.
     */
    override fun getApplicationContext(): Context = this
}
