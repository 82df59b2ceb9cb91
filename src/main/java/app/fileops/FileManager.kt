/*
 * Move and delete operations that each report success as a Boolean.
 */
package app.fileops

interface FileManager {
    @Throws(InterruptedException::class)
    fun moveFile(srcPath: String, dstPath: String, overwrite: Boolean): Boolean
    fun deleteFile(path: String): Boolean
}
