/*
 * Forwards each FileManager call to ProcessFileManager and returns its result unchanged. Here
 * isAdbEnabled reports ProcessFileManager.isBinderAlive rather than any ADB setting.
 */
package app.fileops

import app.backlight.ProcessFileManager

class DelegatingFileManager : FileManager {
    override fun moveFile(srcPath: String, dstPath: String, overwrite: Boolean): Boolean {
        return ProcessFileManager.renameFile(srcPath, dstPath, overwrite)
    }

    override fun deleteFile(path: String): Boolean {
        return ProcessFileManager.deleteFile(path)
    }

    fun isAdbEnabled(): Boolean {
        return ProcessFileManager.isBinderAlive()
    }
}
