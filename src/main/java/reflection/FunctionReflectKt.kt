/*
 * Rebuilds a KFunction for a lambda from its class's Metadata annotation, loading the parsed proto
 * through LoadFunctionReference.
 */
package reflection

import kotlin.reflect.KFunction
import vn.g_2
import vn.o0_2
import vn.p_2

public fun <R> reflectL(lambda: Function<R>): KFunction<R>? {
    val metadata = lambda.javaClass.getAnnotation(Metadata::class.java) ?: return null
    // Returns null if the class has no Metadata or its d1 is empty.
    val data1 = metadata.d1.takeUnless { it.isEmpty() } ?: return null
    val d2 = metadata.d2

    val (nameResolver, proto) = zo.i_2.j(data1, d2)
    val version = zo.e_2(metadata.mv, metadata.xi and 0x08 != 0)
    val descriptor = o0_2.h(lambda.javaClass, proto, nameResolver, xo.g_2(proto.h0()), version, LoadFunctionReference)
    return p_2(g_2.d, descriptor) as KFunction<R>
}
