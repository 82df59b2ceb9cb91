/*
 * Zero-argument function that returns the shared NewInstanceFactory held by factoryLazy, not a new
 * one.
 */
package unnamed

import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

object SharedFactoryProvider : Lambda<ViewModelProvider.NewInstanceFactory>(0), Function0<ViewModelProvider.NewInstanceFactory> {
    override fun invoke(): ViewModelProvider.NewInstanceFactory {
        return getSharedFactory()
    }
}
