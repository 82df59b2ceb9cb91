/*
 * Creates a new ViewModelStore on each call; storeLazy runs it once to build the shared store.
 */
package unnamed

import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

object StoreInitializer : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ViewModelStore()
    }
}
