/*
 * Forwards vehicle status from one of two interchangeable lifecycle observers to listeners
 * registered over the binder. The first registerListener9 call, made while no observer is
 * attached, leads to reapplySwitch. That picks the API or reflection observer from
 * assistanceEnabled and attaches it through addObserver, which also registers the service as the
 * observer's StatusListener so results arrive in onStatusChanged and fan out to every callback.
 * onCreate watches LogAssistanceStatusLiveData and swaps the observer only when the flag really
 * changes while one is attached. Attaching and detaching run as coroutines on the main dispatcher,
 * so the observers list changes after the calling method has returned.
 */
package com.pelreza.lib_vehiclestatus.service

import android.content.Intent
import android.os.IBinder
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData
import com.pelreza.lib_vehiclestatus.service.observers.LogAssistanceStatusLiveData
import com.pelreza.lib_vehiclestatus.service.observers.VehicleStatusByApiObserver
import com.pelreza.lib_vehiclestatus.service.observers.VehicleStatusByReflectObserver
import app.core.GsonHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import listeners.ListenerRegistry
import listeners.StatusListener
import log.Logger2
import app.vehiclestatus.VehicleStatusListener
import app.vehiclestatus.VehicleStatusService
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Bound service that forwards vehicle status to registered listeners, reading it through
 * the API observer when log assistance is enabled and through the reflection observer otherwise.
 */
internal class BYDThirdPartyService : LifecycleService(), StatusListener {
    private val TAG = "BYDThirdPartyService"

    private val binder = ObserverBinder()
    /**
     * Copy-on-write lets binder threads add or remove listeners while a forEach over a snapshot is
     * delivering updates.
     */
    private var callbacks = CopyOnWriteArrayList<VehicleStatusListener>()
    /**
     * Lazy, so each observer instance is built once and reused every time the mode flips back.
     */
    private val reflectObserver by lazy { VehicleStatusByReflectObserver() }
    private val apiObserver by lazy { VehicleStatusByApiObserver() }
    private var lastResult: VehicleStatusData.Result? = null
    private var pendingJob: Job? = null
    private var assistanceEnabled: Boolean

    private val observers = CopyOnWriteArrayList<DefaultLifecycleObserver>()

    init {
        // Starts from whatever the LiveData already holds, and is false when it has no value yet.
        assistanceEnabled = LogAssistanceStatusLiveData.value?.compatEnabled ?: false
    }
    override fun onStart() {
        runCatching {
            Logger2.log(TAG, "onAirbagStatusChanged", null)
            callbacks.forEach {
                it.onDisconnected()
            }
        }
    }

    override  fun onStatusChanged(result: VehicleStatusData.Result) {
        lastResult = result
        // Listeners receive a VehicleStatusData rebuilt by parse from the JSON of the result, not
        // the Result object itself.
        val data: VehicleStatusData = VehicleStatusData.parse(GsonHelper.toJson(result))
        callbacks.forEach {
            // Each call is wrapped separately, so one listener throwing does not stop delivery to
            // the rest.
            runCatching { it.onStatusChanged(data) }
        }
    }

    private fun addObserver(d: DefaultLifecycleObserver) {
        // androidx Lifecycle only accepts addObserver on the main thread, hence the Main
        // dispatcher.
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.addObserver(d)
            observers.add(d)
            (d as? ListenerRegistry)?.addListener(this@BYDThirdPartyService)
            val s = when (d) {
                is VehicleStatusByApiObserver -> "当前水印模式为「Api」"
                is VehicleStatusByReflectObserver -> "当前水印模式为「Reflect」"
                else -> "当前水印模式为「unknown」"
            }
            Logger2.log(TAG, s, null)
            Logger2.log(TAG, "addObserver: $d", null)
        }
    }

    private inner class ObserverBinder : VehicleStatusService.VehicleStatusServiceStub() {

        override fun isConnected(): Boolean {
            // "Connected" means at least one observer is attached, not that any listener is
            // registered.
            return observers.size != 0
        }

        override fun unregisterListener9(listener: VehicleStatusListener?) {
            // Listeners are matched by their binder, and a null or unknown listener just returns.
            val find = callbacks.firstOrNull { it.asBinder() == listener?.asBinder() } ?: return
            callbacks.remove(find)
            if (!isConnected()) return
            stopService()
        }

        override fun registerListener9(listener: VehicleStatusListener?) {
            val newListener = listener ?: return
            // A second registration of the same binder is ignored.
            val find = callbacks.firstOrNull { it.asBinder() == newListener.asBinder() }
            if (find != null) return
            callbacks.add(newListener)
            // Only a registration made while no observer is attached triggers attaching one; later
            // listeners share it.
            if (isConnected()) return
            reapplySwitch()
        }
    }

    override fun onBind(intent: Intent): IBinder {
        // LifecycleService needs super.onBind to advance its lifecycle state.
        super.onBind(intent)
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        LogAssistanceStatusLiveData.observe(this, Observer() {
            // 只有切换
            it ?: return@Observer
            val new = it.compatEnabled
            // An emission equal to the current flag, such as one repeating the initial value,
            // causes no swap.
            if (assistanceEnabled == new) return@Observer
            assistanceEnabled = new
            // With nothing attached, the new flag is only stored and is picked up by the next
            // registerListener9.
            if (binder.isConnected()) {
                reapplySwitch()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        observers.forEach {
            removeObserver(it)
        }
    }

    private fun removeObserver(observer: DefaultLifecycleObserver) {
        lifecycleScope.launch(Dispatchers.Main) {
            (observer as? ListenerRegistry)?.removeListener(this@BYDThirdPartyService)
            observers.remove(observer)
            lifecycle.removeObserver(observer)
            // Removing an observer from the lifecycle sends it no further events, so its onDestroy
            // is called directly here.
            observer.onDestroy(this@BYDThirdPartyService)
            Logger2.log(TAG, "removeObserver: $observer", null)
        }
    }

    private fun logAssistanceSwitch(switch: Boolean) {
        Logger2.log(TAG, "logAssistanceSwitch - switch: $switch, size: ${observers.size}", null)
        // The removals are launched before the add, so on the main thread they run first:
        // switching to true detaches the reflection observer, then attaches the API one.
        observers.forEach { removeObserver(it) }
        pendingJob?.cancel()
        if (switch) {
            addObserver(apiObserver)
        } else {
            addObserver(reflectObserver)
        }
    }

    private fun reapplySwitch() {
        logAssistanceSwitch(assistanceEnabled)
    }

    private fun stopService() {
        stopSelf()
    }

    override fun onStop() {
        runCatching {
            // Each registered listener is told onError when the service stops.
            Logger2.log(TAG, "onAEBStatusChanged", null)
            callbacks.forEach {
                it.onError()
            }
        }
    }

}
