/*
 * Exposes file operations (move, rename, copy, delete, existence and size checks, SD card
 * formatting) through a binder so another process can have them run here. One FileServiceBinder
 * instance is created with the service, handed to registerService at construction and returned
 * from both createBinder and onBind. The batch calls loop over the single-file calls: moveFiles
 * uses moveFile, copyFiles uses copyFileToDir, and deleteFiles uses deleteFile. When a plain
 * File.renameTo fails, moveFile falls back to the binder's renameTo. Each entry point checks for
 * null or blank arguments and turns failures into false, -1 or a partial list instead of throwing
 * back to the caller.
 */
package app.filemanager2

import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.storage.StorageManager
import android.os.storage.VolumeInfo
import process.file.FileService
import log.Logger2 as Logger
import app.media.FileUtils
import app.process.ProcessBinderSender
import app.storage.AbstractHelperService
import java.io.File

/**
 * 文件管理服务：主要用于文件的删除、复制、移动、更名等操作
 */
class ProcessFileManageService : AbstractHelperService(),
    ProcessBinderSender {
    companion object {
        /**
         * Used as the log tag, as the name passed to registerService and as serviceName.
         */
        private const val TAG = "ProcessFileManageService"
    }

    /**
     * The single binder shared by registration, createBinder and onBind, so every client reaches
     * the same object. It must stay declared above the init block, because Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    private val fileBinder = FileServiceBinder()

    init {
        // Runs once per service instance, at construction, and pairs the fixed identifier and TAG
        // with the shared binder.
        registerService("com.pelreza.escort_auto", TAG, fileBinder)
    }

    override fun createBinder(): Binder {
        return fileBinder
    }

    override val serviceName: String
        get() = TAG

    /**
     * Only delegates to the superclass. No file state needs preparing, because every binder call
     * works directly on the paths it is given.
     */
    override fun onStartup() {
        super.onStartup()

    }

    /**
     * The intent is ignored, so every bind receives the same binder.
     */
    override fun onBind(intent: Intent?): IBinder {
        return fileBinder
    }

    /**
     * Inner class so that formatStorage can reach the outer service's appContext. The methods keep
     * no mutable state between calls and work only from their arguments.
     */
    inner class FileServiceBinder : FileService.Stub() {
        /**
         * Returns the source paths for which moveFile reported true. That includes paths left in
         * place because a same-named file already existed and overwrite was false. For example,
         * [a, b] where b is missing yields [a].
         */
        override fun moveFiles(
            srcPath: List<String>?,
            dstDirPath: String?,
            overwrite: Boolean,
        ): List<String> {
            // Holds the paths moveFile reported as moved. If something throws, the catch below
            // returns whatever was gathered up to that point.
            val deleteFiles = ArrayList<String>()
            try {
                if (srcPath.isNullOrEmpty()) {
                    Logger.w(TAG, "moveFiles: srcPath is null or empty", null)
                    return deleteFiles
                }
                if (dstDirPath.isNullOrBlank()) {
                    Logger.w(TAG, "moveFiles: dstDirPath is null or blank", null)
                    return deleteFiles
                }
                for (path in srcPath) {
                    val deleted = moveFile(path, dstDirPath, overwrite)
                    if (deleted) {
                        deleteFiles.add(path)
                    }
                }
                return deleteFiles
            } catch (e: Throwable){
                Logger.e(TAG, "moveFiles: move files failed", e)
                return deleteFiles
            }
        }
        
        /**
         * Moves srcPath to the exact path dstPath. It renames in place when both share a parent
         * directory, and otherwise copies, verifies and then deletes the source.
         */
        override fun renameTo(
            srcPath: String?,
            dstPath: String?,
            overwrite: Boolean
        ): Boolean {
            if (srcPath.isNullOrBlank() || dstPath.isNullOrBlank()) {
                Logger.w(TAG, "renameTo: path is null", null)
                return false
            }
            val srcFile = File(srcPath)
            val dstFile = File(dstPath)
            if(!srcFile.exists()){
                Logger.w(TAG, "renameTo: srcFile(${srcFile.absoluteFile}) not exists", null)
                return false
            }
            // Only the path strings are compared, so two spellings of one file, such as relative
            // and absolute, continue below as different files.
            if(srcPath == dstPath){
                Logger.d(TAG, "copyTo: srcFile(${srcFile.absoluteFile}) equal with dst", null)
                return true
            }
            // moveFile's fallback always passes overwrite true, so it never stops here.
            if(dstFile.exists() && !overwrite){
                //目标文件已经存在，并且不覆盖，则直接返回成功
                Logger.w(TAG, "renameTo: dstFile(${dstFile.absoluteFile}) exists", null)
                return true
            }
            if(dstFile.exists() && overwrite){
                //目标文件已经存在，并且覆盖，则先删除目标文件
                Logger.d(TAG, "renameTo: dstFile(${dstFile.absoluteFile}) exists, overwrite", null)
                // The delete result is not checked. If the delete fails, the copy branch still
                // replaces the target because copyTo is given overwrite true.
                dstFile.delete()
            }
            return try {
                // File equality compares abstract paths, so the parent paths must be spelled
                // identically. For example, /sdcard/a.txt to /sdcard/b.txt renames, while
                // /sdcard/a.txt to /storage/x/a.txt copies.
                if(dstFile.parentFile == srcFile.parentFile){
                    srcFile.renameTo(dstFile)
                } else{
                    //在不同的父目录下，需要先复制，校验一致后删除原文件，否则删除目标文件
                    srcFile.copyTo(dstFile, true).run {
                        // MD5 hex digests of both files are compared to confirm the copy's
                        // content. On a mismatch the copy is deleted, the source is kept and the
                        // result is false.
                        val cnt1 = FileUtils.fileMd5Hex(srcFile)
                        val cnt2 = FileUtils.fileMd5Hex(dstFile)
                        val result = cnt1 == cnt2
                        if(result) srcFile.delete() else dstFile.delete()
                        result
                    }
                }
            } catch (e: Exception) {
                // Only Exception is caught here, so an Error propagates. When this is called from
                // moveFile, that Error reaches moveFile's Throwable handler.
                Logger.e(TAG, "renameTo: rename file failed", e)
                false
            }
        }

        /**
         * Returns true only when the file existed and File.delete succeeded. A missing path gives
         * false, and so does a non-empty directory, because File.delete removes only empty
         * directories.
         */
        override fun deleteFile(path: String?): Boolean {
            try {
                if (path.isNullOrBlank()) {
                    Logger.w(TAG, "deleteFile: path is null or blank", null)
                    return false
                }
                val file = File(path)
                if (!file.exists()) {
                    Logger.w(TAG, "deleteFile: file[$path] not exists", null)
                    return false
                }
                val r = file.delete()
                if (r) {
                    Logger.d(TAG, "deleteFile: file[$path] deleted", null)
                } else {
                    Logger.w(TAG, "deleteFile: file[$path] delete failed", null)
                }
                return r
            } catch (e: Throwable){
                Logger.e(TAG, "deleteFile: delete file[$path] failed", e)
                return false
            }
        }

        /**
         * Returns true only for a non-blank path naming an existing file or directory. A
         * SecurityException thrown by exists() becomes false.
         */
        override fun fileExists(path: String?): Boolean {
            try {
                if (path.isNullOrBlank()) {
                    Logger.w(TAG, "fileExists: path is null or blank", null)
                    return false
                }
                val file = File(path)
                if (!file.exists()) {
                    Logger.w(TAG, "fileExists: file[$path] not exists", null)
                    return false
                }
                return true
            } catch (e: Throwable){
                Logger.e(TAG, "fileExists: check file[$path]exists failed", e)
                return false
            }
        }

        /**
         * Returns -1 for a blank path, a missing file or any thrown error. An existing empty file
         * returns 0, so callers can tell it apart from these failures.
         */
        override fun getFileSize(path: String?): Long {
            try {
                if (path.isNullOrBlank()) {
                    Logger.w(TAG, "getFileSize: path is null or blank", null)
                    return -1
                }
                val file = File(path)
                if (!file.exists()) {
                    Logger.w(TAG, "getFileSize: file[$path] not exists", null)
                    return -1
                }
                return file.length()
            } catch (e: Throwable){
                Logger.e(TAG, "getFileSize: get file[$path] size failed", e)
                return -1
            }
        }

        /**
         * Runs deleteFile on each path in order and returns only the paths actually deleted.
         * Missing or undeletable entries are left out, not reported. For example, [a, missing, b]
         * yields [a, b].
         */
        override fun deleteFiles(paths: List<String>?): List<String> {
            val deleteFiles = ArrayList<String>()
            try {
                if (paths.isNullOrEmpty()) {
                    Logger.w(TAG, "deleteFiles: paths is null or empty", null)
                    return deleteFiles
                }
                for (path in paths) {
                    val deleted = deleteFile(path)
                    if (deleted) {
                        deleteFiles.add(path)
                    }
                }
                return deleteFiles
            } catch (e: Throwable){
                Logger.e(TAG, "deleteFiles: delete files failed", e)
                return deleteFiles
            }
        }

        /**
         * 格式化磁盘
         *
         * @return true: 格式化成功
         *         false: 格式化失败
         */
        override fun formatStorage(): Boolean {
            try {
                val sm = appContext.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                // getVolumes and format are looked up by reflection on StorageManager and invoked
                // on the system service instance.
                val storageManagerClazz = Class.forName("android.os.storage.StorageManager")
                val getVolumes = storageManagerClazz.getMethod("getVolumes").apply {
                    isAccessible = true
                }
                val volumes =getVolumes.invoke(sm) as List<VolumeInfo>
                Logger.d(TAG, "volumes: $volumes", null)
                // Picks the first public volume whose disk is an SD card. If there is none, first
                // throws NoSuchElementException, which the catch turns into false.
                val volId = volumes.first { volume ->
                    volume.type == VolumeInfo.TYPE_PUBLIC && volume.disk?.isSd == true
                }.id
                Logger.d(TAG, " volId: $volId", null)
                val format = storageManagerClazz.getMethod("format", String::class.java).apply {
                    isAccessible = true
                }
                format.invoke(sm, volId)
                // Success means only that format.invoke returned without throwing. The volume's
                // state afterwards is not checked.
                val r = true
                Logger.d(TAG, "format result: $r", null)
                return r
            } catch (e: Throwable) {
                Logger.e(TAG, "format error", e)
                return false
            }
        }

        /**
         * Requires an existing source and an existing target directory. The moved file keeps the
         * source's name inside that directory.
         */
        override fun moveFile(
            srcPath: String?,
            dstDirPath: String?,
            overwrite: Boolean,
        ): Boolean {
            try {
                if (srcPath.isNullOrBlank()) {
                    Logger.w(TAG, "moveFile: srcPath is null or blank", null)
                    return false
                }
                if (dstDirPath.isNullOrBlank()) {
                    Logger.w(TAG, "moveFile: dstDirPath is null or blank", null)
                    return false
                }
                val file = File(srcPath)
                if (!file.exists()) {
                    Logger.w(TAG, "moveFile: file[$srcPath] not exists", null)
                    return false
                }
                val dir = File(dstDirPath)
                if (!dir.exists()) {
                    Logger.w(TAG, "moveFile: dir[$dstDirPath] not exists", null)
                    return false
                }
                // The name match comes from listing the directory. If dstDirPath is not a
                // directory, listFiles returns null and this evaluates to false.
                val isFileExists = dir.listFiles()?.any { it.name == file.name } == true
                // Returns true here, unlike copyFileToDir, so moveFiles counts such a path as
                // moved even though the source stays where it was.
                if (!overwrite && isFileExists) {
                    // 目标文件夹中已存在同名文件, 无需移动
                    Logger.w(TAG, "moveFile: file[$srcPath] already exists in dir[$dstDirPath]", null)
                    return true
                }
                if (overwrite && isFileExists) {
                    // 目标文件夹中已存在同名文件, 先删除
                    Logger.d(TAG, "moveFile: file[$srcPath] already exists in dir[$dstDirPath], delete", null)
                    File(dir, file.name).delete()
                }
                // A plain rename is tried first. If it fails, for example across mount points, the
                // binder's renameTo copies the file, checks the MD5 and deletes the source.
                // Passing overwrite true is acceptable because any same-named target was already
                // handled above.
                val r = file.renameTo(File(dir, file.name)) ||
                        renameTo(file.path, File(dir, file.name).path, true)
                if (r) {
                    Logger.d(TAG, "moveFile: file[$srcPath] moved to dir[$dstDirPath]", null)
                } else {
                    Logger.w(TAG, "moveFile: file[$srcPath] move to dir[$dstDirPath] failed", null)
                }
                return r
            } catch (e: Throwable){
                Logger.e(TAG, "moveFile[$srcPath] to dir[$dstDirPath] failed", e)
                return false
            }
        }

        /**
         * Copies the source to an exact destination path. The equal-path check comes before the
         * existence check, so identical strings return true even when the source is absent.
         */
        override fun copyTo(
            srcPath: String?,
            dstPath: String?,
            overwrite: Boolean
        ): Boolean {
            if (srcPath.isNullOrBlank() || dstPath.isNullOrBlank()) {
                Logger.w(TAG, "copyTo: path is null", null)
                return false
            }
            val srcFile = File(srcPath)
            val dstFile = File(dstPath)
            if(srcPath == dstPath){
                Logger.d(TAG, "copyTo: srcFile(${srcFile.absoluteFile}) equal with dst", null)
                return true
            }
            if(!srcFile.exists()){
                Logger.w(TAG, "copyTo: srcFile(${srcFile.absoluteFile}) not exists", null)
                return false
            }
            // An existing destination with overwrite false is a failure here, whereas renameTo
            // treats the same case as success.
            if(dstFile.exists() && !overwrite){
                Logger.w(TAG, "copyTo: dstFile(${dstFile.absoluteFile}) exists", null)
                return false
            }
            if(dstFile.exists() && overwrite){
                Logger.d(TAG, "copyTo: dstFile(${dstFile.absoluteFile}) exists, overwrite", null)
                dstFile.delete()
            }
            return try {
                // copyTo is called without overwrite. If the delete above left the destination in
                // place, copyTo throws FileAlreadyExistsException, which becomes false.
                srcFile.copyTo(dstFile).exists()
            } catch (e: Exception) {
                Logger.e(TAG, "copyTo: rename file failed", e)
                false
            }
        }

        /**
         * Copies the source into dstDirPath under its own name and creates the directory tree when
         * it is missing. Returns true only if the copied file exists afterwards.
         */
        override fun copyFileToDir(
            srcPath: String?,
            dstDirPath: String?,
            overwrite: Boolean,
        ): Boolean {
            try {
                if (srcPath.isNullOrBlank()) {
                    Logger.w(TAG, "copyFile: srcPath is null or blank", null)
                    return false
                }
                if (dstDirPath.isNullOrBlank()) {
                    Logger.w(TAG, "copyFile: dstDirPath is null or blank", null)
                    return false
                }
                val file = File(srcPath)
                if (!file.exists()) {
                    Logger.w(TAG, "copyFile: file[$srcPath] not exists", null)
                    return false
                }
                val dir = File(dstDirPath)
                if (!dir.exists() && !dir.mkdirs()) {
                    // 创建目录失败
                    Logger.w(TAG, "copyFile: dir[$dstDirPath] create failed", null)
                    return false
                }
                if(!dir.exists()){
                    Logger.w(TAG, "copyFile: dir[$dstDirPath] not exists", null)
                    return false
                }
                val isFileExists = dir.listFiles()?.any { it.name == file.name } == true
                // An existing same-named file with overwrite false returns false, unlike moveFile,
                // which returns true in the same case.
                if (!overwrite && isFileExists) {
                    // 目标文件夹中已存在同名文件, 不复制
                    Logger.w(TAG, "copyFile: file[$srcPath] already exists in dir[$dstDirPath]", null)
                    return false
                }
                if (overwrite && isFileExists) {
                    // 目标文件夹中已存在同名文件, 先删除
                    Logger.d(TAG, "copyFile: file[$srcPath] already exists in dir[$dstDirPath], delete", null)
                    File(dir, file.name).delete()
                }
                // The overwrite flag is also passed to copyTo, so if the delete above failed, the
                // copy still replaces the target.
                val r = file.copyTo(File(dir, file.name), overwrite).exists()
                if (r) {
                    Logger.d(TAG, "copyFile: file[$srcPath] copied to dir[$dstDirPath]", null)
                } else {
                    Logger.w(TAG, "copyFile: file[$srcPath] copy to dir[$dstDirPath] failed", null)
                }
                return r
            } catch (e: Throwable){
                Logger.e(TAG, "copyFile: copy file failed", e)
                return false
            }
        }

        /**
         * Calls copyFileToDir for each path and returns the paths that were copied. The first call
         * creates the target directory if it is missing, and later calls find it already there.
         */
        override fun copyFiles(
            srcPath: List<String>?,
            dstDirPath: String?,
            overwrite: Boolean
        ): List<String> {
            // Holds the paths copyFileToDir reported as copied. On a throw, the catch returns what
            // was collected so far.
            val deleteFiles = ArrayList<String>()
            try {
                if (srcPath.isNullOrEmpty()) {
                    Logger.w(TAG, "copyFiles: srcPath is null or empty", null)
                    return deleteFiles
                }
                if (dstDirPath.isNullOrBlank()) {
                    Logger.w(TAG, "copyFiles: dstDirPath is null or blank", null)
                    return deleteFiles
                }
                for (path in srcPath) {
                    val deleted = copyFileToDir(path, dstDirPath, overwrite)
                    if (deleted) {
                        deleteFiles.add(path)
                    }
                }
                return deleteFiles
            } catch (e: Throwable){
                Logger.e(TAG, "copyFiles: copy files failed", e)
                return deleteFiles
            }
        }
    }
}
