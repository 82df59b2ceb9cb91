/*
 * The isRegistered check lets a screen call this repeatedly, or without ever having registered.
 */
package event

import org.greenrobot.eventbus.EventBus

/** The app's event-bus helper: a screen drops its subscriptions through it when its view goes. */
object EventHelper {

    fun unregister(subscriber: Any) {
        val bus = EventBus.getDefault()
        if (bus.isRegistered(subscriber)) bus.unregister(subscriber)
    }
}
