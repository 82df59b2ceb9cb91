/*
 * Deletes one path with rm -f through the shell, quoting it first; a missing file produces no
 * error, and the shell output is returned.
 */
package adb.function

import adb.command.AdbCommand2 as AdbCommand
import adb.command.AdbExecutor

class DeleteFileAdapter(private val path: String) : AdbCommand() {
    constructor(cmd: DeleteFile) : this(cmd.path)

    override suspend fun execute(executor: AdbExecutor): String {
        return executor.shell("rm -f ${shellQuote(path)}")
    }

    private fun shellQuote(value: String): String {
        return "'" + value.replace("'", "'\\''") + "'"
    }

    override fun toString(): String {
        return "DeleteFileAdapter(path: $path)"
    }
}
