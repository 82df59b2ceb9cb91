/*
 * Static SDK-level checks with a private constructor, so the class is never instantiated; TIRAMISU
 * is API level 33.
 */
package compat;

import android.os.Build;

/** Platform version checks of the helper process's hidden-API calls. */
public final class VersionCheck {

    private VersionCheck() {
    }

    /** The package manager takes its flags as a long from Android 13 on. */
    public static boolean supportsLongFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
