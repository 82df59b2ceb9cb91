/*
 * Recursively removes a path with rm -rf through the shell. A trailing slash is added first, so
 * "/mnt/sd" becomes rm -rf '/mnt/sd/'. The shell output is returned.
 */
package adb.function

import adb.command.AdbCommand2 as AdbCommand
import adb.command.AdbExecutor

class FormatSDCardAdapter(private val path: String) : AdbCommand() {
    constructor(formatSDCard: FormatSDCard) : this(formatSDCard.path)

    override suspend fun execute(executor: AdbExecutor): String {
        val safePath = if (path.endsWith("/")) {
            path
        } else {
            "$path/"
        }
        return executor.shell("rm -rf ${shellQuote(safePath)}")
    }

    private fun shellQuote(value: String): String {
        return "'" + value.replace("'", "'\\''") + "'"
    }

    override fun toString(): String {
        return "FormatSDCardAdapter(path: $path)"
    }
}
