/*
 * Per-action listener lists. register adds a listener once per action, and post calls that
 * action's listeners one after another on the posting thread, in registration order. A notice for
 * an action nobody registered for is dropped.
 */
package eventbus

import android.os.Bundle
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The helper process's bus for the app's notices (NotifyActions: an action such as "device.id.changed" and its
 * bundle): listeners register for an action, and each notice posted is handed to that action's listeners in turn.
 */
object EventBus {

    interface EventListener2 {
        fun onEvent(action: String, data: Bundle?)
    }

    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<EventListener2>>()

    fun register(action: String, listener: EventListener2) {
        // addIfAbsent keeps one listener from being called twice for the same notice.
        listeners.getOrPut(action) { CopyOnWriteArrayList() }.addIfAbsent(listener)
    }

    fun post(action: String, data: Bundle?) {
        listeners[action]?.forEach { it.onEvent(action, data) }
    }
}
