/*
 * Pairs one image region with the classifier attributes found in it.
 */
package vision.sentry

import android.graphics.Rect
import classifier.MarkAttribute

data class ClassificationRect(val rect: Rect, val results: List<MarkAttribute>)
