/*
 * Keeps a link to a remote ProcessService and forwards notifications to it. start creates a
 * handler thread and registers with BinderRegistry, whose callbacks run on that thread. When a
 * binder tagged ProcessNotificationService arrives and answers a ping, bindService stores it,
 * links to its death and sets the sentry state to 1, and then a file-permission refresh is sent. A
 * binder death clears the service and sets the state to 0, and sends made without a service do
 * nothing.
 */
package app.processnotify

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import ipc.ProcessService
import log.Logger2
import process.bridge.BinderRegistry
import sentry.livedata.SentryStateManager

object ProcessNotificationAgent : IBinder.DeathRecipient {
    @Volatile
    private var service: ProcessService? = null
    private var handler: Handler? = null

    @Volatile
    var running: Boolean = false
        private set

    /**
     * After stop() a dead binder is ignored. Otherwise the service is cleared, so later sends do
     * nothing and the connection state goes to 0. A death that arrives after a live service has
     * been bound is ignored.
     */
    @Synchronized
    override fun binderDied() {
        if (!running) {
            return
        }
        if (service?.asBinder()?.isBinderAlive == true) {
            return
        }
        bindService(null)
    }

    fun start() {
        this.running = true
        // The handler has to exist before registerListener runs, because it is passed as the
        // thread for listener callbacks.
        createHandlerThread()
        registerListener()
    }

    fun stop() {
        this.running = false
        quitHandlerThread()
        Logger2.debug("ProcessNotificationAgent", " release", null)
    }

    private fun registerListener() {
        val binderReceivedListener: BinderRegistry.BinderReceivedListener =
            BinderReceiver()
        BinderRegistry.registerBinderReceivedListener(binderReceivedListener, handler)
    }

    private fun refreshFilePermission() {
        NotifyActions.refreshFilePermission()
    }


    /**
     * With no bound service the call does nothing, and remote failures are logged and dropped, so
     * callers never see an exception.
     */
    fun sendNotification(msg: String, bundle: Bundle? = null) {
        try {
            if (bundle == null) {
                service?.sendMessage(msg)
            } else {
                service?.sendMessageWithBundle(msg, bundle)
            }
        } catch (e: Exception) {
            Logger2.warn("ProcessNotificationAgent", "notify msg failed, $msg", null)
        }
    }


    @Synchronized
    private fun bindService(newService: ProcessService?) {
        // Unlinking the old binder first keeps its later death from reaching binderDied once the
        // new service is bound.
        service?.asBinder()?.unlinkToDeath(this, 0)
        service = newService
        newService?.asBinder()?.linkToDeath(this, 0)

        // The sentry state is 1 (ready) while a service is bound and 0 (starting) otherwise.
        if (newService != null) {
            SentryStateManager.updateState(1)
        } else {
            SentryStateManager.updateState(0)
        }
    }

    private fun createHandlerThread() {
        val thread = HandlerThread("thread.name.process.notification")
        thread.start()
        handler = Handler(thread.looper)
    }

    private fun quitHandlerThread() {
        // Runs only once per started thread: a second stop finds the field null and returns.
        val handler = handler ?: return
        ProcessNotificationAgent.handler = null
        handler.removeCallbacksAndMessages(null)
        handler.looper.quit()
        try {
            // Waits at most 50 ms for the thread to end, so stop does not block for long.
            handler.looper.thread.join(50)
        } catch (ignore: Throwable) {
            // waiting for the thread to end is best effort
        }
    }

    private class BinderReceiver : BinderRegistry.BinderReceivedListener {
        override fun onBinderReceived() {
            Logger2.debug("ProcessNotificationAgent", "onBinderReceived", null)
            val binderCallback: BinderRegistry.ServiceListener = BinderCallback()
            BinderRegistry.addServiceListener(binderCallback, handler)
        }

        private class BinderCallback : BinderRegistry.ServiceListener {
            override fun interceptor(tag: String): Boolean {
                return tag == "ProcessNotificationService"
            }

            override fun onBinderAvailable(tag: String, binder: IBinder) {
                Logger2.debug("ProcessNotificationAgent", "onBinderReceived: $binder", null)

                if (!binder.pingBinder()) {
                    return
                }
                val oldSeverHashcode = service?.asBinder()?.hashCode()
                // With no service bound, the old hash counts as 0, and an equal hash means the
                // same binder was delivered again.
                if ((oldSeverHashcode ?: 0) == binder.hashCode()) {
                    Logger2.debug("ProcessNotificationAgent", "binder not change,ignore", null)
                    return
                }
                bindService(ProcessService.Stub.asInterface(binder))
                // Runs after binding so the refresh message goes to the new service.
                refreshFilePermission()
            }
        }
    }


}
