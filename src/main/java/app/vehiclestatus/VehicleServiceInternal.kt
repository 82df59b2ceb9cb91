/*
 * Keeps a duplicate-free listener list and mirrors it onto the service once one is attached.
 */
package app.vehiclestatus

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The vehicle status service of the helper process (lib_vehiclestatus VehicleService) for code in that same process,
 * which cannot bind the app's services: listeners go to its binder directly (a local call), and those added before
 * the service is created join it when it attaches.
 */
object VehicleServiceInternal {

    private val listeners = CopyOnWriteArrayList<VehicleStatusListener>()

    @Volatile
    private var service: VehicleStatusService? = null

    fun attach(service: VehicleStatusService) {
        this.service = service
        // Replays every listener already added, so none is lost by being added before attach.
        listeners.forEach { service.registerListener9(it) }
    }

    fun addListener(listener: VehicleStatusListener) {
        // addIfAbsent keeps a listener from being registered twice. Without an attached service,
        // the listener only waits in the list.
        if (listeners.addIfAbsent(listener)) service?.registerListener9(listener)
    }

    fun removeListener(listener: VehicleStatusListener) {
        if (listeners.remove(listener)) service?.unregisterListener9(listener)
    }
}
