/*
 * Supplies default file helpers to command adapters. exists, getFreeSpace and getFileLength read
 * the local filesystem. createEmptyFile and mkdir run touch or mkdir through the shell and then
 * report success by checking locally whether the path now exists. mkdir has no -p, so the parent
 * directory must already exist.
 */
package adb.function

import adb.command.AdbExecutor
import device2.AndroidUtil
import java.io.File

interface IAdbCmd {
    fun exists(path: String): Boolean {
        return File(path).exists()
    }

    fun getFreeSpace(path: String): Long {
        return AndroidUtil.getAvailableSizeCompat(path)
    }

    fun getFileLength(path: String): Long {
        return File(path).length()
    }

    suspend fun createEmptyFile(executor: AdbExecutor, path: String): Boolean {
        executor.shell("touch ${shellQuote(path)}")
        return exists(path)
    }

    suspend fun mkdir(executor: AdbExecutor, path: String): Boolean {
        executor.shell("mkdir ${shellQuote(path)}")
        return exists(path)
    }
}

private fun shellQuote(value: String): String {
    return "'" + value.replace("'", "'\\''") + "'"
}
