/*
 * Snapshot of one on-screen element's text, id, bounds and state flags, keeping the live
 * AccessibilityNodeInfo for actions. As a data class it compares by all fields, and NodeList
 * lookups rely on that.
 */
package accessibility

import android.graphics.Rect
import android.view.accessibility.AccessibilityNodeInfo

data class NodeInfo(
    var text: String?,
    var viewId: String?,
    var bounds: Rect?,
    var className: String,
    var description: String?,
    var clickable: Boolean,
    var scrollable: Boolean,
    var editable: Boolean,
    var checked: Boolean,
    var nodeInfo: AccessibilityNodeInfo?,
) {
    override fun toString(): String {
        return "$className → $text → $viewId → $description → $bounds → $clickable → $scrollable → $editable -> $checked"
    }
}
