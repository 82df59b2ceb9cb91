/*
 * Runs chmod 777 on a path, recursive when the path is a local directory. The local check and the
 * shell call together must finish within 1000 ms, or withTimeout raises
 * TimeoutCancellationException.
 */
package adb.function

import adb.command.AdbCommand2 as AdbCommand
import adb.command.AdbExecutor
import java.io.File
import kotlinx.coroutines.withTimeout

class GrantedFilePermissionAdapter(val path: String) : AdbCommand() {
    constructor(info: GrantedFilePermission) : this(
        info.path
    )

    override suspend fun execute(executor: AdbExecutor): String {
        return withTimeout(1000) {
            val isDirectory = File(path).isDirectory
            val quotedPath = shellQuote(path)
            executor.shell(if (isDirectory) "chmod -R 777 $quotedPath" else "chmod 777 $quotedPath")
        }
    }

    private fun shellQuote(value: String): String {
        return "'" + value.replace("'", "'\\''") + "'"
    }

    override fun toString(): String {
        return "GrantedFilePermissionAdapter(path: $path)"
    }

}
