/*
 * Android service that requests GPS fixes on its own HandlerThread and hands each fix, with the
 * latest satellite count, to one LocationUpdateListener set through LocalBinder. onCreate must run
 * first, because it creates the handler whose looper and thread carry the location and GNSS
 * callbacks. onStartCommand checks permissions and registers both. onDestroy quits the thread and
 * removes both registrations. GNSS status events write satelliteCount, and onLocationChanged only
 * reads it, so each fix carries the count from the last status event before it.
 */
package com.pelreza.lib_location.service

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.GpsStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import log.Logger2

@SuppressLint("MissingPermission")
class SystemLocationService : Service() {

    interface LocationUpdateListener {
        fun onLocationUpdate(location: Location, satelliteCount: Int)
    }
    companion object{
        private const val TAG = "LocationService"
        /**
         * One second between GPS updates, in milliseconds.
         */
        private const val MIN_TIME = 1000L
        /**
         * Zero metres, so updates are never filtered by distance moved.
         */
        private const val MIN_DISTANCE = 0f
        /**
         * Both must be granted; if either is missing, the service stops itself instead of
         * requesting updates.
         */
        private val REQUIRED_PERMISSIONS = arrayListOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
    /**
     * Starts at 0 until the first status event. With handler set, the writer and the reader run on
     * the same background thread.
     */
    @Transient
    var satelliteCount: Int = 0

    /**
     * Lazily created once, so unregisterGnssStatusCallback receives the same instance that
     * registerGnssStatusCallback was given.
     */
    val satelliteCallback: SatelliteStatusCallback by lazy {
        SatelliteStatusCallback(this)
    }


    var listener: LocationUpdateListener? = null

    /**
     * Counts used-in-fix satellites from the deprecated GpsStatus API, stopping at maxSatellites.
     * If getGpsStatus returns null, satelliteCount is reset to 0.
     */
    val gpsStatusListener: GpsStatus.Listener by lazy {
        @Suppress("DEPRECATION")
        GpsStatus.Listener { event ->
            if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                val gpsStatus = getLocationManager().getGpsStatus(null)
                var count = 0
                gpsStatus?.let {
                    val maxSatellites = it.maxSatellites
                    for ((index, satellite) in it.satellites.withIndex()) {
                        if (index >= maxSatellites) {
                            break
                        }
                        if (satellite.usedInFix()) {
                            count++
                        }
                    }
                    Logger2.debug(TAG, "satellite count changed:$count/${it.satellites}", null)
                }
                satelliteCount = count
            }
        }
    }

    /**
     * Receives fixes on the handler thread and turns GPS provider on/off events into adding or
     * removing the GNSS status callback.
     */
    val locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {

            // A fix is dropped when no listener has been set yet.
            listener?.onLocationUpdate(location, satelliteCount)
        }

        override fun onProviderDisabled(provider: String) {
            Logger2.debug(TAG, "$provider was disabeld", null)
            if (provider == LocationManager.GPS_PROVIDER) {
                unregisterSatelliteCallback()
            }
        }

        override fun onProviderEnabled(provider: String) {
            Logger2.debug(TAG, "$provider was enabled", null)
            if (provider == LocationManager.GPS_PROVIDER) {
                registerSatelliteCallback()
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
            Logger2.debug(TAG, "LocationListener->onStatusChanged:$provider,$status", null)
        }

    }


    /**
     * Set in onCreate and cleared in stopHandlerThread. Its looper is passed to
     * requestLocationUpdates, and the handler itself goes to registerGnssStatusCallback.
     */
    var handler: Handler? = null

    /**
     * Returned by onBind. Only one listener is kept, so each setListener call replaces the
     * previous one.
     */
    inner class LocalBinder: Binder() {

        fun setListener(listener: LocationUpdateListener) {
            this@SystemLocationService.listener = listener
        }
    }

    private fun getLocationManager(): LocationManager {
        return getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    override fun onBind(intent: Intent?): IBinder? {
        return LocalBinder()
    }

    override fun onCreate() {
        super.onCreate()
        startHandlerThread()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopHandlerThread()
        unregisterSatelliteCallback()
        getLocationManager().removeUpdates(locationListener)
    }

    /**
     * Each start command requests updates again with the same locationListener instance.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val result = super.onStartCommand(intent, flags, startId)
        requestLocationUpdates()
        return result
    }

    private fun hasPermission(permission: String) =
        checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Registers for GPS updates first. It adds the GNSS callback now only if GPS is already
     * enabled; otherwise onProviderEnabled adds it later. A missing permission, a
     * SecurityException or an IllegalArgumentException stops the service.
     */
    private fun requestLocationUpdates() {
        try {
            if (REQUIRED_PERMISSIONS.all { hasPermission(it) }) {
                val locationManager = getLocationManager()
                // 此处的requestLocationUpdates的回调为handler.looper对应的线程
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    MIN_TIME,
                    MIN_DISTANCE,
                    locationListener,
                    handler?.looper
                )

                if (getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    registerSatelliteCallback()
                }
            } else {
                stopSelf()
            }
        } catch (e: SecurityException) {
            Logger2.warn(TAG, "未授予定位权限，将导致服务异常", e)
            stopSelf()
        } catch (e: IllegalArgumentException) {
            Logger2.warn(TAG, "未发现可用的定位硬件，将导致服务异常", e)
            stopSelf()
        }
    }

    private fun startHandlerThread() {
        val thread = HandlerThread("escort.datacollect.location.service.thread.name")
        thread.start()
        handler = Handler(thread.looper)
    }

    /**
     * Drops pending messages, quits the looper and waits up to 5 * 1000 ms for the thread to end.
     * An interrupt during the wait is ignored, and handler is cleared in every case.
     */
    private fun stopHandlerThread() {
        handler?.let {
            it.removeCallbacksAndMessages(null)
            val thread = it.looper.thread
            if (thread is HandlerThread) {
                thread.quit()
                try {
                    thread.join(5 * 1000L)
                } catch (e: InterruptedException) {

                }
            }
        }
        handler = null
    }

    private fun registerSatelliteCallback() {
        // Passing handler puts the GNSS callbacks on the same background thread as the location
        // updates.
        getLocationManager().registerGnssStatusCallback(satelliteCallback, handler)
    }

    private fun unregisterSatelliteCallback() {
         getLocationManager().unregisterGnssStatusCallback(satelliteCallback)
    }


}
