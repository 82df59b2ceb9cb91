/*
 * Keeps one Connection per RegisterConfig, created on first use and kept in the map afterwards.
 * registerListener adds the listener, registers it at once if the service is connected, and binds
 * on the first listener; onServiceConnected then registers every listener. unregisterListener
 * unregisters the listener remotely and unbinds when the last one leaves. Both public methods are
 * synchronized, which guards the map and the bound flag.
 */
package app.vehiclestatus

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import app.core.AppContextHolder
import log.Logger2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Client of the vehicle status services of lib_vehiclestatus: BYDSystemService (read through the car's system
 * API, for system builds) or BYDThirdPartyService. A service is bound while it has listeners; each listener is
 * registered with it once connected (again after the service restarts). Status, error and disconnect events come
 * from the service itself.
 */
object VehicleStatusManager {

    private const val TAG = "VehicleStatusManager"

    /**
     * The private constructor and the two fixed instances let the configs serve as map keys by
     * identity, since equals is not overridden.
     */
    class RegisterConfig private constructor(val serviceClassName: String) {
        override fun toString() = "RegisterConfig($serviceClassName)"

        companion object {
            private val SYSTEM = RegisterConfig("com.pelreza.lib_vehiclestatus.service.BYDSystemService")
            private val THIRD_PARTY = RegisterConfig("com.pelreza.lib_vehiclestatus.service.BYDThirdPartyService")

            fun systemService(): RegisterConfig = SYSTEM

            fun thirdPartyService(): RegisterConfig = THIRD_PARTY
        }
    }

    private class Connection(private val config: RegisterConfig) : ServiceConnection {
        val listeners = CopyOnWriteArrayList<VehicleStatusListener>()
        @Volatile
        var service: VehicleStatusService? = null
        var bound = false

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder that does not convert is ignored and leaves service null.
            val remote = VehicleStatusService.VehicleStatusServiceStub.asInterface(binder) ?: return
            service = remote
            listeners.forEach { register(remote, it) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger2.w(TAG, "$config disconnected")
            // Listeners stay in the list, so they are registered again when the bound service
            // connects anew.
            service = null
        }

        fun register(remote: VehicleStatusService, listener: VehicleStatusListener) {
            try {
                remote.registerListener9(listener)
            } catch (e: RemoteException) {
                Logger2.e(TAG, "register listener failed", e)
            }
        }
    }

    private val connections = mutableMapOf<RegisterConfig, Connection>()

    @Synchronized
    fun registerListener(config: RegisterConfig, listener: VehicleStatusListener) {
        val connection = connections.getOrPut(config) { Connection(config) }
        // A listener that is already present returns here, so repeated calls neither register nor
        // bind it twice.
        if (!connection.listeners.addIfAbsent(listener)) return
        connection.service?.let { connection.register(it, listener) }
        if (connection.bound) return
        val context = AppContextHolder.getContext()
        val intent = Intent().setComponent(ComponentName(context, config.serviceClassName))
        // Exceptions thrown by bindService, such as a SecurityException, are logged and count as
        // not bound.
        connection.bound = runCatching { context.bindService(intent, connection, Context.BIND_AUTO_CREATE) }
            .onFailure { Logger2.e(TAG, "bind $config failed", it) }
            .getOrDefault(false)
        // After a failed bind, the connection is still released. bound stays false, so the next
        // new listener tries to bind again, and listeners added in the meantime keep waiting in
        // the list.
        if (!connection.bound) runCatching { context.unbindService(connection) }
    }

    @Synchronized
    fun unregisterListener(config: RegisterConfig, listener: VehicleStatusListener) {
        val connection = connections[config] ?: return
        if (!connection.listeners.remove(listener)) return
        try {
            connection.service?.unregisterListener9(listener)
        } catch (e: RemoteException) {
            Logger2.e(TAG, "unregister listener failed", e)
        }
        // Unbinding on the last listener and clearing service means a later registerListener binds
        // afresh.
        if (connection.listeners.isEmpty() && connection.bound) {
            AppContextHolder.getContext().unbindService(connection)
            connection.bound = false
            connection.service = null
        }
    }
}
