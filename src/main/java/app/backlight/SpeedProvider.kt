/*
 * Delivers vehicle speed to one callback from a source chosen by mode: mode 0 follows location
 * updates and mode 1 observes vehicle status live data. setMode releases any previous source, then
 * builds, wires and starts the new one. A repeated call with the same mode while a source is
 * active only logs a warning. Each source forwards values through postSpeed, which posts onto a
 * main-looper Handler created in start and cleared in stop, so the callback runs on the main
 * thread and receives nothing after stop.
 */
package app.backlight

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import app.location.GeoLocation
import byd.livedata.VehicleStatusLiveData
import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData
import location.LocationHelper
import log.Logger2

/**
 * 车速提供者：根据 mode 创建对应的车速来源实现
 */
class SpeedProvider(private val speedListener: (Float) -> Unit) {
    /**
     * The running source; null before the first setMode and after release.
     */
    private var provider: SpeedSource? = null
    /**
     * @param mode 0:GPS, 1:车速
     */
    private var lastMode: Int? = null

    fun setMode(context: Context, mode: Int) {
        // release sets lastMode to -1 and provider to null, so a later setMode with the same mode
        // starts a fresh source.
        if (lastMode == null || lastMode != mode || provider == null) {
            if (provider != null) {
                release(context)
            }
            // An unsupported mode throws after the old source has already been released, which
            // leaves provider null.
            val source = when (mode) {
                0 -> SpeedSource.LocationSpeedSource()
                1 -> SpeedSource.BydApiSpeedSource()
                else -> throw IllegalArgumentException("mode is not support")
            }
            // The listener is attached before start, so the first speed the source posts is not
            // dropped.
            source.setListener(speedListener)
            source.start(context)
            this.provider = source
            lastMode = mode
        } else {
            Logger2.warn("SpeedProvider", "is registered", null)
        }
    }

    fun release(context: Context) {
        // Clearing the listener first means any block already queued on the handler finds null and
        // drops its value; stop then removes pending callbacks.
        provider?.setListener(null)
        provider?.stop(context)
        provider = null
        lastMode = -1
    }

    companion object COMPANION

    abstract class SpeedSource {
        @JvmField
        protected var listener: ((Float) -> Unit)? = null
        private var handler: Handler? = null

        fun setListener(l: ((Float) -> Unit)?) {
            this.listener = l
        }

        open fun start(context: Context) {
            // postSpeed does nothing until this Handler exists and again after stop sets it to
            // null.
            handler = Handler(Looper.getMainLooper())
        }

        open fun stop(context: Context) {
            handler?.removeCallbacksAndMessages(null)
            handler = null
        }

        fun postSpeed(speed: Float) {
            // The listener is read when the posted block runs, not when it is posted.
            handler?.post {
                listener?.invoke(speed)
            }
        }

        class BydApiSpeedSource : SpeedSource() {
            private val vehicleStatusObserver = object : Observer<VehicleStatusData.Result?> {
                override fun onChanged(data: VehicleStatusData.Result?) {
                    // Null status updates are skipped; currentSpeed is converted to Float without
                    // any unit conversion here.
                    data ?: return
                    postSpeed(data.currentSpeed.toFloat())
                }
            }

            override fun start(context: Context) {
                super.start(context)
                // observeForever ignores lifecycle, so the observer stays registered until stop
                // removes it.
                VehicleStatusLiveData.observeForever(vehicleStatusObserver)
                Logger2.info("BYDApiSpeedProvider", "register", null)
            }

            override fun stop(context: Context) {
                super.stop(context)
                VehicleStatusLiveData.removeObserver(vehicleStatusObserver)
                Logger2.info("BYDApiSpeedProvider", "unregister", null)
            }

            companion object COMPANION
        }

        class LocationSpeedSource : SpeedSource() {
            private val locationListener = object : LocationHelper.LocationListener2 {
                override fun onLocationChanged(location: GeoLocation) {
                    // The location's speed value is forwarded unchanged.
                    postSpeed(location.speed)
                }
            }

            override fun start(context: Context) {
                super.start(context)
                LocationHelper.instance.addObserver(locationListener)
            }

            override fun stop(context: Context) {
                super.stop(context)
                LocationHelper.instance.removeObserver(locationListener)
            }
        }
    }
}
