package adb.function

import adb2.AdbCommandAdapter
import adb3.AdbExecutor
import log.Logger2

internal class ReportSystemPropertiesAdapter : AdbCommandAdapter() {
    private val logTag = "ReportSystemProperties"

    override suspend fun execute(executor: AdbExecutor): String {
        Logger2.d(logTag, "run started", null)
        // exec makes getprop replace the shell, and its raw output is returned unparsed.
        val exp = "exec getprop"
        val result = executor.shell(exp)
        Logger2.d(logTag, "run end", null)

        return result
    }
}
