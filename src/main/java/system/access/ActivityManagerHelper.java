/*
 * Static pass-throughs to the IActivityManager from SystemServices.activityManager, calling get()
 * on each use. The observer and provider methods let RemoteException propagate, while
 * forceStopPackage2 swallows every failure. getContentProvider is the one method that branches: it
 * picks the getContentProviderExternal overload by SDK level and reduces the returned holder to
 * its provider.
 */
package system.access;

import android.app.ContentProviderHolder;
import android.app.IActivityManager;
import android.app.IProcessObserver;
import android.content.IContentProvider;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import util.ActivityManagerUnwrapper;

public class ActivityManagerHelper {
    public static void registerObserver(IProcessObserver observer) throws RemoteException {
        SystemServices.activityManager.get().registerProcessObserver(observer);
    }

    public static void unregisterObserver(IProcessObserver observer) throws RemoteException {
        SystemServices.activityManager.get().unregisterProcessObserver(observer);
    }

    public static IContentProvider getContentProvider(String name, int userId, IBinder token, String callingPackage) throws RemoteException {
        IActivityManager am = SystemServices.activityManager.get();
        IContentProvider proivder;
        // Q and later pass callingPackage; O through P use the three-argument form and ignore
        // callingPackage, as does the pre-O path, which first converts am through
        // ActivityManagerUnwrapper. Every branch returns null when no holder comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentProviderHolder holder = am.getContentProviderExternal(name, userId, token, callingPackage);
            proivder = holder != null ? holder.provider : null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContentProviderHolder holder = am.getContentProviderExternal(name, userId, token);
            proivder = holder != null ? holder.provider : null;
        } else {
            ContentProviderHolder holder = ((IActivityManager) ActivityManagerUnwrapper.unwrap(am)).getContentProviderExternal(name, userId, token);
            proivder = holder != null ? holder.provider : null;
        }
        return proivder;
    }

    public static void removeContentProvider(String name, IBinder token) throws RemoteException {
        SystemServices.activityManager.get().removeContentProviderExternal(name, token);
    }

    /**
     * Any exception, RemoteException included, is discarded, so callers get no signal that the
     * stop failed.
     */
    public static void forceStopPackage2(String pkg, int userId) {
        try {
            SystemServices.activityManager.get().forceStopPackage(pkg, userId);
        } catch (Exception ignored) {
        }
    }
}
