/*
 * Calls a content provider's call method with whichever signature the running Android version has,
 * checking API levels from newest to oldest. A RemoteException from the provider is passed back to
 * the caller.
 */
package com.pelreza.lib_process.shared;

import android.content.AttributionSource;
import android.content.IContentProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

public class IContentProviderUtils {
	public static Bundle callCompat(IContentProvider provider, String callingPackage, String authority, String method, String args, Bundle extras) throws RemoteException {
		// From API 31, the caller is described by an AttributionSource built from this process's
		// uid, cached in OsUtils, and the calling package.
		if (Build.VERSION.SDK_INT >= 31) {
			AttributionSource attributionSource = new AttributionSource.Builder(OsUtils.getUid()).setPackageName(callingPackage).build();
			return provider.call(attributionSource, authority, method, args, extras);
		}
		if (Build.VERSION.SDK_INT >= 30) {
			return provider.call(callingPackage, null, authority, method, args, extras);
		}
		if (Build.VERSION.SDK_INT >= 29) {
			return provider.call(callingPackage, authority, method, args, extras);
		}
		// Below API 29 the authority argument is not passed at all.
		return provider.call(callingPackage, method, args, extras);
	}
}
