/*
 * Presents an owner's annotations as an Annotations view, mapping each raw annotation only when it
 * is asked for. The mapping goes through a memoized function, and the result also includes a
 * mapped implicit annotation.
 */
package app.annotations

import builtins.KnownNames
import descriptors.AnnotationDescriptor
import descriptors.Annotations
import mapping.JavaAnnotationMapper
import names.FqName
import structure.AnnotationOwner

class LazyAnnotations(
    private val c: ComponentContext,
    private val annotationOwner: AnnotationOwner,
    private val mapperFlag: Boolean = false
) : Annotations {

    /**
     * Memoized per raw annotation, so repeated lookups and iterations reuse the mapped descriptor;
     * the mapper may return null.
     */
    private val annotations = c.components.storageManager.createNullableMemoizedFunction { annotation -> JavaAnnotationMapper.mapAnnotation(annotation, c, mapperFlag) }

    override fun findAnnotation(fqName: FqName): AnnotationDescriptor? {
        // A direct annotation that maps to null falls through to the mapped-annotation lookup
        // below.
        annotationOwner.findAnnotation(fqName)?.let {
            annotations.invoke(it)?.let { return it }
        }
        return JavaAnnotationMapper.findMappedAnnotation(fqName, annotationOwner, c)
    }

    override fun isEmpty(): Boolean {
        return annotationOwner.getAnnotations().isEmpty() && !annotationOwner.hasImplicitAnnotation()
    }

    /**
     * Direct annotations come first and the implicit one last; null results from either source are
     * dropped.
     */
    override fun iterator(): Iterator<AnnotationDescriptor> {
        return (annotationOwner.getAnnotations().asSequence().map(annotations) +
            JavaAnnotationMapper.findMappedAnnotation(KnownNames.FqNames.implicitAnnotation, annotationOwner, c))
            .filterNotNull()
            .iterator()
    }
}
