/*
 * Polls vehicle state once a second through a CarDataReader and pushes each snapshot to the
 * registered StatusListeners, tied to a lifecycle. onCreate starts an RxJava interval and stores
 * its subscription handle in disposable, and onDestroy disposes it. Each tick builds a Result from
 * the reader's getters and delivers it to every listener. No snapshot is cached, so a new listener
 * waits for the next tick.
 */
package com.pelreza.lib_vehiclestatus.service.observers

import android.annotation.SuppressLint
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.carinfo2.CarDataReader
import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import listeners.ListenerRegistry
import listeners.StatusListener

class VehicleStatusByReflectObserver : ListenerRegistry, DefaultLifecycleObserver {
    /**
     * Created on first use by the first tick, not when the observer is constructed.
     */
    private val helper: CarDataReader by lazy {
        CarDataReader(false)
    }
    /**
     * Copy-on-write, because the polling thread iterates while callers add or remove listeners.
     */
    var callbacks = CopyOnWriteArrayList<StatusListener>()

    @Volatile
    var disposable: Disposable? = null

    override fun addListener(callback: StatusListener) {
        if (callbacks.contains(callback)) {
            return
        }
        callbacks.add(callback)
    }

    override fun removeListener(callback: StatusListener) {
        if (!callbacks.contains(callback)) {
            return
        }
        callbacks.remove(callback)
    }

    /**
     * Observable.interval emits on RxJava's computation scheduler by default, so ticks and
     * listener callbacks run off the main thread, with the first tick after 1000 ms.
     */
    @SuppressLint("CheckResult")
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        //轮询
        Observable.interval(1000, TimeUnit.MILLISECONDS)
            .doOnSubscribe {
                // The handle is captured on subscribe because the result of subscribe() is
                // discarded, and onDestroy needs it to stop polling.
                disposable = it
            }
            .doOnNext {
                taskTrigger(it)
            }
            .subscribe()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Disposes only a still-live subscription, then clears the field, so a repeated onDestroy
        // does nothing.
        disposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        disposable = null
    }

    private fun taskTrigger(l: Long) {
        // If any getter throws, the whole snapshot for this tick is discarded and nothing is
        // delivered.
        val result = runCatching {
            VehicleStatusData.Result(
                helper.getSafetyBeltStatus(1),
                helper.epbState,
                helper.gearboxType,
                helper.gearboxAutoMode,
                helper.gearboxManualLevel,
                helper.parkBrakeSwitch,
                helper.accelerateDeepness,
                helper.brakeDeepness,
                helper.currentSpeed,
                helper.isLeftTurnLightOn,
                helper.isRightTurnLightOn,
                helper.getLightStatus(3),
                helper.getLightStatus(2),
                helper.headlightState,
                helper.getLightStatus(1)
            )
        }.getOrNull() ?: return
        // Each listener is wrapped on its own, so one that throws does not stop delivery to the
        // others.
        callbacks.forEach {
            runCatching { it.onStatusChanged(result) }
        }
    }
}
