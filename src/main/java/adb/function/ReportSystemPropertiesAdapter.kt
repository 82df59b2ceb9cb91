/*
 * Runs getprop through the executor's shell and returns its output unchanged, logging before and
 * after the call.
 */
package adb.function

import adb.command.AdbCommand2 as AdbCommandAdapter
import adb.command.AdbExecutor
import log.Logger2

internal class ReportSystemPropertiesAdapter : AdbCommandAdapter() {
    private val logTag = "ReportSystemProperties"

    override suspend fun execute(executor: AdbExecutor): String {
        Logger2.d(logTag, "run started", null)
        // The shell's exec replaces the shell process with getprop.
        val exp = "exec getprop"
        val result = executor.shell(exp)
        Logger2.d(logTag, "run end", null)

        return result
    }
}
