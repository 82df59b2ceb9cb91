/*
 * Moves and deletes files by sending commands through AdbHelper, blocking the calling thread with
 * runBlocking until each command sequence finishes. Both operations first wait for a connection if
 * none exists, then run their commands, then call disconnectIfIdle. A move copies the file,
 * compares MD5 hashes of source and copy, and deletes the source only when they match. Any
 * Throwable inside the block becomes a false result. isAdbEnabled combines a stored approval flag
 * with a global setting and a system property.
 */
package app.fileops

import adb.function.CopyFile
import adb.function.DeleteFile
import app.adb.AdbHelper
import app.config.AppConfig
import app.core.AppContextHolder
import app.media.FileUtils
import java.io.File
import kotlinx.coroutines.runBlocking

class AdbFileManager : FileManager {
    @Throws(InterruptedException::class)
    override fun moveFile(srcPath: String, dstPath: String, overwrite: Boolean): Boolean {
        val srcFile = File(srcPath)
        val dstFile = File(dstPath)
        if (!srcFile.exists()) return false
        // A move onto the same absolute path is reported as success without any ADB work.
        if (dstFile.absolutePath == srcFile.absolutePath) return true
        if (!overwrite && dstFile.exists()) return false

        return runBlocking {
            try {
                if (!AdbHelper.isConnected())
                    AdbHelper.waitForConnection()
                if (overwrite && dstFile.exists())
                    AdbHelper.runCmd(DeleteFile(dstFile.absolutePath))
                // The `!!` throws when the destination has no parent directory, and the catch
                // below turns that into false.
                AdbHelper.runCmd(CopyFile(srcPath, dstFile.parentFile!!.absolutePath, dstFile.name))
                // The source is only removed once the copy matches it
                val movedOk =
                    FileUtils.fileMd5Hex(srcFile) == FileUtils.fileMd5Hex(dstFile)
                if (movedOk) AdbHelper.runCmd(DeleteFile(srcFile.absolutePath))
                // An exception in an earlier step skips this call.
                AdbHelper.disconnectIfIdle()
                movedOk
            } catch (t: Throwable) {
                false
            }
        }
    }

    override fun deleteFile(path: String): Boolean {
        if (!File(path).exists()) return true
        return runBlocking {
            try {
                if (!AdbHelper.isConnected())
                    AdbHelper.waitForConnection()
                AdbHelper.runCmd(DeleteFile(path))
                AdbHelper.disconnectIfIdle()
                // Success is judged by whether the path still exists afterwards, not by the
                // command's own result.
                !File(path).exists()
            } catch (t: Throwable) {
                false
            }
        }
    }

    fun isAdbEnabled(): Boolean {
        val context = AppContextHolder.getContext()
        val lastConfig = AppConfig.isLastAdbAuthApproved
        // All three must hold: the stored approval flag, ADB_ENABLED equal to 1 (it reads -1 when
        // the setting is absent), and the property equal to "1" (it reads "0" when unset).
        return lastConfig && android.provider.Settings.Global.getInt(
            context.contentResolver,
            android.provider.Settings.Global.ADB_ENABLED,
            -1
        ) == 1 && android.os.SystemProperties.get("sys.connect.adb.wiress", "0") == "1"
    }
}
