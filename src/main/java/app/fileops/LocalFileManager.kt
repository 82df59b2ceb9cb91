/*
 * Moves and deletes files directly with java.io.File in the calling process.
 */
package app.fileops

import java.io.File

class LocalFileManager : FileManager{
    override fun moveFile(srcPath: String, dstPath: String, overwrite: Boolean): Boolean {
        val srcFile = File(srcPath)
        val dstFile = File(dstPath)
        if (!srcFile.exists()) return false
        if (dstFile.absolutePath == srcFile.absolutePath) return true
        if (!overwrite && dstFile.exists()) return false
        // The destination is deleted before renameTo runs, so a failed rename leaves the old
        // destination already gone.
        if (overwrite && dstFile.exists()) dstFile.delete()
        return srcFile.renameTo(dstFile)
    }

    override fun deleteFile(path: String): Boolean {
        val file = File(path)
        // A path that is already missing counts as deleted.
        if(!file.exists()) return true
        return file.delete()
    }
}
