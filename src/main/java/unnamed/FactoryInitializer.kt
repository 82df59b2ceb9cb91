/*
 * Builds a new NewInstanceFactory on each call; factoryLazy runs it once, which gives
 * getSharedFactory its single instance.
 */
package unnamed

import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

object FactoryInitializer : Lambda<ViewModelProvider.NewInstanceFactory>(0), Function0<ViewModelProvider.NewInstanceFactory> {
    override fun invoke(): ViewModelProvider.NewInstanceFactory {
        return ViewModelProvider.NewInstanceFactory()
    }
}
