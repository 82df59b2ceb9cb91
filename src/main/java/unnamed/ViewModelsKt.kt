/*
 * Top-level lazies hold one shared ViewModel factory and one shared store; each is built on first
 * access by its initializer and returned by the getters below.
 */
package unnamed

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

@JvmField
val factoryLazy = lazy(FactoryInitializer)

@JvmField
val storeLazy = lazy(StoreInitializer)


internal fun getSharedStore(): ViewModelStore {
    return storeLazy.value
}

internal fun getSharedFactory(): ViewModelProvider.NewInstanceFactory {
    return factoryLazy.value
}
