/*
 * Subclasses override executor to run somewhere other than the IO pool and list prerequisites in
 * dependencies; run does the work and may read context.
 */
package task

import android.content.Context
import executor.AppExecutors
import java.util.concurrent.ExecutorService

/**
 * One start-up task. AdManager runs it once, on its executor, after every task it depends on has
 * finished, and sets context to the application first.
 */
abstract class BaseTask {

    var context: Context? = null

    open val executor: ExecutorService
        get() = AppExecutors.getIoExecutor()

    open fun dependencies(): List<Class<out BaseTask>> = emptyList()

    abstract fun run()
}
