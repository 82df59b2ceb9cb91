/*
 * Helpers that act on the screen through the running accessibility service. They find entries in a
 * NodeList snapshot by view id or text, then click or scroll them. A click is either a tap gesture
 * sent at the node's centre or an action on an ancestor found by walking up the
 * AccessibilityNodeInfo tree. Other helpers fire global actions and open settings screens.
 */
package accessibility

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.GestureDescription
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Path
import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import byd.livedata.DeviceEnvironment
import app.toast.ToastManager
import com.pelreza.escort_auto.R

fun performBack(): Boolean =
    performGlobalAction2(AccessibilityService.GLOBAL_ACTION_BACK)

/**
 * Null and whitespace-only input both become the empty string; any other text is returned
 * unchanged, surrounding spaces included.
 */
fun CharSequence?.stringOrEmpty(): String = if (isNullOrBlank()) "" else toString()

/**
 * Same rule as stringOrEmpty, applied to a value that is already a String.
 */
fun String?.blankToEmpty(): String = if (isNullOrBlank()) "" else this

/**
 * Clicks a node in one of two ways. With gesture true, duration is how long the stroke lasts.
 * Otherwise duration only chooses a click (under 1000 ms) or a long click.
 */
fun clickNode(node: NodeInfo?, gesture: Boolean = true, duration: Long = 200) {
    node ?: return
    if (gesture) {
        val rect = node.bounds ?: return
        // Integer division happens before conversion: left 101 and right 200 give x = 150, not
        // 150.5.
        val x = ((rect.left + rect.right) / 2).toFloat()
        val y = ((rect.top + rect.bottom) / 2).toFloat()

        AccessibilityServiceBase.instance.service().run {
            val gestureBuilder = GestureDescription.Builder()
            // A path with only a start point makes the stroke a press held in place for duration
            // milliseconds.
            val clickPath = Path().apply { moveTo(x, y) }
            val gestureDescription = gestureBuilder
                .addStroke(GestureDescription.StrokeDescription(clickPath, 0L, duration))
                .build()
            // With a null handler the callback runs on the service's main thread, and completion
            // is not reported back to the caller.
            dispatchGesture(gestureDescription, object : AccessibilityService.GestureResultCallback() {
                //点击事件被执行完后，会回调此方法
                override fun onCompleted(gestureDescription: GestureDescription?) {
                    super.onCompleted(gestureDescription)
                }
            }, null)
        }
    } else {
        val nodeInfo: AccessibilityNodeInfo = node.nodeInfo ?: return
        var currentNode = nodeInfo
        // Walk up at most 10 levels to find a clickable ancestor
        for (i in 1..10) {
            if (currentNode.isClickable) {
                if (duration < 1000) {
                    currentNode.performAction(AccessibilityNodeInfo.ACTION_CLICK)
                } else {
                    currentNode.performAction(AccessibilityNodeInfo.ACTION_LONG_CLICK)
                }
                break
            }
            // The walk stops at the root when parent is null; if ten levels pass without a
            // clickable node, nothing is clicked.
            currentNode = currentNode.parent ?: break
        }
    }
}


/**
 * Matches a substring of the resource id, so "title" also matches "subtitle"; the first match in
 * list order wins.
 */
fun NodeList.findNodeById(id: String): NodeInfo? = nodes.firstOrNull {
    if (!it.viewId.isNullOrBlank()) it.viewId!!.contains(id) else false
}

/**
 * Returns the first node in list order whose text matches, or whose description matches when
 * includeDesc is set; each node's text is tried before its description.
 */
