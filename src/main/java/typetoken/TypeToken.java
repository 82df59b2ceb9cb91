/*
 * Captures a generic Java type as a value, either from the type argument of an anonymous direct
 * subclass, read through reflection, or from a Type passed in and canonicalised by $Gson$Types.
 * Each token stores the canonical type, its raw class and a hash computed once. Because equals and
 * hashCode both rest on the canonical type, tokens built either way compare equal for the same
 * type.
 */
package typetoken;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {
    public final Type b;
    public final Class<? super T> a;
    public final int c;

    /**
     * Works only on an anonymous direct subclass: new TypeToken<List<String>>() {} gives type
     * List<String> and raw class List.
     */
    public TypeToken() {
        this.b = e();
        this.a = (Class<? super T>) $Gson$Types.getRawType(b);
        this.c = b.hashCode();
    }

    public TypeToken(Type type) {
        // A null type throws NullPointerException before any field is set.
        this.b = $Gson$Types.canonicalize(Objects.requireNonNull(type));
        this.a = (Class<? super T>) $Gson$Types.getRawType(this.b);
        this.c = this.b.hashCode();
    }

    public static <T> TypeToken<T> a(Class<T> type) {
        return new TypeToken<T>(type);
    }

    public static TypeToken<?> b(Type type) {
        return new TypeToken<>(type);
    }

    public final Class<? super T> c() {
        return a;
    }

    public final Type d() {
        return b;
    }

    /**
     * Reads the type argument of the runtime class's direct superclass. A raw subclass fails with
     * the type-argument message, and a subclass of a subclass, whose superclass is not TypeToken,
     * fails with the direct-subclass message.
     */
    public final Type e() {
        final Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            if (parameterizedType.getRawType() == TypeToken.class) {
                return $Gson$Types.canonicalize(parameterizedType.getActualTypeArguments()[0]);
            }
        } else if (type == TypeToken.class) {
            throw new IllegalStateException("TypeToken must be created with a type argument: new TypeToken<...>() {}; When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
        }
        throw new IllegalStateException("Must only create direct subclasses of TypeToken");
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken<?>
                && $Gson$Types.equals(b, ((TypeToken<?>) o).b);
    }

    @Override
    public final int hashCode() {
        // Cached in the constructors from the canonical type, so it stays consistent with equals.
        return this.c;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(b);
    }
}
