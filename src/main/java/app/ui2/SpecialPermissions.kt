/*
 * Exposes PermissionX's set of special permissions through one call.
 */
package app.ui2

import com.permissionx.guolindev.dialog.allSpecialPermissions

/**
 * The permissions that PermissionX asks for on their own settings screens rather than in the
 * runtime dialog.
 */
object SpecialPermissions {
    fun all(): Set<String> = allSpecialPermissions
}