fun NodeList.findNodeByText(
    text: String,
    textAllMatch: Boolean = false,
    includeDesc: Boolean = false,
    descAllMatch: Boolean = false,
    enableRegular: Boolean = false
): NodeInfo? {
    if (enableRegular) {
        // Regex mode ignores textAllMatch and descAllMatch and uses find, so the pattern may match
        // anywhere; an invalid pattern throws here.
        val pattern: Regex = text.toRegex()
        for (node in nodes) {
            val nodeText = node.text
            if (!nodeText.isNullOrBlank() && pattern.find(nodeText) != null) {
                return node
            }
            if (includeDesc) {
                val description = node.description
                if (!description.isNullOrBlank() && pattern.find(description) != null) {
                    return node
                }
            }
        }
        return null
    }

    for (node in nodes) {
        if (!node.text.isNullOrBlank()) {
            if (textAllMatch) {
                // With textAllMatch, "OK" matches the text "OK" but not "OK button"; without it,
                // both match.
                if (text == node.text) return node
            } else if (node.text!!.contains(text)) {
                return node
            }
        }
        if (includeDesc) {
            if (!node.description.isNullOrBlank()) {
                if (descAllMatch) {
                    if (text == node.description) return node
                } else if (node.description!!.contains(text)) {
                    return node
                }
            }
        }
    }
    return null
}

/**
 * Builds a new NodeList that shares the matching NodeInfo objects; the source list is left
 * unchanged.
 */
fun NodeList.filterNodesById(id: String): NodeList = NodeList().apply {
    this@filterNodesById.nodes.forEach {
        if (!it.viewId.isNullOrBlank()) {
            if (it.viewId!!.contains(id)) nodes.add(it)
        }
    }
}

/**
 * Opens the system accessibility settings in a new task; by default the class and context come
 * from the running service base.
 */
fun openSettingsFragment(
    cls: Class<*> = AccessibilityServiceBase.instance.settingsFragment(),
    ctx: Context = AccessibilityServiceBase.instance.context(),
) {
    val intent = Intent("android.settings.ACCESSIBILITY_SETTINGS").apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val activity = ComponentName(
            AccessibilityServiceBase.instance.context().packageName, cls.name
        )
        // The flattened form is package/class, and it is sent twice under the same key: as a
        // top-level extra and inside a Bundle.
        val s = activity.flattenToString()
        putExtra(":settings:fragment_args_key", s)
        val bundle = Bundle()
        bundle.putString(":settings:fragment_args_key", s)
        putExtra(":settings:show_fragment_args", bundle)
        ctx.startActivity(this)
    }
}

/**
 * Launch failures, such as no activity handling the vendor action, are caught and shown as a toast
 * instead of being thrown.
 */
fun openAdbSettings(ctx: Context) {
    val intent = Intent("android.byd.intent.action.ADB_SETTINGS")
    kotlin.runCatching {
        intent.run {
            flags = flags + Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(this)
        }
    }.onFailure {
        ToastManager.show(R.string.str_laboratory_adb_setting_route_fail)
    }
}

fun openAppStartManagement(ctx: Context) {
    // The component is set only on devices that DeviceEnvironment recognises; runCatching discards
    // any launch exception.
    val intent = if (DeviceEnvironment.isBydDevice()) Intent().apply {
        setComponent(
            ComponentName(
                "com.byd.appstartmanagement",
                "com.byd.appstartmanagement.frame.AppStartManagement"
            )
        )
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    } else null

    runCatching { ctx.startActivity(intent) }
}


/**
 * Returns what the service reports for the global action, for example false when it could not be
 * performed.
 */
fun performGlobalAction2(action: Int): Boolean =
    AccessibilityServiceBase.instance.service().run { performGlobalAction(action) }

/**
 * Uses the same upward walk as the non-gesture branch of clickNode, but looks for a scrollable
 * ancestor; forward chooses scroll forward over scroll backward.
 */
fun scrollNode(node: NodeInfo?, forward: Boolean = true) {
    node ?: return
    val nodeInfo = node.nodeInfo ?: return
    var currentNode = nodeInfo
    // Walk up at most 10 levels to find a scrollable ancestor
    for (i in 1..10) {
        if (currentNode.isScrollable) {
            currentNode.performAction(if (forward) AccessibilityNodeInfo.ACTION_SCROLL_FORWARD else AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD)
            break
        }
        currentNode = currentNode.parent ?: break
    }
}

/**
 * Blocks the calling thread; an interrupt surfaces as InterruptedException.
 */
fun sleep(millis: Long) {
    Thread.sleep(millis)
}
