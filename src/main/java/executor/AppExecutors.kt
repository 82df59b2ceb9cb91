/*
 * One lazily created cached pool serves every caller: idle threads are reused, and new ones are
 * made while all are busy.
 */
package executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Shared thread pools. */
object AppExecutors {

    /** Grows with demand, so a task waiting for another never starves it. */
    private val pool: ExecutorService by lazy { Executors.newCachedThreadPool() }

    fun getIoExecutor(): ExecutorService = pool
}
