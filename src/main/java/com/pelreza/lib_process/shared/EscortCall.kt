/*
 * Tracks binders delivered through a ContentProvider call and notifies registered listeners about
 * them. One process-wide binder is held in binder and binderReady: onBinderReceived adopts it,
 * links a death recipient to it and notifies received listeners, and its death clears it and
 * notifies dead listeners. Separately, tagged service binders are cached in mBinderQueue. Each is
 * linked to its own death recipient in deathRecipientMap and sent to tag-filtering listeners,
 * which also get a replay of the cached binders when they register. The received and dead listener
 * lists share the RECEIVED_LISTENERS lock.
 */
package com.pelreza.lib_process.shared

import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import log.Logger2
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

/**
 * 用于 ContentProvider call 调用的类
 */
object EscortCall {

    private const val TAG = "EscortCall"

    private var binder: IBinder? = null
    /**
     * Set once a binder is adopted and cleared only by DEATH_RECIPIENT; while it is true,
     * onBinderReceived ignores any other non-null binder.
     */
    private var binderReady = false

    /**
     * Runs when the adopted binder's process dies. Clearing binderReady first lets the next
     * non-null binder be adopted, and passing null drops the reference and notifies dead
     * listeners.
     */
    private val DEATH_RECIPIENT = IBinder.DeathRecipient {
        binderReady = false
        onBinderReceived(null, null)
    }

    private val RECEIVED_LISTENERS = mutableListOf<ListenerHolder<OnBinderReceivedListener>>()
    /**
     * Both lists are guarded by the RECEIVED_LISTENERS monitor, DEAD_LISTENERS included.
     */
    private val DEAD_LISTENERS = mutableListOf<ListenerHolder<OnBinderDeadListener>>()

    private val MAIN_HANDLER = Handler(Looper.getMainLooper())

    /**
     * Holds the latest binder per tag and is replayed to service listeners that register later; an
     * entry is removed only when that exact binder dies.
     */
    internal val mBinderQueue = ConcurrentHashMap<String, IBinder>()
    /**
     * Maps each linked tagged binder to its death recipient, so onServiceBinderReceived can skip
     * relinking a binder it already watches.
     */
    internal val deathRecipientMap = ConcurrentHashMap<IBinder, IBinder.DeathRecipient>()

    internal val mServiceBinderReceivedListenerList =
        ArrayList<ListenerHolder<OnServiceBinderReceivedListener>>()

    /**
     * A holder's own handler is used if it has one. Otherwise the listener runs synchronously when
     * the caller is already on the main thread, and is posted to the main looper when it is not.
     * Received listeners follow the same rule.
     */
    private fun scheduleBinderDeadListeners() {
        synchronized(RECEIVED_LISTENERS) {
            for (listenerHolder in DEAD_LISTENERS) {
                if (listenerHolder.handler != null) {
                    listenerHolder.handler.post { listenerHolder.listener.onBinderDead() }
                } else if (Looper.myLooper() == Looper.getMainLooper()) {
                    listenerHolder.listener.onBinderDead()
                } else {
                    MAIN_HANDLER.post { listenerHolder.listener.onBinderDead() }
                }
            }
        }
    }

    private fun scheduleBinderReceivedListeners() {
        synchronized(RECEIVED_LISTENERS) {
            for (listenerHolder in RECEIVED_LISTENERS) {
                if (listenerHolder.handler != null) {
                    listenerHolder.handler.post { listenerHolder.listener.onBinderReceived() }
                } else if (Looper.myLooper() == Looper.getMainLooper()) {
                    listenerHolder.listener.onBinderReceived()
                } else {
                    MAIN_HANDLER.post { listenerHolder.listener.onBinderReceived() }
                }
            }
        }
        binderReady = true
    }

    fun addBinderDeadListener(listener: OnBinderDeadListener) {
        addBinderDeadListener(listener, null)
    }

    fun addBinderReceivedListener(listener: OnBinderReceivedListener) {
        addBinderReceivedListener(listener, null)
    }

    /**
     * Unlike the non-sticky variant, the listener is also called right away when a binder is
     * already ready.
     */
    fun addBinderReceivedListenerSticky(listener: OnBinderReceivedListener) {
        Objects.requireNonNull(listener)
        this.addBinderReceivedListenerSticky(listener, null)
    }


