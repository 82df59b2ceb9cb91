/*
 * Hands photo requests to registered listeners held in a copy-on-write list, so registering or
 * unregistering during takePhoto does not disturb the loop; any stops at the first listener that
 * returns true.
 */
package camera

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Photo requests from the screens and voice commands reach the snapshot service through here: the service registers
 * a [SnapshotListener], [takePhoto] asks the registered listeners in turn until one takes the request.
 */
object SnapshotRegistry {

    interface SnapshotListener {
        /** True when the listener takes the request. */
        fun onSnapshot(): Boolean
    }

    private val listeners = CopyOnWriteArrayList<SnapshotListener>()

    fun register(listener: SnapshotListener) {
        // addIfAbsent keeps a listener from being asked twice.
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: SnapshotListener) {
        listeners.remove(listener)
    }

    /** False when no listener took the request (no snapshot service running). */
    fun takePhoto(): Boolean = listeners.any { it.onSnapshot() }
}
