/*
 * Compares this process's uid with the uid the context's application runs under, so a process
 * started under another uid gets false.
 */
package access

import android.content.Context
import android.os.Process

/**
 * Whether code may reach the app's own bound services from this process: true in the app's process, false in the
 * helper process, which runs under another uid (the shell's) with a package context of the app.
 */
object AccessChecker {

    fun isAllowed(context: Context): Boolean = Process.myUid() == context.applicationInfo.uid
}
