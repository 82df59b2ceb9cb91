/*
 * Calls Throwable.addSuppressed through reflection. The method lookups run once, in the nested
 * object, and if no matching method is found, addSuppressed does nothing. createStrategy is open,
 * so subclasses can supply their own strategy.
 */
package util.kotlin

import strategy.DefaultThrowableStrategy
import strategy.ThrowableStrategy

internal open class ThrowableExtender {

    object ThrowableMethods {
        @JvmField
        val addSuppressedMethod = Throwable::class.java.methods
            .find { it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java }
        @JvmField
        val getSuppressedMethod = Throwable::class.java.methods
            .find { it.name == "getSuppressed" }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createStrategy(): ThrowableStrategy = DefaultThrowableStrategy()
}
