/*
 * Copies a local file into a target directory through the shell and checks the result by comparing
 * MD5 hashes. execute adds a trailing slash to the target, checks that the source exists, creates
 * the target directory if needed and checks free space against the source length. Only then does
 * it run cp under a timeout that grows with file size. The existence, size and hash checks use
 * local File access, while mkdir and cp go through the executor. An empty string means the hashes
 * matched; otherwise the cp output is returned.
 */
package adb.function

import adb.command.AdbCommand2 as AdbCommand
import adb.command.AdbExecutor
import app.media.FileUtils
import java.io.File
import java.io.FileNotFoundException
import kotlin.math.max
import kotlinx.coroutines.withTimeout
import log.Logger2

class CopyFileAdapter(private val sourcePath: String, private var targetPath: String, private val newFileName: String) :
    AdbCommand(), IAdbCmd {

    constructor(cmd: CopyFile) : this(cmd.sourcePath, cmd.targetPath, cmd.newFileName)

    companion object {}

    override suspend fun execute(executor: AdbExecutor): String {
        // The trailing slash is written back into the field, so toString shows the normalised path
        // after execute.
        targetPath = if (targetPath.endsWith("/")) {
            targetPath
        } else {
            "$targetPath/"
        }
        if (!exists(sourcePath)) {
            throw NoSuchFileException(File(sourcePath))
        }
        if (!exists(targetPath)) {
            if (!mkdir(executor, targetPath)) {
                throw FileNotFoundException("mkdir file fail, path: $targetPath")
            }
            Logger2.info("CopyFileAdapter", "mkdir success, path: $targetPath", null)
        }
        // A missing source would already have thrown, so its length here is real.
        if (getFreeSpace(targetPath) < getFileLength(sourcePath)) {
            throw Exception("The sd card space not enough.")
        }
        val fromFile = File(sourcePath)
        // Sizes below 1 MB count as 1 MB, and the timeout is 200 s per started 100 MB: 250 MB
        // gives (250+99)/100 = 3, so 600000 ms, and a 10 KB file gives 200000 ms.
        val fileLengthMb = max(fromFile.length(), 1024 * 1024L) / (1024 * 1024)
        // 每 100MB 允许 200 秒
        val targetTimeout = (fileLengthMb + 99) / 100 * 200 * 1000


        val newFileName = if (newFileName.isBlank()) {
            fromFile.name
        } else {
            newFileName
        }
        val targetFile = File(targetPath, newFileName)
        val shell = withTimeout(targetTimeout) {
            Logger2.info("CopyFileAdapter", "start copy cmd : timeout:${targetTimeout / 1000}s", null)
            val copyFileCmd = "cp ${shellQuote(sourcePath)} ${shellQuote(targetFile.absolutePath)}"
            executor.shell(copyFileCmd)
        }
        // The copy counts as successful only if both files hash the same, whatever cp printed.
        val isSuccess = FileUtils.pathMd5Hex(fromFile.absolutePath) ==
                FileUtils.pathMd5Hex(targetFile.absolutePath)
        Logger2.info(
            "CopyFileAdapter",
            "copy (${if (isSuccess) "success" else "fail"}):${targetFile.absolutePath}",
            null
        )
        return if (isSuccess) "" else shell
    }

    private fun shellQuote(value: String): String {
        return "'" + value.replace("'", "'\\''") + "'"
    }

    override fun toString(): String {
        return "CopyFileAdapter{" +
                "sourcePath: $sourcePath, " +
                "targetPath: $targetPath" +
                "}, " +
                "newFileName: $newFileName"
    }

}
