/*
 * Watches connectivity broadcasts and passes state changes on to registered listeners, acting as
 * both the broadcast receiver and the monitor. addListener and removeListener keep the listener
 * set and the receiver registration in step, so the receiver is registered with the application
 * context only while at least one listener exists. onReceive works out the state through the
 * monitor's default mapping and drops a repeat of the last state. It then calls onDisconnected for
 * NONE and onStateChanged for any other state.
 */
package com.pelreza.lib_datacollect.util.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.core.AppContextHolder
import network.NetworkListener
import network.NetworkState

class NetworkLImpl : BroadcastReceiver(), NetworkMonitor {
    /**
     * Resolved on first access from the application context, and null if the service is not a
     * ConnectivityManager.
     */
    private val connectivityManagerLazy = lazy {
        val ctx = AppContextHolder.getContext()
        ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }
    /**
     * Last state delivered; it starts as null, so the first broadcast always notifies listeners.
     */
    private var currentState: NetworkState? = null
    private val listeners: MutableSet<NetworkListener> = mutableSetOf()

    private val connectivityManager: ConnectivityManager?
        get() = connectivityManagerLazy.value

    /**
     * Size is compared before and after because adding a listener already in the set changes
     * nothing, so a duplicate never registers the receiver a second time.
     */
    override fun addListener(listener: NetworkListener) {
        synchronized(listeners) {
            val oldSize = listeners.size
            listeners.add(listener)
            val newSize = listeners.size
            // Register the receiver only when the first listener arrives
            if (oldSize == 0 && newSize == 1) {
                val ctx = AppContextHolder.getContext()
                val intentFilter =
                    IntentFilter().apply { addAction(ConnectivityManager.CONNECTIVITY_ACTION) }
                ctx.registerReceiver(this, intentFilter)
            }
        }
    }

    override fun removeListener(listener: NetworkListener) {
        synchronized(listeners) {
            val oldSize = listeners.size
            listeners.remove(listener)
            val newSize = listeners.size
            // Unregister once the last listener is gone
            if (oldSize == 1 && newSize == 0) {
                val ctx = AppContextHolder.getContext()
                ctx.unregisterReceiver(this)
            }
        }
    }



    override fun hasListener(listener: NetworkListener): Boolean {
        return if (listeners.isEmpty()) {
            false
        } else {
            listeners.contains(listener)
        }
    }

    /**
     * Both overrides only delegate to the default mappings in NetworkMonitor.
     */
    override fun getStateFromCapabilities(capabilities: NetworkCapabilities): NetworkState {
        return super.getStateFromCapabilities(capabilities)
    }

    override fun getStateFromManager(connectivityManager: ConnectivityManager?): NetworkState {
        return super.getStateFromManager(connectivityManager)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action?.equals(ConnectivityManager.CONNECTIVITY_ACTION) == true) {
            val newState =
                getStateFromManager(connectivityManager)
            if (newState == currentState) {
                return
            }

            currentState = newState

            if (newState == NetworkState.NONE) {
                listeners.forEach {
                    it.onDisconnected()
                }
            } else {
                listeners.forEach {
                    it.onStateChanged(newState)
                }
            }
        }
    }
}
