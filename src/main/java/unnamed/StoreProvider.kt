/*
 * Zero-argument function that returns the single ViewModelStore kept by storeLazy, through
 * getSharedStore.
 */
package unnamed

import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

object StoreProvider : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return getSharedStore()
    }
}
