/*
 * Fetches ApplicationInfo through SystemServices.packageManager, choosing the long-flags or the
 * int-flags overload according to VersionCheck.supportsLongFlags.
 */
package system.access;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.RemoteException;

import compat.VersionCheck;

public class PackageManagerHelper {
    @SuppressLint("NewApi")
    public static ApplicationInfo getApplicationInfoCompat(String packageName, long flags, int userId) throws RemoteException {
        if (VersionCheck.supportsLongFlags()) {
            return SystemServices.packageManager.get().getApplicationInfo(packageName, flags, userId);
        } else {
            // The cast keeps only the low 32 bits, so a flag such as 1L << 32 becomes 0.
            return SystemServices.packageManager.get().getApplicationInfo(packageName, (int) flags, userId);
        }
    }

    public static ApplicationInfo getApplicationInfoSafe(String packageName, long flags, int userId) {
        try {
            return getApplicationInfoCompat(packageName, flags, userId);
        } catch (Throwable e) {
            // Any Throwable, errors included, becomes null, so null does not tell a failure apart
            // from a null result.
            return null;
        }
    }
}
