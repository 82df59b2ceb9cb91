/*
 * Receives a tagged binder from another process through ContentProvider.call and hands it to
 * EscortCall, which both adopts it as the shared binder and stores it per tag for service
 * listeners.
 */
package com.pelreza.lib_process.shared

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log

class EscortManagerProvider : EscortProvider() {

    companion object {
        private const val TAG = "EscortManagerProvider"

        const val METHOD_SEND_USER_SERVICE = "sendUserService"
        const val EXTRA_TAG = "com.pelreza.escort_auto.intent.extra.TAG"
        const val EXTRA_BINDER = "com.pelreza.escort_auto.intent.extra.BINDER"

    }

    /**
     * Null extras return null for every method, including ones the base provider would handle. For
     * sendUserService, a missing tag or binder returns null and any Throwable is logged and turned
     * into null; all other methods go to the base class.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (extras == null) return null

        if (method == METHOD_SEND_USER_SERVICE) {
            return try {
                // 设置 ClassLoader，否则读取不到自定义的 Parcelable 类
                extras.classLoader = BinderContainer::class.java.classLoader
                val tag = extras.getString(EXTRA_TAG) ?: return null
                // On API 33 and above the typed getParcelable is used; older releases read an
                // untyped Parcelable and cast it, which yields null on a wrong type.
                val container: BinderContainer? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras.getParcelable(EXTRA_BINDER, BinderContainer::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    extras.getParcelable<Parcelable>(EXTRA_BINDER) as? BinderContainer
                }
                val binder = container?.binder
                if (binder == null) return null

                Log.d(TAG, "tag: $tag, binder: $binder")


                // The reply echoes the tag and wraps the same binder in a new BinderContainer.
                val reply = Bundle()
                reply.putString(EXTRA_TAG, tag)
                reply.putParcelable(EXTRA_BINDER, BinderContainer(binder))

                // The shared binder is updated before the per-tag cache and its listeners.
                EscortCall.onBinderReceived(binder, context?.packageName)
                EscortCall.onServiceBinderReceived(tag, binder)

                reply
            } catch (t: Throwable) {
                Log.e(TAG, "sendUserService", t)
                null
            }
        }

        return super.call(method, arg, extras);

    }
}
