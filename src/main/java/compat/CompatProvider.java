/*
 * Calls a content provider's call method through the binder overload that matches the running SDK
 * level, passing the caller's package, attribution tag and authority only where that level's
 * signature accepts them. On S and above it builds an AttributionSource from the process uid, with
 * the package and tag set on it.
 */
package compat;

import android.content.AttributionSource;
import android.content.IContentProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.system.Os;

public class CompatProvider {
    public static Bundle callProvider(
            IContentProvider provider,
            String callingAttributionTag,
            String callingPackage,
            String authority,
            String method,
            String stringArg,
            Bundle extras) throws RemoteException {
        final int sdk = Build.VERSION.SDK_INT;
        Bundle reply ;
        if (sdk >= Build.VERSION_CODES.S) {
            try {
                reply = provider.call(new AttributionSource.Builder(Os.getuid())
                        .setAttributionTag(callingAttributionTag)
                        .setPackageName(callingPackage).build(), authority, method, stringArg, extras);
            } catch (LinkageError e) {
                // Fall back to the package/attribution-tag overload when the AttributionSource one is unavailable
                reply = provider.call(callingPackage, callingAttributionTag, authority, method, stringArg, extras);
            }
        } else if (sdk >= Build.VERSION_CODES.R) {
            reply = provider.call(callingPackage, callingAttributionTag, authority, method, stringArg, extras);
        } else if (sdk >= Build.VERSION_CODES.Q) {
            // Q's overload takes the authority but has no attribution tag parameter, so the tag is
            // dropped here.
            reply = provider.call(callingPackage, authority, method, stringArg, extras);
        } else {
            // Below Q neither the authority nor the attribution tag is passed.
            reply = provider.call(callingPackage, method, stringArg, extras);
        }
        return reply;
    }

}
