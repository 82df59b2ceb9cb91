/*
 * Feeds Tencent's location SDK into LocationSource: onActive creates a fresh
 * TencentLocationManager and registers the shared request and listener, and onInactive removes the
 * listener and drops the manager. The request is built once per instance, with GPS allowed and
 * preferred, a 5000 ms GPS-first timeout and a 1000 ms interval. Fixes arrive in TencentListener,
 * which turns successful ones into GeoLocation for the callback and logs the rest as warnings.
 */
package location.source

import android.content.Context
import app.location.GeoLocation
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationManagerOptions
import com.tencent.map.geolocation.TencentLocationRequest
import log.Logger2 as Logger

class TencentLocationSource(
        private val context: Context,
        private val listener: (GeoLocation) -> Unit
) : LocationSource {
    private var locationManager: TencentLocationManager? = null
    private val request = TencentLocationRequest.create().apply {
        requestLevel = 0
        isAllowGPS = true
        isAllowDirection = true
        isIndoorLocationMode = true
        locMode = 10
        isGpsFirst = true
        gpsFirstTimeOut = 5000
        interval = 1000L
    }
    private val locationListener = TencentListener()

    /**
     * Runs at construction, before any manager exists, so the key and privacy consent are set
     * before onActive calls requestLocationUpdates.
     */
    init {
        TencentLocationManagerOptions.setKey("YOUR_TENCENT_MAP_KEY")
        TencentLocationManager.setUserAgreePrivacy(true)
    }


    override fun onInactive() {
        Logger.debug(TAG, "onInactive", null)
        locationManager?.removeUpdates(locationListener)
        // Clearing the field makes a repeated onInactive do nothing, and the next onActive builds
        // a new manager.
        locationManager = null
    }

    override fun onActive() {
        val mLocationManager = TencentLocationManager(context)
        // The returned code is only logged, not checked.
        val res = mLocationManager.requestLocationUpdates(request, locationListener)
        Logger.debug(TAG, "onActive:$res", null)
        locationManager = mLocationManager
    }

    inner class TencentListener : TencentLocationListener {
        override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
            // Both the OK code and a non-null location are required; otherwise only the error code
            // and reason are logged.
            if (error == TencentLocation.ERROR_OK && location != null) {
                val geoLocation = GeoLocation(location)
                Logger.info(TAG, geoLocation.toString(), null)
                listener.invoke(geoLocation)
            } else {
                Logger.warn(TAG, "get location error, errorCode($error,$reason)", null)
            }
        }

        override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
            Logger.debug(TAG, "onStatusUpdate:$name,$status,$desc", null)
        }

    }

    companion object {
        private const val TAG = "TencentLocationSource"
    }
}
