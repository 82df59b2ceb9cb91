/*
 * Checks whether any activity resolves the intent, using the app-wide package manager; a null
 * intent always gives false.
 */
package android.ext

import android.content.Intent
import app.core.AppContextHolder

fun Intent?.canResolveActivity(): Boolean {
    if (this == null) {
        return false
    }
    return resolveActivity(AppContextHolder.getContext().packageManager) != null
}
