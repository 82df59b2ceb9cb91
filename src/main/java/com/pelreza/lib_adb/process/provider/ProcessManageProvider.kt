/*
 * Lets another process hand this provider a binder through call. For "sendProcessBinder" it reads
 * a tag and a BinderContainer from extras, registers the binder with BinderRegistry and returns a
 * Bundle that echoes both. Null extras, a missing tag or a missing binder return null.
 */
package com.pelreza.lib_adb.process.provider

import android.os.Bundle
import com.pelreza.lib_process.shared.EscortProvider as BaseContentProvider
import com.pelreza.lib_process.shared.BinderContainer
import log.Logger2
import process.bridge.BinderRegistry

internal class ProcessManageProvider : BaseContentProvider() {

    companion object {
        const val TAG = "ProcessManageProvider"
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (extras == null) {
            Logger2.w(TAG, "extras is null", null)
            return null
        }

        if ("sendProcessBinder" == method) {
            runCatching {
                // The class loader must be set before getParcelable so that BinderContainer can be
                // unparceled here.
                extras.classLoader = BinderContainer::class.java.classLoader
                val tag = extras.getString("com.pelreza.adb.process.intent.extra.TAG") ?: return null
                val binderCollection = extras.getParcelable<BinderContainer>("com.pelreza.adb.process.intent.extra.BINDER")?.binder ?: return null
                Logger2.i(TAG, "tag: $tag, binder: $binderCollection", null)
                return Bundle().apply {
                    putString("com.pelreza.adb.process.intent.extra.TAG", tag)
                    putParcelable("com.pelreza.adb.process.intent.extra.BINDER", BinderContainer(binderCollection))
                }.apply {
                    // This runs before the Bundle is returned, so the caller gets its reply only
                    // after registration.
                    BinderRegistry.setBinder(binderCollection, context?.packageName)
                    BinderRegistry.registerServiceBinder(tag, binderCollection)
                }
            }.onFailure {
                // After a failure, control falls through to super.call.
                Logger2.e(TAG, "sendProcessService fail", it)
            }

        }

        return super.call(method, arg, extras)
    }

}
