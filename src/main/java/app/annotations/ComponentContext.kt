/*
 * Bundles the shared components, the type parameter resolver and a lazily supplied default type
 * qualifier setting. It also builds one qualifier resolver from itself at construction.
 */
package app.annotations

import qualifiers.TypeQualifierSettings
import types.QualifierResolver

class ComponentContext(
    val components: Components,
    val typeParameterResolver: TypeParameterResolver,
    val delegateForDefaultTypeQualifiers: Lazy<TypeQualifierSettings>
) {
    /**
     * Read through the supplied Lazy, so it is computed on first access rather than when the
     * context is built.
     */
    val defaultTypeQualifiers: TypeQualifierSettings by delegateForDefaultTypeQualifiers
    val qualifierResolver = QualifierResolver(this, typeParameterResolver)

    val module get() = components.module

    val storageManager get() = components.storageManager
}
