/*
 * Turns location fixes into a short street-level address. Each fix is stored, at most one reverse
 * lookup runs at a time on a single background thread, and each result is stored and handed to
 * listeners on the main thread.
 */
package location

import android.location.Geocoder
import android.os.Handler
import android.os.Looper
import app.core.AppContextHolder
import app.location.GeoLocation
import log.Logger2
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The address of the last location fix, found with the system Geocoder. It follows [LocationHelper] while at
 * least one listener is added; each resolved address goes to every listener on the main thread.
 */
object AddressService : LocationHelper.LocationListener2 {

    fun interface Listener {
        fun onAddressChanged(location: GeoLocation, address: String)
    }

    private const val TAG = "AddressService"

    private val listeners = CopyOnWriteArrayList<Listener>()
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    /** Set while a lookup runs; fixes that arrive meanwhile only update [currentLocation]. */
    private val resolving = AtomicBoolean(false)

    @Volatile
    var currentLocation: GeoLocation? = null
        private set

    @Volatile
    private var address = ""

    /** The last resolved address, blank while none is known. */
    fun currentAddress(): String = address

    fun addListener(listener: Listener) {
        // addIfAbsent keeps a duplicate from counting, so only the first distinct listener
        // registers this object.
        if (listeners.addIfAbsent(listener) && listeners.size == 1) {
            LocationHelper.instance.addObserver(this)
        }
    }

    fun removeListener(listener: Listener) {
        // Unregisters only when the last listener leaves.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            LocationHelper.instance.removeObserver(this)
        }
    }

    override fun onLocationChanged(location: GeoLocation) {
        currentLocation = location
        // Without a Geocoder, or while a lookup runs, no lookup starts and the stored address
        // stays as it was.
        if (!Geocoder.isPresent() || !resolving.compareAndSet(false, true)) return
        executor.execute {
            try {
                // Prefers the street, then the sub-locality, then the locality; no match or an
                // empty result gives a blank address.
                @Suppress("DEPRECATION")
                val found = Geocoder(AppContextHolder.getContext(), Locale.getDefault())
                    .getFromLocation(location.latitude, location.longitude, 1)
                    ?.firstOrNull()
                    ?.let { it.thoroughfare ?: it.subLocality ?: it.locality }
                    .orEmpty()
                mainHandler.post {
                    address = found
                    listeners.forEach { it.onAddressChanged(location, found) }
                }
            } catch (e: Exception) {
                Logger2.e(TAG, "reverse geocode failed", e)
            } finally {
                // Cleared even after a failure, so the next fix can start a new lookup.
                resolving.set(false)
            }
        }
    }
}
