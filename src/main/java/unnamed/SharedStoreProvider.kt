/*
 * Zero-argument function that returns the shared ViewModelStore from getSharedStore, the same
 * store that StoreProvider returns.
 */
package unnamed

import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

object SharedStoreProvider : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return getSharedStore()
    }
}
