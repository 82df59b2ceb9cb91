/*
 * Creates a parent directory and then the directory itself through the executor when they are
 * missing, then optionally an empty .nomedia file inside. The secondary constructor copies the
 * fields of an InitStorageSpace value. A failed creation throws FileNotFoundException, and every
 * other path returns an empty string.
 */
package adb.function

import adb.command.AdbCommand2 as AdbCommandAdapter
import adb.command.AdbExecutor
import java.io.File
import java.io.FileNotFoundException
import log.Logger2

class InitStorageSpaceAdapter(val dirPath: String, val createNoMediaFile: Boolean) : AdbCommandAdapter(),
    IAdbCmd {

    constructor(info: InitStorageSpace) : this(info.dirPath, info.createNoMediaFile)

    private val logTag = "InitStorageSpaceAdapter"

    override suspend fun execute(executor: AdbExecutor): String {
        // A path without a parent, such as a bare "data", returns early and creates nothing.
        val parentPath = File(dirPath).parentFile?.absolutePath ?: return ""
        if (!exists(parentPath)) {
            if (!mkdir(executor, parentPath)) {
                throw FileNotFoundException("mkdir file fail, path: $parentPath")
            }
            Logger2.d(logTag, "mkdir success, path: $parentPath", null)
        }

        if (!exists(dirPath)) {
            if (!mkdir(executor, dirPath)) {
                throw FileNotFoundException("mkdir file fail, path: $dirPath")
            }
            Logger2.d(logTag, "mkdir success, path: $dirPath", null)
        }

        val noMediaPath = "$dirPath/.nomedia"
        // The .nomedia step is skipped when the flag is false or the file already exists.
        if (!createNoMediaFile) {
            return ""
        }

        if (exists(noMediaPath)) {
            return ""
        }

        if (!createEmptyFile(executor, noMediaPath)) {
            throw FileNotFoundException("mkdir file fail, path: ${noMediaPath}")
        }
        Logger2.d(logTag, "touch success, path: $noMediaPath", null)

        return ""
    }

}
