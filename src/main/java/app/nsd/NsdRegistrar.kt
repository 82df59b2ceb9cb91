/*
 * Wraps NsdManager service registration around one remembered listener. registerService2
 * advertises a fixed name as an HTTP service on the given port, and unregisterService2 withdraws
 * it with that same listener. The listener only logs outcomes, so callers are not told whether
 * registration succeeded.
 */
package app.nsd

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import app.core.AppContextHolder
import log.Logger2

/**
 * Announces the local server on the LAN over DNS-SD, so a phone on the same network can find it
 * before it holds a token, and withdraws the announcement again.
 */
class NsdRegistrar {
    private val nsdManager =
        AppContextHolder.getContext().getSystemService(Context.NSD_SERVICE) as NsdManager

    private var registration: NsdManager.RegistrationListener? = null

    fun registerService2(port: Int) {
        val info = NsdServiceInfo().apply {
            serviceName = SERVICE_NAME
            serviceType = SERVICE_TYPE
            setPort(port)
        }
        val listener = object : NsdManager.RegistrationListener {
            override fun onServiceRegistered(serviceInfo: NsdServiceInfo) {
                Logger2.d(TAG, "registered ${serviceInfo.serviceName}", null)
            }

            override fun onRegistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                Logger2.w(TAG, "register failed: $errorCode", null)
            }

            override fun onServiceUnregistered(serviceInfo: NsdServiceInfo) {
                Logger2.d(TAG, "unregistered ${serviceInfo.serviceName}", null)
            }

            override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                Logger2.w(TAG, "unregister failed: $errorCode", null)
            }
        }
        // The listener is kept because NsdManager identifies a registration by its listener
        // object, and unregisterService2 must pass this same instance.
        registration = listener
        nsdManager.registerService(info, NsdManager.PROTOCOL_DNS_SD, listener)
    }

    fun unregisterService2() {
        registration?.let { nsdManager.unregisterService(it) }
        // Clearing the field makes a second unregister call do nothing.
        registration = null
    }

    companion object {
        private const val TAG = "NsdRegistrar"
        private const val SERVICE_NAME = "escort_auto"
        /**
         * DNS-SD type for an HTTP service over TCP.
         */
        private const val SERVICE_TYPE = "_http._tcp."
    }
}
