/*
 * Maps Kotlin functions, properties and types to their Java reflection counterparts; the getter
 * and setter lookups reuse javaMethod on the accessor.
 */
package reflection

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KType
import sn.v_2
import vn.d0_2
import vn.o0_2

/**
 * Shares its lookup with javaMethod; the safe cast decides between them, so at most one of the two
 * is non-null.
 */
public val <T> KFunction<T>.javaConstructor: Constructor<T>?
    get() = o0_2.b(this)?.s()?.b() as? Constructor<T>

public val KProperty<*>.javaField: Field?
    get() = o0_2.d(this)?.D()

public val KProperty<*>.javaGetter: Method?
    get() = getter.javaMethod

public val KFunction<*>.javaMethod: Method?
    get() = o0_2.b(this)?.s()?.b() as? Method

public val KMutableProperty<*>.javaSetter: Method?
    get() = setter.javaMethod

public val KType.javaType: Type
    get() = (this as d0_2).b() ?: v_2.f(this)
