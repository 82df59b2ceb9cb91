package datacollect

import app.location.GeoLocation
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The device-side collection feed: observers (the recognition handlers) are told of each camera frame collected
 * with the location it was taken at.
 */
object EndpointCollectDataDispatcher {

    /** One NV12 camera frame. */
    class Image(val data: ByteArray, val width: Int, val height: Int, val timestamp: Long)

    class EndpointCollectData(val location: GeoLocation, val image: Image)

    interface EndpointDataObserver {
        fun onDataCollected(data: EndpointCollectData)
    }

    private val observers = CopyOnWriteArraySet<EndpointDataObserver>()

    fun addObserver(observer: EndpointDataObserver) {
        observers.add(observer)
    }

    fun removeObserver(observer: EndpointDataObserver) {
        observers.remove(observer)
    }

    /** Hands one collected frame to every observer. */
    fun dispatch(data: EndpointCollectData) {
        observers.forEach { it.onDataCollected(data) }
    }
}
