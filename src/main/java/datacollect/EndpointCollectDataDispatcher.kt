/*
 * Fans camera frames out to recognition observers. addObserver registers the shared location
 * listener and sets active, and the listener keeps the latest fix. collect pairs each frame with
 * that fix, then dispatch calls every observer on the caller's thread.
 */
package datacollect

import androidx.lifecycle.MutableLiveData
import app.location.GeoLocation
import location.LocationHelper
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The device-side collection feed: observers (the recognition handlers) are told of each camera frame collected
 * with the location it was taken at. While any observer listens, the front camera ([camera.CameraRecordModule])
 * hands its frames to [collect], and the feed follows the app's fixes.
 */
object EndpointCollectDataDispatcher {

    /** One NV12 camera frame. */
    class Image(val data: ByteArray, val width: Int, val height: Int, val timestamp: Long)

    class EndpointCollectData(val location: GeoLocation, val image: Image)

    interface EndpointDataObserver {
        fun onDataCollected(data: EndpointCollectData)
    }

    /**
     * Ignores duplicate observers, and lets dispatch iterate while observers are added or removed
     * on other threads.
     */
    private val observers = CopyOnWriteArraySet<EndpointDataObserver>()

    /** True while at least one observer listens. */
    val active = MutableLiveData(false)

    /**
     * Written by the location listener and read by collect; volatile makes each new fix visible to
     * the thread that calls collect.
     */
    @Volatile
    private var location: GeoLocation? = null
    private val locationListener = LocationHelper.LocationListener2 { location = it }

    fun addObserver(observer: EndpointDataObserver) {
        observers.add(observer)
        LocationHelper.instance.addObserver(locationListener)
        active.postValue(true)
    }

    fun removeObserver(observer: EndpointDataObserver) {
        // Removing an unknown observer changes nothing; only the removal that empties the set
        // stops location updates and clears active.
        if (observers.remove(observer) && observers.isEmpty()) {
            LocationHelper.instance.removeObserver(locationListener)
            active.postValue(false)
        }
    }

    /** Hands one collected frame to every observer. */
    fun dispatch(data: EndpointCollectData) {
        observers.forEach { it.onDataCollected(data) }
    }

    /** A camera frame (NV12), sent with the latest fix; frames before the first fix are dropped. */
    fun collect(data: ByteArray, width: Int, height: Int, timestamp: Long) {
        // The frame's bytes are passed on as they are, not copied, so every observer sees the
        // caller's array.
        dispatch(EndpointCollectData(location ?: return, Image(data, width, height, timestamp)))
    }
}