    /**
     * Registers a tag-filtered listener whose callbacks always run on the given handler or on the
     * main looper. A holder equal to an existing one (same listener and same resulting handler) is
     * ignored, so two calls with a null handler add it once. The same listener with a different
     * handler gets a second holder and a second replay.
     */
    fun addServiceBinderReceivedListener(
        listener: OnServiceBinderReceivedListener,
        handler: Handler? = null
    ) {
        Log.d(TAG, "addServiceBinderReceivedListener")
        synchronized(mServiceBinderReceivedListenerList) {
            val target = handler ?: MAIN_HANDLER
            val listenerHolder = ListenerHolder(listener, target)

            // Check if listener is already added to avoid duplicates & replay
            if (!mServiceBinderReceivedListenerList.contains(listenerHolder)) {
                mServiceBinderReceivedListenerList.add(listenerHolder)

                // Replay existing binders to the new listener
                for ((tag, binder) in mBinderQueue) {
                    if (listener.interceptor(tag)) {
                        target.post {
                            try {
                                listener.onBinderReceived(binder)
                            } catch (e: Exception) {
                                Logger2.error(TAG, "Error replaying binder to new listener", e)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The same binder arriving again returns early, so repeated calls cause no duplicate
     * notifications. A non-null binder is adopted only while binderReady is false, and null clears
     * the reference and notifies dead listeners.
     */
    fun onBinderReceived(service: IBinder?, packageName: String?) {
        if (binder == service) {
            return
        }
        if (service == null) {
            binder = null
            this.scheduleBinderDeadListeners()
        } else if (!binderReady) {
            // Unlinking the previous binder before replacing it keeps DEATH_RECIPIENT attached to
            // the current binder only.
            binder?.unlinkToDeath(DEATH_RECIPIENT, 0)
            binder = service
            binder?.linkToDeath(DEATH_RECIPIENT, 0)
            binderReady = true
            this.scheduleBinderReceivedListeners()
        }
    }

    fun onServiceBinderReceived(tag: String, service: IBinder) {
        // put returns the previous binder for the tag. When that is the same binder and it already
        // has a recipient, nothing is relinked or dispatched again; for example, sending tag "a"
        // with binder B twice links it and notifies listeners once.
        val put = this.mBinderQueue.put(tag, service)
        if (put === service && deathRecipientMap.containsKey(put)) return

        val recipient = object : IBinder.DeathRecipient {
            override fun binderDied() {
                Logger2.warn(TAG, "Binder[$service] died for tag: $tag", null)
                // The two-argument remove deletes the entry only if the tag still maps to this
                // dead binder, so a newer binder stored under the same tag survives.
                mBinderQueue.remove(tag, service)
                deathRecipientMap.remove(service)
                service.unlinkToDeath(this, 0)
            }
        }

        try {
            service.linkToDeath(recipient, 0)
            deathRecipientMap[service] = recipient
        } catch (e: RemoteException) {
            Logger2.error(TAG, "Failed to linkToDeath for binder[$service]", e)
        }

        synchronized(this.mServiceBinderReceivedListenerList) {
            for (listenerHolder in this.mServiceBinderReceivedListenerList) {
                val serviceBinderReceivedListener = listenerHolder.listener
                if (serviceBinderReceivedListener.interceptor(tag)) {
                    try {
                        // Holders added through addServiceBinderReceivedListener always carry a
                        // handler, so the call is posted rather than run inline. The try covers
                        // only the posting, since the listener runs later on that handler.
                        listenerHolder.handler?.post {
                            serviceBinderReceivedListener.onBinderReceived(service)
                        }
                    } catch (e: Exception) {
                        Logger2.error(TAG, "Error dispatching binder to listener", e)
                    }
                }
            }
        }
    }

    fun removeBinderDeadListener(listener: OnBinderDeadListener): Boolean {
        synchronized(RECEIVED_LISTENERS) {
            // Removal matches the listener by identity and drops every holder for it, whatever
            // handler it was added with.
            return DEAD_LISTENERS.removeIf { h -> h.listener === listener }
        }
    }

    fun removeBinderReceivedListener(listener: OnBinderReceivedListener): Boolean {
        synchronized(RECEIVED_LISTENERS) {
            return RECEIVED_LISTENERS.removeIf { h -> h.listener === listener }
        }
    }

    fun removeServiceBinderReceivedListener(listener: OnServiceBinderReceivedListener) {
        synchronized(this.mServiceBinderReceivedListenerList) {
            val iterator = this.mServiceBinderReceivedListenerList.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().listener === listener) {
                    iterator.remove()
                }
            }
        }
    }

    fun addBinderDeadListener(listener: OnBinderDeadListener, handler: Handler?) {
        synchronized(RECEIVED_LISTENERS) {
            DEAD_LISTENERS.add(ListenerHolder(listener, handler))
        }
    }

    fun addBinderReceivedListener(listener: OnBinderReceivedListener, handler: Handler?) {
        Objects.requireNonNull<OnBinderReceivedListener?>(listener)
        this.addBinderReceivedListener(listener, false, handler)
    }

    fun addBinderReceivedListenerSticky(
        listener: OnBinderReceivedListener,
        handler: Handler?
    ) {
        Objects.requireNonNull<OnBinderReceivedListener?>(listener)
        this.addBinderReceivedListener(listener, true, handler)
    }


    /**
     * The sticky replay happens before the holder is added, so a listener added while ready is
     * called once now and again on each later adoption.
     */
    private fun addBinderReceivedListener(
        listener: OnBinderReceivedListener,
        sticky: Boolean,
        handler: Handler?
    ) {
        if (sticky && binderReady) {
            if (handler != null) {
                handler.post { listener.onBinderReceived() }
            } else if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onBinderReceived()
            } else {
                MAIN_HANDLER.post { listener.onBinderReceived() }
            }
        }
        synchronized(RECEIVED_LISTENERS) {
            RECEIVED_LISTENERS.add(ListenerHolder(listener, handler))
        }
    }


    /**
     * Equality requires the exact ListenerHolder class with an equal listener and an equal
     * handler, and hashCode combines the same two fields. It backs the duplicate check in
     * addServiceBinderReceivedListener.
     */
    class ListenerHolder<T>(internal val listener: T, internal val handler: Handler?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || ListenerHolder::class.java != other.javaClass) return false
            val that = other as ListenerHolder<*>
            return this.listener == that.listener && this.handler == that.handler
        }

        override fun hashCode(): Int {
            return Objects.hash(this.listener, this.handler)
        }
    }


    interface OnBinderDeadListener {
        fun onBinderDead()
    }

    interface OnBinderReceivedListener {
        fun onBinderReceived()
    }

    interface OnServiceBinderReceivedListener {
        /**
         * Returns whether this listener wants the binder stored under the given tag; it is checked
         * both on replay and on live dispatch.
         */
        fun interceptor(tag: String): Boolean
        fun onBinderReceived(binder: IBinder)
    }


}
