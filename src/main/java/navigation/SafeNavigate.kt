/*
 * Wraps navigate in a catch of IllegalArgumentException; it returns true when navigation happened
 * and false when it was refused.
 */
package navigation

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import log.Logger2

/**
 * Navigates like NavController.navigate, but a destination or action that can't be reached from the current
 * destination (a second tap while the first navigation runs) is logged and ignored instead of crashing.
 */
fun NavController.safeNavigate(@IdRes resId: Int, args: Bundle? = null, navOptions: NavOptions? = null): Boolean =
    try {
        navigate(resId, args, navOptions)
        true
    } catch (e: IllegalArgumentException) {
        // The log names the target id and the current destination's id, which may be null.
        Logger2.warn("SafeNavigate", "can't navigate to $resId from ${currentDestination?.id}", e)
        false
    }
