/*
 * Bridges a remote vehicle-status service, reached through a binder handed out by BinderRegistry,
 * to local StatusListener callbacks, and ties that link to a lifecycle. onCreate builds a
 * main-thread scope and waits for a binder tagged "VehicleService". When a live binder that
 * differs from the held one arrives, it becomes the current service, gets a death link, and this
 * stub registers itself with registerListener9. Incoming status is parsed on the main dispatcher,
 * cached in lastStatus and sent to every listener, and a listener added later gets the cached
 * value at once. onDestroy unregisters, then drops the binder, then cancels the scope.
 */
package com.pelreza.lib_vehiclestatus.service.observers

import android.annotation.SuppressLint
import android.os.DeadObjectException
import android.os.IBinder
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import process.bridge.BinderRegistry
import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData
import app.core.GsonHelper
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import listeners.ListenerRegistry
import listeners.StatusListener
import log.Logger2
import app.vehiclestatus.VehicleStatusListener
import app.vehiclestatus.VehicleStatusService

class VehicleStatusByApiObserver : VehicleStatusListener.VehicleStatusListenerStub(),
    DefaultLifecycleObserver, ListenerRegistry {
    private val tag = VehicleStatusByApiObserver::class.java.simpleName
    /**
     * CopyOnWriteArrayList lets the main-thread fan-out iterate while listeners are added or
     * removed from other threads.
     */
    private val callbacks = CopyOnWriteArrayList<StatusListener>()
    private var binder: VehicleStatusService? = null
    /**
     * When the remote process dies, this clears the binder, so invokeOnBinder returns null until a
     * new binder arrives.
     */
    private val deathRecipient = IBinder.DeathRecipient {
        replaceBinder(null)
    }
    /**
     * Null before onCreate and after onDestroy, so the safe-call launches in the remote callbacks
     * do nothing then.
     */
    private var scope: CoroutineScope? = null
    /**
     * Last parsed status, replayed by addListener to each listener registered after it arrived.
     */
    private var lastStatus: VehicleStatusData.Result? = null

    /**
     * Returns false when no binder is held or the call throws DeadObjectException, because
     * invokeOnBinder then yields null.
     */
    override fun pingBinder(): Boolean {
        return invokeOnBinder {
            it.isConnected
        } ?: false
    }

    @SuppressLint("CheckResult")
    private fun listenForBinder() {
        BinderRegistry.registerBinderReceivedListener(object :
            BinderRegistry.BinderReceivedListener {
            override fun onBinderReceived() {
                Logger2.debug(tag, "onBinderReceived", null)
                BinderRegistry.addServiceListener(object : BinderRegistry.ServiceListener {
                    override fun onBinderAvailable(tag: String, binder: IBinder) {
                        Logger2.debug(
                            this@VehicleStatusByApiObserver.tag,
                            "onBinderReceived: $binder",
                            null
                        )
                        // A binder that fails the ping is ignored, and the currently held service
                        // stays in place.
                        if (binder.pingBinder()) {
                            // Compares the hashCode of the held service's IBinder with the new
                            // binder's; with nothing held, the left side is null.hashCode(), which
                            // Kotlin defines as 0.
                            if (this@VehicleStatusByApiObserver.binder?.asBinder()
                                    .hashCode() == binder.hashCode()
                            ) {
                                Logger2.debug(
                                    this@VehicleStatusByApiObserver.tag,
                                    "binder not change,ignore",
                                    null
                                )
                            } else {
                                // The swap has to happen before registering, so that
                                // registerListener9 reaches the new service rather than the old
                                // one.
                                replaceBinder(
                                    VehicleStatusService.VehicleStatusServiceStub.asInterface(binder)
                                )
                                invokeOnBinder { it.registerListener9(this@VehicleStatusByApiObserver) }
                            }
                        }
                    }

                    // Only binders published under this tag reach onBinderAvailable.
                    override fun interceptor(tag: String): Boolean {
                        return tag == "VehicleService"
                    }

                })
            }
        })
    }

    /**
     * Returns null both when no binder is set and when the remote side is dead; any other
     * exception propagates to the caller.
     */
    private fun <T> invokeOnBinder(action: (binder: VehicleStatusService) -> T): T? {
        try {
            val service = binder ?: run {
                Logger2.warn(tag, "binder is not initialized", null)
                return null
            }
            return action.invoke(service)
        } catch (e: DeadObjectException) {
            Logger2.warn(tag, "binder died", e)
        }
        return null
    }

    /**
     * The old death link is removed first, so a later death of the replaced binder cannot clear
     * the new one.
     */
    private fun replaceBinder(vehicleService: VehicleStatusService?) {
        binder?.let {
            it.asBinder()?.unlinkToDeath(deathRecipient, 0)
        }
        binder = vehicleService
        binder?.let {
            it.asBinder()?.linkToDeath(deathRecipient, 0)
        }
    }

    /**
     * Only a null value cancels the old scope; a non-null value replaces it without cancelling the
     * previous one.
     */
    private fun setScope(value: CoroutineScope?) {
        if (value == null) {
            if (scope?.isActive == true) {
                scope?.cancel()
            }
        }
        scope = value
    }

    /**
     * runCatching covers exceptions other than DeadObjectException, which invokeOnBinder already
     * turns into null.
     */
    private fun unbindThirdPartyService() {
        runCatching {
            invokeOnBinder {
                if (it.isConnected) {
                    it.unregisterListener9(this@VehicleStatusByApiObserver)
                }
            }
        }.onFailure {
            Logger2.error(tag, "unbindBydThirdPartyServiceByAdb error.", it)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        setScope(CoroutineScope(Dispatchers.Main + SupervisorJob()))
        listenForBinder()
    }

    /**
     * Duplicates are ignored; a new listener gets lastStatus synchronously, on the caller's
     * thread, if a status has been parsed.
     */
    override fun addListener(callback: StatusListener) {
        if (callbacks.contains(callback)) {
            return
        }
        callbacks.add(callback)
        lastStatus?.let {
            callback.onStatusChanged(it)
        }
    }

    override fun removeListener(callback: StatusListener) {
        if (!callbacks.contains(callback)) {
            return
        }
        callbacks.remove(callback)
    }


    /**
     * Unregistering needs the binder, so it runs before replaceBinder(null); the scope is
     * cancelled last, so queued deliveries are dropped.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        unbindThirdPartyService()
        replaceBinder(null)
        setScope(null)
    }

    /**
     * Forwards a remote disconnect as onStart to every listener on the main thread, and nothing is
     * sent when the scope is null.
     */
    override fun onDisconnected() {
        runCatching {
            Logger2.debug(tag, "onAirbagStatusChanged", null)
            scope?.launch(Dispatchers.Main) {
                callbacks.forEach {
                    it.onStart()
                }
            }
        }
    }

    /**
     * Null data or a null result is dropped before any coroutine is launched.
     */
    override fun onStatusChanged(data: VehicleStatusData?) {
        data ?: return
        data.result ?: return
        scope?.launch(Dispatchers.Main) {
            // The result is parsed with Gson into Result; if parsing gives null, the coroutine
            // ends and lastStatus stays unchanged.
            val vehicleStatusData =
                GsonHelper
                    .fromJson(data.result, VehicleStatusData.Result::class.java)
                    ?: return@launch
            lastStatus = vehicleStatusData
            // An exception from one listener ends delivery to the remaining listeners for this
            // update and is swallowed.
            runCatching {
                callbacks.forEach {
                    it.onStatusChanged(vehicleStatusData)
                }
            }
        }
    }

    /**
     * Forwards a remote error as onStop to every listener on the main thread.
     */
    override fun onError() {
        runCatching {
            Logger2.debug(tag, "onAEBStatusChanged", null)
            scope?.launch(Dispatchers.Main) {
                callbacks.forEach {
                    it.onStop()
                }
            }
        }
    }

}
