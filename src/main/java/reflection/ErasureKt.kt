/*
 * Finds the KClass that a classifier or type erases to on the JVM: classes map to themselves, type
 * parameters recurse through their upper bounds, and anything else throws g0_2.
 */
package reflection

import bo.e_2
import bo.f_2
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import vn.d0_2
import vn.g0_2

public val KClassifier.jvmErasure: KClass<*>
    get() = when (this) {
        is KClass<*> -> this
        is KTypeParameter -> {
            val bounds = upperBounds
            // Get the first bound whose class is neither an interface nor an annotation class, if any, otherwise the first bound
            bounds.firstOrNull { bound ->
                val classDescriptor = (bound as d0_2).k().N0().d() as? e_2
                // Bounds whose cast to e_2 fails are skipped; e.g. bounds [Comparable<T>, Number]
                // give Number, only [Comparable<T>] gives Comparable, and no bounds give Any.
                classDescriptor != null && classDescriptor.g() != f_2.INTERFACE && classDescriptor.g() != f_2.ANNOTATION_CLASS
            }?.jvmErasure
                ?: bounds.firstOrNull()?.jvmErasure
                ?: Any::class
        }

        else -> throw g0_2("Cannot calculate JVM erasure for type: $this")
    }

public val KType.jvmErasure: KClass<*>
    get() = when (val classifier = classifier) {
        null -> throw g0_2("Cannot calculate JVM erasure for type: $this")
        else -> classifier.jvmErasure
    }
