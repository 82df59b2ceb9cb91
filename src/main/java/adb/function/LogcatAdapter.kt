/*
 * Starts logcat, filtered to the tags, in a child coroutine and publishes a LogCollector for that
 * job on the Logcat object, then waits. execute returns an empty string only after the job is
 * cancelled or logcat ends.
 */
package adb.function

import adb.collector.LogCollector
import adb.command.AdbCommand2 as AdbCommandAdapter
import adb.command.AdbExecutor
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Follows logcat for the command's tags, handing its output to the command's callback until stopCollect.
 */
class LogcatAdapter(private val logcat: Logcat) : AdbCommandAdapter() {

    override suspend fun execute(executor: AdbExecutor): String = coroutineScope {
        val job = launch {
            executor.shell("logcat -s ${logcat.tags.joinToString(" ")}", logcat.logCallback)
        }
        logcat.collector = LogCollector(job)
        job.join()
        ""
    }

    override fun toString(): String {
        return "LogcatAdapter(tags: ${logcat.tags.joinToString()})"
    }
}
