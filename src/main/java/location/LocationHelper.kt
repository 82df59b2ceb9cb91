/*
 * Counts observers so that the sources run only while one is registered. init builds both sources
 * once with dispatch as their callback, and dispatch passes each fix to every observer.
 */
package location

import android.content.Context
import app.location.GeoLocation
import location.source.LocationSource
import location.source.SystemLocationSource
import location.source.TencentLocationSource
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's location feed: the system and Tencent sources run while at least one observer listens, and every fix
 * from either goes to all observers.
 */
class LocationHelper private constructor() {

    fun interface LocationListener2 {
        fun onLocationChanged(location: GeoLocation)
    }

    /**
     * Empty until init runs, so until then adding the first observer activates nothing.
     */
    private var sources: List<LocationSource> = emptyList()
    private val observers = CopyOnWriteArrayList<LocationListener2>()

    fun addObserver(listener: LocationListener2) {
        // Only the first distinct observer turns the sources on; duplicates are ignored.
        if (observers.addIfAbsent(listener) && observers.size == 1) {
            sources.forEach { it.onActive() }
        }
    }

    fun removeObserver(listener: LocationListener2) {
        // Only removing the last observer turns them off.
        if (observers.remove(listener) && observers.isEmpty()) {
            sources.forEach { it.onInactive() }
        }
    }

    private fun dispatch(location: GeoLocation) {
        observers.forEach { it.onLocationChanged(location) }
    }

    companion object {
        @JvmStatic
        val instance = LocationHelper()

        /** Sets up the sources once per process; observers added before this get fixes once it runs. */
        @JvmStatic
        fun init(context: Context) {
            if (instance.sources.isNotEmpty()) return
            val app = context.applicationContext
            instance.sources = listOf(SystemLocationSource(app, instance::dispatch), TencentLocationSource(app, instance::dispatch))
            // Catches up on observers added before init, which found no sources to start.
            if (instance.observers.isNotEmpty()) instance.sources.forEach { it.onActive() }
        }
    }
}
