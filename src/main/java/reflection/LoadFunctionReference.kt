/*
 * Callable-reference object for loadFunction on w_2, with arity 2, that reflectL passes to o0_2.h;
 * invoking it calls p1.j(p2).
 */
package reflection

import bo.z0_2
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import op.w_2
import app.proto.i_2

object LoadFunctionReference : FunctionReference(2), Function2<w_2, i_2, z0_2> {
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(w_2::class.java)

    override fun getName() = "loadFunction"

    /**
     * The JVM descriptor says it takes a ProtoBuf Function and returns a SimpleFunctionDescriptor.
     */
    override fun getSignature() = "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;"

    override operator fun invoke(p1: w_2, p2: i_2): z0_2 = p1.j(p2)
}
