/*
 * Services join a copy-on-write list, so the loops in resendToAllUsers and reset see a snapshot
 * even while addService runs. stopServices calls each service's onStartup once more and then
 * empties the list. After that, resendToAllUsers and reset do nothing until services are added
 * again.
 */
package app.apkwatch

import app.process.ProcessBinderSender
import app.storage.AbstractHelperService
import app.storage.ProcessContext
import java.util.concurrent.CopyOnWriteArrayList
import log.Logger2

/**
 * The helper process's binder services (ServiceStarter extends it). Each hands its binder to the app when it is
 * created; [resendToAllUsers] hands every added service's binder again under its service name, [reset] brings each
 * back to a fresh start, and [stopServices] does so for the last time and lets them go.
 */
abstract class BinderServiceRegistry : ProcessBinderSender {

    abstract val TAG: String

    private val services = CopyOnWriteArrayList<AbstractHelperService>()

    fun addService(service: AbstractHelperService) {
        Logger2.debug(TAG, "add service ${service.serviceName}", null)
        services += service
    }

    /** The app's provider answers in the user that the helper's context belongs to. */
    fun resendToAllUsers() {
        val packageName = ProcessContext.context.packageName
        // A service whose createBinder returns null is skipped; the others are registered under
        // the context's package name.
        services.forEach { service ->
            service.createBinder()?.let { registerService(packageName, service.serviceName, it) }
        }
    }

    open fun reset() {
        services.forEach { it.onStartup() }
    }

    fun stopServices() {
        reset()
        services.clear()
    }
}
