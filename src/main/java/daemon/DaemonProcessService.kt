/*
 * Keeps a set of tagged helper processes running from a lifecycle-bound Android service. Binders
 * arrive through onBinderAvailable, and those whose tag is in daemonTags get a death recipient and
 * are kept by weak reference. When a watched binder dies, or is already dead when linked,
 * handleBinderDeath clears every watch and calls startDaemonProcess repeatedly until a binder for
 * that tag is watched again. onCreate can also start a startup loop and registers with
 * BinderRegistry, and onDestroy unregisters and unlinks every watch.
 */
package daemon

import android.os.IBinder
import android.os.RemoteException
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import log.Logger2
import process.bridge.BinderRegistry
import process.bridge.BinderRegistry.BinderReceivedListener
import process.bridge.BinderRegistry.ServiceListener

/**
 * 当绑定了binder的进程被杀或崩溃后，会收到deathRecipient通知，
 * 然后周期性地重新拉起被杀的进程，直到重新收到该进程的binder
 */
internal abstract class DaemonProcessService :
    LifecycleService(),
    BinderReceivedListener,
    ServiceListener {
    private val TAG = "DaemonProcessService"

    // 存储 binder 的弱引用
    private val binderRefs = ConcurrentHashMap<String, WeakReference<IBinder>>()

    // 存储 DeathRecipient 的强引用
    private val deathRecipients = ConcurrentHashMap<String, BinderDeathRecipient>()

    // 存储 binder 死亡通知监听器
    class BinderDeathRecipient(private val tag: String, private val listener: (tag: String) -> Unit) :
        IBinder.DeathRecipient {
        // Passes the tag fixed at construction, so one listener can tell which process died.
        override fun binderDied() {
            listener(tag)
        }
    }

    /**
     * Unlinks only if the weak reference still resolves and a recipient is stored, but always
     * removes both map entries, so a collected binder still leaves both maps clean.
     */
    fun unwatchBinder(tag: String) {
        binderRefs[tag]?.get()?.let { binder ->
            deathRecipients[tag]?.let { deathRecipient ->
                binder.unlinkToDeath(deathRecipient, 0)
            }
        }
        binderRefs.remove(tag)
        deathRecipients.remove(tag)
    }


    /**
     * Removing entries during forEach is allowed here because ConcurrentHashMap iterators are
     * weakly consistent.
     */
    fun removeAllBinders() {
        binderRefs.forEach { (tag, _) ->
            unwatchBinder(tag)
        }
    }


    /**
     * Tags outside daemonTags are ignored, and a repeat tag replaces the earlier watch.
     */
    override fun onBinderAvailable(tag: String, binder: IBinder) {
        if (!daemonTags.contains(tag)) {
            return
        }
        // 清除之前的 binder 监听
        unwatchBinder(tag)

        val deathRecipient = BinderDeathRecipient(tag) {
            Logger2.i(TAG, "Binder died: $it", null)
            // binderDied cannot suspend, so recovery is launched in lifecycleScope instead.
            lifecycleScope.launch {
                handleBinderDeath(it)
            }
        }

        // 监听新 binder 的死亡通知
        try {
            // Entries are stored only after linking succeeds, so a dead binder is never recorded
            // as watched.
            binder.linkToDeath(deathRecipient, 0)
            // 存储新 binder 的弱引用
            binderRefs[tag] = WeakReference(binder)
            deathRecipients[tag] = deathRecipient
            Logger2.i(TAG, "Watching binder for tag: $tag", null)
        } catch (e: RemoteException) {
            // binder 已死亡
            Logger2.e("DaemonProcessService", "Binder is already dead: $tag", e)
            lifecycleScope.launch {
                handleBinderDeath(tag)
            }
        }
    }

    // 每次拉起进程后等待 binder 的时间
    protected open fun getRecreateTimeoutMillis(): Long {
        // 15000 ms, so one launch attempt every 15 seconds.
        return 15000
    }

    /**
     * While true, later deaths only log and return, and only one recovery loop runs at a time.
     */
    private val recreating = AtomicBoolean(false)
    private suspend fun handleBinderDeath(tag: String) {
        Logger2.e(TAG, "Binder died: $tag, will try to recreate process", null)
        if (recreating.get()) {
            Logger2.i(TAG, "Already recreating process", null)
            return
        }
        recreating.set(true)
        // Clears every watch, so each tag must re-register through onBinderAvailable before its
        // death is seen again.
        removeAllBinders()
        withContext(Dispatchers.Default) {
            var failCount = 0
            // Launches, waits one timeout and counts an attempt, for example 3 after 45 seconds.
            // Cancellation inside delay is caught, then isActive is false and the loop exits.
            val deferCreateJob = async {
                while (isActive) {
                    try {
                        startDaemonProcess(tag)
                        delay(getRecreateTimeoutMillis())
                        Logger2.i(TAG, "process binder tags: ${binderRefs.keys.joinToString()}", null)
                        failCount++
                    } catch (e: CancellationException) {
                        continue
                    } catch (e: Exception) {
                        Logger2.e(TAG, "Failed to recreate process", e)
                        failCount++
                    }
                }
            }

            // Polls once a second, so a binder registered at 3.4 s is seen at the 4 s check.
            val deferWaitJob = async {
                while (isActive && !binderRefs.keys.contains(tag)) {
                    delay(1000)
                }
            }
            // 任一任务结束后取消另一个任务
            val selectIndex= select {
                deferCreateJob.onAwait {
                    deferWaitJob.cancelAndJoin()
                    0
                }
                deferWaitJob.onAwait {
                    deferCreateJob.cancelAndJoin()
                    1
                }
            }
            Logger2.i(TAG, "Process recreated successfully[$selectIndex]", null)
            recreating.set(false)
        }
    }

    abstract val daemonTags: List<String>
    /**
     * Returns true exactly for tags in daemonTags.
     */
    override fun interceptor(tag: String): Boolean {
        return tag in daemonTags
    }


    abstract suspend fun startDaemonProcess(tag: String)
    open fun shouldAutoStart(): Boolean {
        return true
    }

    override fun onBinderReceived() {
        BinderRegistry.registerBinderReceivedListener(this)
    }

    override fun onCreate() {
        super.onCreate()
        Logger2.i(TAG, "DaemonProcessService created", null)
        if (shouldAutoStart()) {
            Logger2.i(TAG, "needAutoStartService, startReCreateTimeoutTask", null)
            // Starts without waiting for any binder death, so the helper processes are launched as
            // soon as the service is created.
            startReCreateTimeoutTask()
        }
        BinderRegistry.addServiceListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.i(TAG, "DaemonProcessService destroyed", null)
        BinderRegistry.removeServiceListener(this)
        // Unlinking here keeps the service's own shutdown from triggering recovery.
        removeAllBinders()
    }

    @Suppress("SameParameterValue")
    private fun startReCreateTimeoutTask(timeoutMills: Long = getRecreateTimeoutMillis()) {
        lifecycleScope.launch(Dispatchers.Default) {
            while (isActive) {
                // Stops once any binder is watched. With a first binder at 20 s, attempts run at 0
                // and 15 s, and the check at 30 s ends the loop.
                if (binderRefs.isNotEmpty()) {
                    break
                }
                // Passes an empty tag rather than one from daemonTags.
                startDaemonProcess("")
                delay(timeoutMills)
            }
        }
    }
}
