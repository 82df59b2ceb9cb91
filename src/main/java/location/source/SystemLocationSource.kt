/*
 * Adapts SystemLocationService to LocationSource: onActive starts and binds the service, and once
 * the binder arrives as a LocalBinder this object registers itself as the update listener. Each
 * update is wrapped in a GeoLocation with its source value, logged and handed to the constructor's
 * callback. onInactive stops the service and unbinds only when the earlier bind call succeeded.
 */
package location.source

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.location.Location
import android.os.IBinder
import app.location.GeoLocation
import com.pelreza.lib_location.service.SystemLocationService
import log.Logger2 as Logger

class SystemLocationSource(
    private val context: Context,
    private val locationChangeListener: (GeoLocation) -> Unit
) : LocationSource, SystemLocationService.LocationUpdateListener {

    /**
     * Reached through the listener set in onServiceConnected; source is passed unchanged into
     * GeoLocation.
     */
    override fun onLocationUpdate(location: Location, source: Int) {
        val geoLocation = GeoLocation(source, location)
        Logger.info(TAG, geoLocation.toString(), null)
        locationChangeListener.invoke(geoLocation)
    }

    override fun onInactive() {
        context.stopService(serviceIntent)
        if (bound) {
            context.unbindService(connection)
        }
    }

    override fun onActive() {
        context.startService(serviceIntent)
        // bindService returns false when the binding could not be made, and that result decides
        // whether onInactive calls unbindService.
        bound = context.bindService(serviceIntent, connection, Context.BIND_IMPORTANT)
    }

    private var bound = false
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Binders of any other type are ignored, so no listener is registered from here.
            if (service is SystemLocationService.LocalBinder) {
                service.setListener(this@SystemLocationSource)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {

        }
    }
    private val serviceIntent = Intent(context, SystemLocationService::class.java)

    companion object {
        private const val TAG = "SystemLocationSource"
    }
}
