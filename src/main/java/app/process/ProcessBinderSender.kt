/*
 * A default method that hands a binder to another process. It wraps the binder in a parcelable
 * container and calls the target package's content provider. Failures such as a missing provider
 * are logged and swallowed.
 */
package app.process

import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import app.storage.ProcessContext
import com.pelreza.lib_process.shared.BinderContainer
import log.Logger2

/**
 * Hands a helper-process binder to the app: ProcessManageProvider ("sendProcessBinder") passes it on to
 * BinderRegistry under its tag.
 */
interface ProcessBinderSender {

    fun registerService(packageName: String, tag: String, binder: IBinder) {
        val extras = Bundle().apply {
            putString("com.pelreza.adb.process.intent.extra.TAG", tag)
            putParcelable("com.pelreza.adb.process.intent.extra.BINDER", BinderContainer(binder))
        }
        runCatching {
            // The authority is derived from the package name: for com.example it is
            // com.example.process.manage.
            ProcessContext.context.contentResolver
                .call(Uri.parse("content://$packageName.process.manage"), "sendProcessBinder", null, extras)
        }.onFailure {
            Logger2.e("ProcessBinderSender", "send binder $tag to $packageName fail", it)
        }
    }
}
