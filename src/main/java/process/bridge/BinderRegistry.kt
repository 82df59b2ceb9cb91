/*
 * Keeps one process-wide base IBinder plus per-tag service binders, and tells registered listeners
 * when they arrive or die. setBinder accepts the first base binder, links a shared death recipient
 * and notifies BinderReceivedListeners; when that binder dies the recipient clears it and
 * DeathListeners are notified. registerServiceBinder stores a live binder by tag with its own
 * death recipient and posts it to every ServiceListener whose interceptor accepts the tag, while
 * addServiceListener replays binders already stored. Callbacks run on the holder's Handler, or on
 * the main thread when none is given.
 */
package process.bridge

import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import log.Logger2

object BinderRegistry {

    private const val TAG = "ProcessCall"

    /**
     * True once a base binder has been accepted; while set, setBinder ignores new binders and
     * sticky registrations get an immediate callback. The death recipient clears it.
     */
    private var bound = false

    /**
     * Current base binder, null before the first setBinder and after its death.
     */
    private var binder: IBinder? = null

    /**
     * 基础 Binder 就绪监听器
     */
    interface BinderReceivedListener {
        fun onBinderReceived()
    }

    /**
     * 全局 Binder 死亡监听器
     */
    interface DeathListener {
        fun onBinderDead()
    }

    /**
     * 扩展监听器，分发 tag 维度事件
     */
    interface ServiceListener {
        /**
         * Decides whether this listener wants the binder for a tag; both live dispatch and replay
         * on registration check it first.
         */
        fun interceptor(tag: String): Boolean

        /**
         * Called on the listener's handler for each accepted tag, for binders registered later and
         * for those already stored when the listener is added.
         */
        fun onBinderAvailable(tag: String, binder: IBinder)
    }

    // 携带 Handler 的监听器容器
    internal class ListenerHolder<T>(val listener: T, val handler: Handler?) {
        /**
         * Equality by listener and handler lets addServiceListener skip a listener already added
         * with the same Handler; the same listener with another handler counts as a new entry.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            other as ListenerHolder<*>
            return listener == other.listener && handler == other.handler
        }
        override fun hashCode(): Int = Objects.hash(listener, handler)
    }

    // 基础 binder 的死亡回调
    private val deathRecipient = IBinder.DeathRecipient {
        // Clears bound before setBinder(null), so that call reaches notifyBindersDead and a later
        // base binder can be accepted again.
        bound = false
        setBinder(null, null)
    }

    // 基础监听器列表（用于全局 Binder 就绪）
    private val binderListeners = CopyOnWriteArrayList<ListenerHolder<BinderReceivedListener>>()
    // 死亡监听器列表
    private val deathListeners = CopyOnWriteArrayList<ListenerHolder<DeathListener>>()

    fun unregisterDeathListener(listener: DeathListener): Boolean {
        // Both base listener lists share the binderListeners lock; matching is by identity, so
        // every holder of this listener is removed whatever its handler.
        synchronized(binderListeners) {
            return deathListeners.removeIf { it?.listener === listener }
        }
    }

    fun unregisterBinderReceivedListener(listener: BinderReceivedListener): Boolean {
        synchronized(binderListeners) {
            return binderListeners.removeIf { it?.listener === listener }
        }
    }

    // 扩展监听器列表（用于按 tag 分发）
    private val serviceListeners = CopyOnWriteArrayList<ListenerHolder<ServiceListener>>()

    // 全局主线程 Handler，用作默认调度
    private val mainHandler = Handler(Looper.getMainLooper())

    // 存储 tag → IBinder 映射
    private val bindersByTag = ConcurrentHashMap<String, IBinder>()

    // 存储 binder → DeathRecipient 映射
    private val deathRecipientsByBinder = ConcurrentHashMap<IBinder, IBinder.DeathRecipient>()

    /**
     * 基础 binder 断开后通知所有死亡监听器
     */
    private fun notifyBindersDead() {
        // Holds the shared base-listener lock while dispatching, so registrations from other
        // threads wait until every callback has run or been posted.
        synchronized(binderListeners) {
            deathListeners.forEach { h ->
                when (h.handler) {
                    // With no handler, a call already on the main thread runs at once; from any
                    // other thread it is posted to the main thread.
                    null -> if (Looper.myLooper() == Looper.getMainLooper()) {
                        h.listener.onBinderDead()
                    } else {
                        mainHandler.post {
                            h.listener.onBinderDead()
                        }
                    }
                    else -> h.handler.post {
                        h.listener.onBinderDead()
                    }
                }
            }
        }
    }

