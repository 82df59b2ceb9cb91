/*
 * Exposes one binder in two ways: it is registered when the service object is created and returned
 * from onBind. Both of its calls forward the message, with its bundle or null, to EventBus.
 */
package systemservice

import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import app.process.ProcessBinderSender
import app.storage.AbstractHelperService
import eventbus.EventBus
import ipc.ProcessService

/**
 * The helper process's notification service, the binder the app's ProcessNotificationAgent and
 * DaemonProcessKeepAliveService wait for under "ProcessNotificationService": each notice of the app (NotifyActions)
 * arrives as an ipc.ProcessService message and is posted on the helper's EventBus.
 */
class SystemBinderService : AbstractHelperService(), ProcessBinderSender {

    private val binder = object : ProcessService.Stub() {
        override fun sendMessage(msg: String) = EventBus.post(msg, null)

        override fun sendMessageWithBundle(msg: String, bundle: Bundle?) = EventBus.post(msg, bundle)
    }

    /**
     * Runs in the constructor, so registration happens before the service's onCreate.
     */
    init {
        registerService("com.pelreza.escort_auto", TAG, binder)
    }

    override val serviceName: String
        get() = TAG

    override fun createBinder(): Binder = binder

    override fun onBind(intent: Intent?): IBinder = binder

    companion object {
        /**
         * Serves as both log tag and service name, so changing it changes the name that clients
         * look up.
         */
        private const val TAG = "ProcessNotificationService"
    }
}
