/*
 * Starts each listed task through submit, which builds the task, submits its dependencies first
 * and caches every future by class. A task's job waits on its dependencies' futures, so a failure
 * passes down the chain.
 */
package mediatask

import android.app.Application
import log.Logger2
import task.BaseTask
import java.util.concurrent.Future

/**
 * Runs the start-up tasks of this package. Each task runs once, on its own executor, after the
 * tasks named by its dependencies() have finished; a failed task stops the tasks that depend on it.
 */
object AdManager {

    private const val TAG = "AdManager"

    /** The last task of each chain; the tasks before it come in through dependencies(). */
    private val TASKS: List<Class<out BaseTask>> = listOf(
        ReportTrafficStatisticTask::class.java,
        CheckMediaThumbnailTask::class.java,
    )

    private var application: Application? = null

    /**
     * One future per task class, so a task shared by two chains runs once.
     */
    private val started = HashMap<Class<out BaseTask>, Future<*>>()

    fun init(app: Application) {
        application = app
    }

    fun start() {
        TASKS.forEach { submit(it) }
    }

    @Synchronized
    private fun submit(type: Class<out BaseTask>): Future<*> = started.getOrPut(type) {
        val task = type.getDeclaredConstructor().newInstance()
        // init must run before start, or tasks get a null context.
        task.context = application
        val dependencies = task.dependencies().map { submit(it) }
        task.executor.submit {
            try {
                // get rethrows a dependency's failure, which is logged and rethrown, so this
                // future fails too.
                dependencies.forEach { it.get() }
                task.run()
            } catch (e: Throwable) {
                Logger2.error(TAG, "task ${type.simpleName} failed", e)
                throw e
            }
        }
    }
}
