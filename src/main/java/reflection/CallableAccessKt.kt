/*
 * True only when each Java object behind the callable is accessible; a missing field, accessor,
 * method or constructor counts as accessible.
 */
package reflection

import java.lang.reflect.AccessibleObject
import kotlin.reflect.KCallable
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import vn.o0_2

public fun KCallable<*>.isAccessible(): Boolean {
    // Order matters: mutable properties come before KProperty so that the setter is checked, and
    // getters and setters come before KFunction, which they also implement; any other callable
    // throws.
    when (this) {
        is KMutableProperty<*> -> return javaField?.isAccessible ?: true && javaGetter?.isAccessible ?: true && javaSetter?.isAccessible ?: true
        is KProperty<*> -> return javaField?.isAccessible ?: true && javaGetter?.isAccessible ?: true
        is KProperty.Getter<*> -> return property.javaField?.isAccessible ?: true && javaMethod?.isAccessible ?: true
        is KMutableProperty.Setter<*> -> return property.javaField?.isAccessible ?: true && javaMethod?.isAccessible ?: true
        is KFunction<*> -> return javaMethod?.isAccessible ?: true && (o0_2.b(this)?.u()?.b() as? AccessibleObject)?.isAccessible ?: true && javaConstructor?.isAccessible ?: true
        else -> throw UnsupportedOperationException("Unknown callable: $this (${this.javaClass})")
    }
}
