/*
 * Zero-argument function that returns the shared ViewModelStore from getSharedStore, which is
 * created on first use.
 */
package unnamed

import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

object DefaultStoreProvider : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return getSharedStore()
    }
}