    /**
     * 基础 binder 就绪后通知所有监听器
     */
    private fun notifyBindersReceived() {
        synchronized(binderListeners) {
            binderListeners.forEach { holder ->
                when (holder.handler) {
                    null -> {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            holder.listener.onBinderReceived()
                        } else {
                            mainHandler.post {
                                holder.listener.onBinderReceived()
                            }
                        }
                    }

                    else -> holder.handler.post {
                        holder.listener.onBinderReceived()
                    }
                }
            }
        }
        bound = true
    }

    /**
     * 注册全局 Binder 死亡监听器
     */
    fun registerDeathListener(listener: DeathListener) {
        addDeathListener(listener, null)
    }

    /**
     * Duplicates are not checked, so adding the same listener twice gives two callbacks per death.
     */
    fun addDeathListener(listener: DeathListener, handler: Handler?) {
        synchronized(binderListeners) {
            deathListeners += ListenerHolder(listener, handler)
        }
    }

    fun addBinderReceivedListener(
        listener: BinderReceivedListener,
        sticky: Boolean,
        handler: Handler?
    ) {
        // A sticky registration is answered at once if a base binder is already bound, using the
        // same thread rules as notifyBindersReceived, and is still stored for later binders.
        if (sticky) {
            if (bound) {
                if (handler != null) {
                    handler.post {
                        listener.onBinderReceived()
                    }
                } else if (Looper.myLooper() == Looper.getMainLooper()) {
                    listener.onBinderReceived()
                } else {
                    mainHandler.post {
                        listener.onBinderReceived()
                    }
                }
            }
        }
        synchronized(binderListeners) {
            binderListeners += ListenerHolder(listener, handler)
        }
    }

    /** 注册默认在主线程回调的监听器（自动补发） */
    fun registerBinderReceivedListener(listener: BinderReceivedListener) {
        registerBinderReceivedListener(Objects.requireNonNull(listener), null)
    }

    /** 注册监听器并指定回调 Handler（null=主线程） */
    fun registerBinderReceivedListener(listener: BinderReceivedListener, handler: Handler?) =
        addBinderReceivedListener(Objects.requireNonNull(listener), true, handler)

