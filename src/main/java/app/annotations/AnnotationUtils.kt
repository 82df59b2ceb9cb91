/*
 * Wraps an annotation owner in a LazyAnnotations view with the mapper flag set to false.
 */
package app.annotations

import descriptors.Annotations
import structure.AnnotationOwner

fun ComponentContext.resolveAnnotations(annotationsOwner: AnnotationOwner): Annotations {
    return LazyAnnotations(this, annotationsOwner, false)
}
