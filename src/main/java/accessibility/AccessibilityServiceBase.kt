/*
 * A single process-wide holder. register stores the application, service class and event types,
 * and context and settingsFragment throw until it has run. The service itself calls onConnected
 * and onDisconnected, which set and clear the running instance; service throws outside that
 * window. The event types are written into the service's info only at connect, so a later register
 * takes effect on the next connect.
 */
package accessibility

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.AccessibilityServiceInfo
import android.app.Application
import android.content.Context

/**
 * Holds the accessibility service that the app registered: its class, the event types it listens to, and the
 * running instance once the system has bound it.
 */
class AccessibilityServiceBase private constructor() {

    private var app: Application? = null
    private var serviceClass: Class<out AccessibilityService>? = null
    private var eventTypes: List<Int> = emptyList()
    private var running: AccessibilityService? = null

    fun context(): Context = app ?: throw IllegalStateException("AccessibilityServiceBase.register has not run")

    /** The running service; throws while the user has not enabled it. */
    fun service(): AccessibilityService = running ?: throw IllegalStateException("accessibility service is not running")

    /** The registered service class, which the accessibility settings page is opened at. */
    fun settingsFragment(): Class<*> = serviceClass ?: throw IllegalStateException("AccessibilityServiceBase.register has not run")

    fun isRunning(): Boolean = running != null

    /** Called by the service when the system binds it: it listens to the registered event types from then on. */
    fun onConnected(service: AccessibilityService) {
        running = service
        // Reuses the service's current info when it has one, so only its event types change.
        service.serviceInfo = (service.serviceInfo ?: AccessibilityServiceInfo()).apply {
            // The types are ORed into one mask: [1, 32] gives 33, and an empty list gives 0.
            eventTypes = this@AccessibilityServiceBase.eventTypes.fold(0) { mask, type -> mask or type }
        }
    }

    fun onDisconnected(service: AccessibilityService) {
        // Identity check, so a late disconnect from an older instance leaves a newer running one
        // in place.
        if (running === service) running = null
    }

    companion object {
        @JvmStatic
        val instance = AccessibilityServiceBase()

        @JvmStatic
        fun register(app: Application, serviceClass: Class<out AccessibilityService>, eventTypes: List<Int>) {
            instance.app = app
            instance.serviceClass = serviceClass
            instance.eventTypes = eventTypes
        }
    }
}
