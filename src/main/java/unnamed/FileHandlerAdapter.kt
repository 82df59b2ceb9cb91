/*
 * Routes file deletes and moves to one of three lazily created file managers, chosen by path and
 * ADB state. Each call selects a manager, logs the choice, and returns false if no manager was
 * found.
 */
package unnamed

import app.fileops.FileManager
import log.Logger2

internal object FileHandlerAdapter {

    @JvmField
    val primaryStorage = lazy(PrimaryStorageInitializer)

    @JvmField
    val secondaryStorage = lazy(SecondaryStorageInitializer)

    @JvmField
    val emulatedStorage = lazy(EmulatedStorageInitializer)


    fun deleteFile(path: String): Boolean {
        val fileHandler = selectStorage(path)
        Logger2.log("FileHandlerAdapter", "deleteFile[$fileHandler]: $path", null)
        return fileHandler?.deleteFile(path) ?: false
    }

    fun getSecondaryStorage() = secondaryStorage.value

    fun getPrimaryStorage() = primaryStorage.value

    /**
     * Every path must start with the primary shared storage (/storage/emulated/0) to use emulated storage; otherwise the first
     * ADB-enabled manager wins, primary before secondary, or null.
     */
    fun selectStorage(vararg paths: String): FileManager? {
        // With no paths, all() is true, so emulated storage is chosen. Otherwise, testing
        // isAdbEnabled creates the primary manager, and the secondary manager is created only when
        // the primary reports false.
        return if (paths.all { it.startsWith(device2.SdCardInfo.getDefault().path) }) {
            getEmulatedStorage()
        } else if (getPrimaryStorage().isAdbEnabled()) {
            getPrimaryStorage()
        } else if (getSecondaryStorage().isAdbEnabled()) {
            getSecondaryStorage()
        } else {
            null
        }
    }

    fun getEmulatedStorage() = emulatedStorage.value

    @Throws(InterruptedException::class)
    fun renameTo(srcPath: String, dstPath: String, overwrite: Boolean): Boolean {
        val fileHandler = selectStorage(srcPath, dstPath)
        Logger2.log("FileHandlerAdapter", "renameTo[$fileHandler]: $srcPath - $overwrite > $dstPath", null)
        // False when no manager qualifies; otherwise the result of the manager's moveFile, with
        // overwrite passed through.
        return fileHandler?.moveFile(srcPath, dstPath, overwrite) ?: false
    }
}
