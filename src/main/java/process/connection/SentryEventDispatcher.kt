/*
 * Delivers each SentryEvent to every registered listener, but only when at least one accepts its
 * timestamp. Dispatch copies the list under its lock, so listeners may be added or removed
 * meanwhile. add and remove lock on the same list and skip duplicates or absent entries.
 */
package process.connection

import log.Logger2
import vision.sentry.SentryEvent

object SentryEventDispatcher {

    val listeners = arrayListOf<EventListener2>()

    fun dispatch(event: SentryEvent) {
        try {
            // All listeners get the event if any one accepts its timestamp. If one onEvent throws,
            // the listeners after it still get this event.
            val snapshot = synchronized(listeners) { listeners.toList() }
            if (snapshot.any { it.accepts(event.timestamp) }) {
                snapshot.forEach {
                    try {
                        it.onEvent(event)
                    } catch (e: Exception) {
                        Logger2.error("SentryEventDispatcher", "dispatch event failed", e)
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error("SentryEventDispatcher", "dispatch event failed", e)
        }
    }

    fun addListener(listener: EventListener2) {
        // Checked once without the lock and again under it, so two concurrent adds of one listener
        // store it once.
        if (!listeners.contains(listener)) {
            synchronized(listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener)
                }
            }
        }
    }

    fun removeListener(listener: EventListener2) {
        // The same two checks as addListener; a listener that is not present leaves the list
        // unchanged.
        if (listeners.contains(listener)) {
            synchronized(listeners) {
                if (listeners.contains(listener)) {
                    listeners.remove(listener)
                }
            }
        }
    }

    interface EventListener2 {
        /**
         * Asked of every listener for each event; one true lets all of them receive it, so an
         * empty list drops every event.
         */
        fun accepts(time: Long): Boolean
        fun onEvent(event: SentryEvent)
    }
}