    /**
     * 注册按 tag 分发监听器，并在注册时补发历史 tags（调度到指定 handler，null=主线程）
     */
    fun addServiceListener(listener: ServiceListener, handler: Handler? = null) {
        Log.d(TAG, "addServiceBinderReceivedListener")
        synchronized(serviceListeners) {
            // A null handler is stored as mainHandler, so adding the same listener again with null
            // matches the earlier holder and is skipped.
            val targetHandler = handler ?: mainHandler
            val holder = ListenerHolder(listener, targetHandler)
            if (!serviceListeners.contains(holder)) {
                serviceListeners += holder
                // Replays every tag stored so far that the interceptor accepts; each callback is
                // posted and wrapped so a failing listener is only logged.
                bindersByTag.forEach { (tag, binder) ->
                    if (listener.interceptor(tag)) {
                        targetHandler.post {
                            try {
                                listener.onBinderAvailable(tag, binder)
                            } catch (e: Exception) {
                                Logger2.e(TAG, "Error replaying binder to new listener", e)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes by listener identity, regardless of the handler it was added with.
     */
    fun removeServiceListener(listener: ServiceListener): Boolean {
        synchronized(serviceListeners) {
            return serviceListeners.removeIf { it.listener === listener }
        }
    }

    // 设置基础 binder，null 表示已断开
    internal fun setBinder(binder: IBinder?, tag: String?) {
        // 避免重复
        if (this.binder === binder) return

        // Null means the base binder is gone: it is cleared and death listeners are notified,
        // while a repeated null stops at the identity check before this.
        if (binder == null) {
            this.binder = null
            notifyBindersDead()
            return
        }

        // 已绑定时忽略，只接收第一个 binder
        if (bound) return

        // 取消前一个死亡回调
        this@BinderRegistry.binder?.unlinkToDeath(deathRecipient, 0)

        this@BinderRegistry.binder = binder
        // 为新 binder 注册死亡回调
        binder.linkToDeath(deathRecipient, 0)

        // 通知所有等待基础 binder 的监听器
        bound = true
        // bound is set before listeners are told, so sticky registrations from this point on,
        // including ones made inside callbacks, get an immediate call.
        notifyBindersReceived()
    }

    /**
     * 注册 serviceBinder，并分发给所有感兴趣的 ServiceListener
     * @param tag 服务标识（tag）
     * @param binder 非空的 IBinder
     */
    internal fun registerServiceBinder(tag: String, binder: IBinder) {
        Logger2.d(TAG, "onServiceBinderReceived: tag=$tag, binder=$binder", null)

        // A binder whose process is already gone is dropped without being stored or dispatched.
        if (!binder.pingBinder()) {
            Logger2.e(TAG, "Binder[$binder] is dead for tag: $tag", null)
            return
        }

        // 1. 移除并取消旧的 binder 死亡回调
        bindersByTag[tag]?.let { oldBinder ->
            oldBinder.let { b ->
                if (deathRecipientsByBinder.containsKey(b)) {
                    try {
                        // The old binder's own recipient is unlinked before the new one is stored;
                        // remove(tag, b) removes the entry only while the tag still maps to that
                        // binder.
                        b.unlinkToDeath(deathRecipientsByBinder[b]!!, 0)
                        deathRecipientsByBinder.remove(b)
                        bindersByTag.remove(tag, b)
                    } catch (e: Exception) {
                        Logger2.e(TAG, "Failed to unlink old binder death recipient", e)
                    }
                }
            }
        }

        // 2. 注册新的 binder 死亡回调
        val recipient = object : IBinder.DeathRecipient {
            // Removes the tag only if it still maps to this binder, so a newer binder registered
            // under the same tag stays in place.
            override fun binderDied() {
                Logger2.d(TAG, "Binder[$binder] died for tag: $tag", null)
                // 移除引用
                bindersByTag.remove(tag, binder)
                deathRecipientsByBinder.remove(binder)
                // 取消回调
                binder.unlinkToDeath(this, 0)
            }
        }
        try {
            // If linkToDeath throws, the binder is not stored and later listeners get no replay of
            // it, but current listeners are still sent it below.
            binder.linkToDeath(recipient, 0)
            bindersByTag[tag] = binder
            deathRecipientsByBinder[binder] = recipient
        } catch (e: RemoteException) {
            Logger2.e(TAG, "Failed to linkToDeath for binder[$binder]", e)
        }

        // 3. 分发给所有感兴趣的 ServiceListener
        synchronized(serviceListeners) {
            serviceListeners.forEach { h ->
                val l = h.listener
                // interceptor runs on the registering thread while the serviceListeners lock is
                // held.
                if (l.interceptor(tag)) {
                    try {
                        // The callback runs later on the holder's handler, which is never null
                        // here because addServiceListener stores mainHandler in place of null.
                        h.handler?.post {
                            l.onBinderAvailable(tag, binder)
                        }
                    } catch (e: Exception) {
                        Logger2.e(TAG, "Error dispatching binder to listener", e)
                    }
                }
            }
        }
    }
}
