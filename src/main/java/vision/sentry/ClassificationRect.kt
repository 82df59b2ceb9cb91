package vision.sentry

import android.graphics.Rect
import classification.MarkAttribute

data class ClassificationRect(val rect: Rect, val results: List<MarkAttribute>)
