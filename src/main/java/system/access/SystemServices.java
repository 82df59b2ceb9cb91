/*
 * The Supplier calls ServiceManager.getService on every get(); nothing is kept in this class
 * between calls.
 */
package system.access;

import android.content.pm.IPackageManager;
import android.os.ServiceManager;

import java.util.function.Supplier;

/** The system services that the helper process calls directly (hidden APIs), looked up when asked for. */
final class SystemServices {

    static final Supplier<IPackageManager> packageManager =
            () -> IPackageManager.Stub.asInterface(ServiceManager.getService("package"));

    private SystemServices() {
    }
}
