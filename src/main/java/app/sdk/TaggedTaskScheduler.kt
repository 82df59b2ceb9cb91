/*
 * Runs delayed Runnables on a scheduled thread pool, keyed by a string tag, so scheduling again
 * under a tag replaces that tag's pending task. A concurrent map tracks the pending futures until
 * they finish, are cancelled, or the scheduler is shut down. A task can run on a pool thread or be
 * handed to the main looper.
 */
package app.sdk

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import log.Logger2

class TaggedTaskScheduler(private val corePoolSize: Int = 1) {

    private val executor = ScheduledThreadPoolExecutor(corePoolSize)
    private val scheduledTasks = ConcurrentHashMap<String, ScheduledFuture<*>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun schedule(
        tag: String,
        delayMillis: Long,
        task: Runnable,
        postToMain: Boolean
    ) {
        // Cancel existing task with the same tag
        cancel(tag)

        // Schedule new task
        val futureRef = AtomicReference<ScheduledFuture<*>>()
        // The task body needs its own future to remove its map entry, but that future exists only
        // after schedule returns, so it is passed in through futureRef.
        val future = executor.schedule({
            try {
                // With postToMain, the entry is removed once the task is posted, and exceptions
                // the task throws on the main thread are not caught here.
                if (postToMain) {
                    mainHandler.post(task)
                } else {
                    task.run()
                }
            } catch (e: Exception) {
                Log.e(TAG, "Task with tag '$tag' failed: ${e.message}", e)
            } finally {
                // The two-argument remove deletes the entry only if it still maps to this future,
                // so a newer task under the same tag stays registered.
                futureRef.get()?.let { scheduledTasks.remove(tag, it) }
            }
        }, delayMillis, TimeUnit.MILLISECONDS)
        futureRef.set(future)

        scheduledTasks[tag] = future
        Logger2.info(TAG, "Scheduled task with tag '$tag' to execute in $delayMillis ms", null)
    }

    fun cancel(tag: String): Boolean {
        // cancel(true) interrupts a running task and returns false if the task has already
        // finished or was cancelled.
        scheduledTasks[tag]?.let { future ->
            val cancelled = future.cancel(true)
            scheduledTasks.remove(tag)
            Logger2.info(TAG, "Cancelled task with tag '$tag'. Success: $cancelled", null)
            return cancelled
        }
        Logger2.info(TAG, "No task found with tag '$tag' to cancel.", null)
        return false
    }

    fun cancelAll() {
        scheduledTasks.values.forEach { it.cancel(true) }
        scheduledTasks.clear()
        Logger2.info(TAG, "Cleared all scheduled tasks.", null)
    }

    fun shutdown() {
        // shutdownNow interrupts running tasks and discards queued ones; after that, the executor
        // rejects any later schedule call.
        executor.shutdownNow()
        scheduledTasks.clear()
        Logger2.info(TAG, "TaggedTaskScheduler shut down.", null)
    }

    companion object {
        private const val TAG = "TaggedTaskScheduler"
    }
}
