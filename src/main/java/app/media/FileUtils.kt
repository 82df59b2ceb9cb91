/*
 * Resolves and lazily creates the app's working directories under the external files dir and the
 * internal files dir, marking each with a .nomedia file, and offers path helpers for creating,
 * deleting, sizing, zipping, MD5-hashing and saving bitmaps. The directory properties build on one
 * another, so the first read of a deep one such as mp4RepairDir also creates cacheDir under
 * workDir. createDir and createNoMediaFile build every lazily created subdirectory. computeMd5
 * feeds bytesToHex for the hash helpers, and zipFolder drives the recursive addFolderToZip.
 * Several helpers swallow errors and return a fallback value instead of throwing.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size
import app.core.AppContextHolder
import device2.AndroidUtil
import io.reactivex.Observable
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.DigestInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@Suppress("MemberVisibilityCanBePrivate")
object FileUtils {

    /**
     * Not cached: each call runs createImageDir again, which makes workDir/image with a .nomedia
     * file if it is missing and returns its absolute path.
     */
    fun getWorkImageDir(): String {
        val workDir = getWorkDir()
        return createImageDir(workDir)
    }

    fun getImgCollectDir(): String {
        return imgCollectDir
    }

    fun getInternalDir(): String {
        return internalDir
    }

    fun getLogDir(): String {
        return logDir
    }

    fun getMp4RepairDir(): String {
        return mp4RepairDir
    }

    fun getFileSize(path: String): Long {
        return AndroidUtil.getAvailableSizeCompat(path)
    }

    /**
     * Sums the lengths of regular files at any depth below path; a missing path or a folder with
     * no files gives 0, and a plain file gives its own length.
     */
    fun getDirSize(path: String): Long {
        return File(path).walkTopDown().filter { it.isFile }.map { it.length() }.sum()
    }

    fun getIllegalVideoSplitDir(): String {
        return illegalVideoSplitDir
    }

    /**
     * Returns the hidden cacheDir/.video directory, not the workDir/video one that getWorkVideoDir
     * returns.
     */
    fun getVideoDir(): String {
        return videoDir
    }

    fun getWorkVideoDir(): String {
        val workDir = getWorkDir()
        return createVideoDir(workDir)
    }

    /**
     * Creates one "video" directory, with a .nomedia file, under the base dir of each available
     * volume from listFilePaths, and keeps that order in the result.
     */
    fun createVideoDirs(): List<String> {
        val result = arrayListOf<String>()
        listFilePaths().forEach { path ->
            result.add(createVideoDir(path))
        }
        return result
    }

    @get:JvmName("workDirValue") private val workDir: String by lazy {
        val external = AppContextHolder.getContext()
        val path = external.getExternalFilesDir(null)!!.absolutePath
        path
    }

    fun getWorkDir(): String {
        return workDir
    }

    /**
     * Volumes that report themselves unavailable are skipped, so the list can be empty.
     */
    fun listFilePaths(): List<String> {
        val result = arrayListOf<String>()
        AndroidUtil.getStorageInfo(AppContextHolder.getContext()).forEach {
            if (it.isAvailable()) {
                result.add(it.getBaseDir())
            }
        }
        return result
    }

    fun isVideoFile(path: String): Boolean {
        return MediaHelper.isValidVideo(path)
    }

    /**
     * Always writes JPEG, whatever extension path has, with quality in 0–100. Returns true only
     * when compress succeeds; any exception is swallowed and gives false. By default the bitmap is
     * recycled afterwards, so callers must not draw it again unless they pass autoRecycle = false.
     */
    fun saveBitmap(bitmap: Bitmap, path: String, quality: Int = 100, autoRecycle: Boolean = true): Boolean {
        val file = File(path)
        // createFile also builds missing parent dirs; an existing file is kept here and then
        // truncated by FileOutputStream.
        if (!file.exists()) {
            FileUtils.createFile(path)
        }
        var ok = false
        var outputStream: FileOutputStream? = null

        try {
            outputStream = FileOutputStream(file)
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        } catch (e: Exception) {
        } finally {
            // Recycling runs on success and failure alike.
            runCatching {
                if (autoRecycle && !bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }
            try {
                outputStream?.flush()
                outputStream?.close()
            } catch (e: Exception) {
            }
        }
        return ok
    }


    /**
     * Writes each child of folder as an entry named relative to the zip root and recurses into
     * subdirectories. Example: a folder holding a/b.txt, with parentFolder "", gives the entries
     * "a/" and then "a/b.txt"; File.separator is '/' on Android, which matches zip naming. Each
     * putNextEntry closes the previous entry, so later writes go to the new one. If listFiles
     * returns null, nothing is added.
     */
    @Throws(IOException::class)
    fun addFolderToZip(zipOut: ZipOutputStream, folder: File, parentFolder: String) {
        val buffer = ByteArray(2048)
        val files = folder.listFiles()

        files?.forEach { file ->
            if (file.isDirectory) {
                // 如果是子文件夹，递归调用并传递相对路径（避免绝对路径）
                val folderPath = if (parentFolder == "") file.name else "$parentFolder${File.separator}${file.name}"
                // The trailing separator marks the entry as a directory in the archive, so empty
                // subfolders are kept.
                val zipEntry = ZipEntry("$folderPath${File.separator}")
                zipEntry.time = file.lastModified()
                zipEntry.isDirectory
                zipEntry.size = file.length()
                zipOut.putNextEntry(zipEntry)
                addFolderToZip(zipOut, file, folderPath)
            } else {
                FileInputStream(file).use { fis ->
                    BufferedInputStream(fis).use { bis ->
                        // 将文件路径作为 ZipEntry 的名称
                        val entryPath = if (parentFolder == "") file.name else "$parentFolder${File.separator}${file.name}"
                        val zipEntry = ZipEntry(entryPath)
                        zipEntry.time = file.lastModified()
                        zipEntry.isDirectory
                        zipEntry.size = file.length()
                        zipOut.putNextEntry(zipEntry)

                        var bytesRead: Int
                        // Copies in 2 KB chunks until end of stream; use closes the file streams,
                        // but the zip entry stays open until the next putNextEntry or until the
                        // zip stream closes.
                        while (bis.read(buffer).also { bytesRead = it } != -1) {
                            zipOut.write(buffer, 0, bytesRead)
                        }
                    }
                }
            }
        }
    }



    /**
     * Lookup tables indexed by a nibble value from 0 to 15.
     */
    private val HEX_DIGITS_UPPER =
        charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')
    private val HEX_DIGITS_LOWER =
        charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    /**
     * 字节数组转十六进制
     * @param bytes     字节数组
     * @param isUpperCase     是否大写十六进制
     * @return 16进制字符串
     */
    fun bytesToHex(bytes: ByteArray?, isUpperCase: Boolean): String {
        // Each byte becomes two characters, high nibble first, so the result is twice the array
        // length. Example: byte 0xAB is -85 as an Int; -85 shr 4 is -6, which masked with 0x0f
        // gives 10 ('A' or 'a'), and -85 and 0x0f gives 11, so the pair is "AB" or "ab". The masks
        // remove the sign extension.
        return runCatching {
            // runCatching is inline, so these returns leave bytesToHex directly with "".
            if (bytes == null) return ""

            val digits = if (isUpperCase) HEX_DIGITS_UPPER else HEX_DIGITS_LOWER
            val length = bytes.size
            if (length <= 0) return ""
            val chars = CharArray(length shl 1)
            var j = 0
            var i = 0
            while (i < length) {
                val temp: Int = bytes[i++].toInt()
                chars[j++] = digits[0x0f and (temp shr (4 and 0x0f))]
                chars[j++] = digits[0x0f and temp]
            }

            String(chars)
        }.getOrDefault("")
    }

    /**
     * Deletes only the children and keeps the folder itself; a missing path does nothing, and a
     * child that fails to delete is silently left.
     */
    fun deleteFolderContents(path: String) {
        val folder = File(path)
        if (!folder.exists()) {
            return
        }
        val files = folder.listFiles()
        if (files != null) {
            for (file: File in files) {
                deleteRecursively(file.absolutePath)
            }
        }
    }

    /**
     * 压缩文件夹
     *
     * @param folderPath 要压缩的文件夹路径
     * @param zipFilePath 压缩后的 zip 文件路径
     * @throws IOException 如果压缩过程中出现错误
     */
    @Throws(IOException::class)
    fun zipFolder(folderPath: String, zipFilePath: String) {
        val folder = File(folderPath)
        if (!folder.exists() || !folder.isDirectory) {
            throw IOException("Folder $folderPath does't exist or isn't a directory")
        }

        // 确保目标目录存在
        val zipFile = File(zipFilePath)
        // Creating the parent dirs and an empty file first turns those failures into IOExceptions
        // with clear messages; FileOutputStream then truncates any existing zip, so the archive is
        // rebuilt from scratch.
        if (!zipFile.exists()) {
            val parentDir = zipFile.parentFile
            if (parentDir != null && !parentDir.exists()) {
                val created = parentDir.mkdirs()
                if (!created) {
                    throw IOException("Zip folder ${parentDir.absolutePath} not created")
                }
            }
            val isCreated = zipFile.createNewFile()
            if (!isCreated) {
                throw IOException("Zip file $zipFilePath not created")
            }
        }

        // Passing "" as parentFolder makes entry names relative to folderPath, without the
        // folder's own name as a prefix.
        val folderToZip = File(folderPath)

        // 使用 `use` 自动管理资源关闭
        ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { zipOut ->
            addFolderToZip(zipOut, folderToZip, "")
        }
    }

    /**
     * Returns the absolute path of parentDir/dirName even when creation failed, because
     * runCatching swallows the errors. A regular file already at that name is deleted first so a
     * directory can take its place; dirName may span several levels, since mkdirs builds all of
     * them.
     */
    fun createDir(parentDir: String, dirName: String, nomedia: Boolean = false): String {
        val imageDir = File(parentDir, dirName)
        runCatching {
            if (imageDir.exists() && !imageDir.isDirectory) {
                FileUtils.deleteRecursively(imageDir.absolutePath)
            }
            if (!imageDir.exists()) {
                imageDir.mkdirs()
            }
            if (nomedia) {
                FileUtils.createNoMediaFile(imageDir.absolutePath)
            }
        }
        return imageDir.absolutePath
    }

    /**
     * Always leaves an empty file, because an existing one is deleted and recreated. Unlike
     * createDir, an IOException from createNewFile is not caught here and reaches the caller.
     */
    fun createFile(filePath: String): File {
        val file = File(filePath)
        val parentDir = file.parentFile
        if (parentDir?.exists() == false) {
            createDir("", parentDir.path)
        }
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        return file
    }

    /**
     * Marks dirPath so the media scanner skips its files; an existing marker is left alone and
     * failures are ignored.
     */
    fun createNoMediaFile(dirPath: String) {
        runCatching {
            val noMediaFile = File(dirPath, ".nomedia")
            if (!noMediaFile.exists()) {
                noMediaFile.parentFile?.mkdirs()
                noMediaFile.createNewFile()
            }
        }
    }

    /**
     * Returns thumbPath on success, or "" when no thumbnail comes back or saving fails; saveBitmap
     * writes it as JPEG at quality 100 and recycles it.
     */
    fun createVideoThumbnail(videoPath: String, thumbPath: String, maxWidth:Int = 160): String {
        val thumbnail = MediaHelper.getVideoThumbnail(videoPath, maxWidth) ?: return ""
        if (!saveBitmap(thumbnail, thumbPath)) {
            return ""
        }
        return thumbPath
    }

    /**
     * Works depth-first, removing children before their directory, because File.delete removes
     * only empty directories. Return values are ignored, so a partial failure leaves the remaining
     * entries in place.
     */
    fun deleteRecursively(path: String) {
        val root = File(path)
        if (!root.exists()) {
            return
        }
        if (root.isDirectory) {
            root.listFiles()?.forEach { availableDir ->
                deleteRecursively(availableDir.path)
            }
        }
        root.delete()
    }


    /**
     * 使用 RxJava 返回实时进度的文件复制函数。
     * @param sourceFilePath 源文件路径。
     * @param targetFileName 复制后的目标文件名。
     */
    fun copyFileWithProgress(sourceFilePath: String, targetFileName: String): Observable<Pair<String, Int>> {
        return MediaHelper.copyFileWithProgress(sourceFilePath, targetFileName)
    }

    /**
     * Divides by 1024 until the value is below 1024 or the unit is TB, then prints two decimals in
     * the default locale. Example: 1536 becomes 1.5 after one division, giving "1.50 KB"; 5 stays
     * "5.00 B"; anything past TB stays in TB, such as "2048.00 TB".
     */
    fun formatFileSize(size: Long): String {
        return runCatching {
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            var sizeValue = size.toDouble()
            var unitIndex = 0
            while (sizeValue >= 1024 && unitIndex < units.size - 1) {
                sizeValue /= 1024
                unitIndex++
            }
            "%.2f %s".format(sizeValue, units[unitIndex])
        }.getOrDefault("0B")
    }

    /**
     * Total bytes of the volume holding path; 0 for a blank path or when it can't be read.
     */
    fun getTotalSize(path: String): Long {
        return AndroidUtil.getTotalSizeCompat(path)
    }

    /**
     * Free bytes of the volume holding path; 0 for a blank path or when it can't be read.
     */
    fun getAvailableSize(path: String): Long {
        return AndroidUtil.getAvailableSizeCompat(path)
    }

    /**
     * The divisor 1024*1024*1024 = 1073741824 still fits in an Int; 2147483648 bytes gives "2.00
     * GB".
     */
    fun formatSizeInGb(size: Long):String {
        return runCatching {
            "%.2f GB".format(size.toDouble() / (1024 * 1024 * 1024))
        }.getOrDefault("0.00 GB")
    }

    fun getAdbCacheDir(): String {
        return adbCacheDir
    }

    /**
     * inJustDecodeBounds reads only the header and allocates no pixels; decodeFile returns null
     * here, and the size comes from outWidth and outHeight, which are -1 when decoding fails.
     */
    fun getImageSize(path: String): Size {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return Size(options.outWidth, options.outHeight)
    }

    fun getCacheDir(): String {
        return cacheDir
    }

    fun getCustomerServiceDir(): String {
        return customerServiceDir
    }

    /**
     * Not cached: each call makes sure parentDir/image exists with a .nomedia file; apply returns
     * the path unchanged.
     */
    fun createImageDir(parentDir: String): String {
        return createDir(parentDir, "image").apply {
            FileUtils.createNoMediaFile(this)
        }
    }

    fun createVideoDir(parentDir: String): String {
        return createDir(parentDir, "video").apply {
            FileUtils.createNoMediaFile(this)
        }
    }

    fun getDataCollectDir(): String {
        return dataCollectDir
    }



    // 计算文件MD5
    fun computeMd5(file: File?): ByteArray? {
        if (file == null) return null
        var digestInputStream: DigestInputStream? = null
        try {
            val `in` = FileInputStream(file)
            val md = MessageDigest.getInstance("MD5")
            digestInputStream = DigestInputStream(`in`, md)
            val buffer = ByteArray(256 * 1024)
            // The loop body is empty because DigestInputStream updates the digest as a side effect
            // of each read.
            @Suppress("ControlFlowWithEmptyBody") while (digestInputStream.read(buffer) > 0);
            return digestInputStream.messageDigest.digest()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                // Closing the digest stream also closes the wrapped FileInputStream.
                digestInputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }
    /**
     * Gives 32 lowercase hex characters by default, or "" when the hash can't be computed.
     */
    fun fileMd5Hex(file: File?, isUpperCase: Boolean = false): String {
        val byteArray = computeMd5(file)
        return bytesToHex(byteArray, isUpperCase)
    }
    fun pathMd5Hex(filePath: String?, isUpperCase: Boolean = false): String {
        // A null or blank path is treated like a null file and gives "".
        val file = if (filePath.isNullOrBlank()) null else File(filePath)
        val byteArray = computeMd5(file)
        return bytesToHex(byteArray, isUpperCase)
    }

    /**
     * The lazy directories from here on are created on first read and then cached for the process;
     * if one is deleted later, the cached path is still returned and is not recreated. logDir is
     * filesDir/log.
     */
    @get:JvmName("logDirValue") private val logDir: String by lazy {
        // 使用内部存储，保证目录存在并获取路径
        val internalDir = getInternalDir()
        val logDir = createDir(internalDir, "log")
        logDir.apply {
            FileUtils.createNoMediaFile(this)
        }
    }

    @get:JvmName("internalDirValue") private val internalDir: String by lazy {
        val external = AppContextHolder.getContext()
        val path = external.filesDir.absolutePath
        path
    }


    /**
     * cacheDir is workDir/cache; several directories below nest inside it, so the first read of
     * any of them creates it first.
     */
    @get:JvmName("cacheDirValue") private val cacheDir: String by lazy {
        val workDir = getWorkDir()
        val cacheDir = createDir(workDir, "cache")
        cacheDir.apply {
            FileUtils.createNoMediaFile(this)
        }
    }

    @get:JvmName("mp4RepairDirValue") private val mp4RepairDir: String by lazy {
        val cacheDir = getCacheDir()
        val mp4RepairDir = createDir(cacheDir, "mp4repaire")
        mp4RepairDir.apply {
            FileUtils.createNoMediaFile(this)
        }
    }

    @get:JvmName("illegalVideoSplitDirValue") private val illegalVideoSplitDir: String by lazy {
        val cacheDir = getCacheDir()
        val illegalVideoSplitDir = createDir(cacheDir, "illegalvideo_split")
        illegalVideoSplitDir.apply {
            FileUtils.createNoMediaFile(this)
        }
    }


    private val trimmerDir: String by lazy {
        val cacheDir = getCacheDir()
        val trimmerDir = createDir(cacheDir, "trimmer")
        trimmerDir.apply {
            FileUtils.createNoMediaFile(this)
        }
    }

    @get:JvmName("videoDirValue") private val videoDir: String by lazy {
        val cacheDir = getCacheDir()
        val videoDir = createDir(cacheDir, ".video")
        videoDir.apply {
            FileUtils.createNoMediaFile(this)
        }
    }

    private val imgDir: String by lazy {
        val cacheDir = getCacheDir()
        val imageDir = createDir(cacheDir, ".img")
        imageDir.apply {
            FileUtils.createNoMediaFile(this)
        }
    }

    private val baiduNaviDir: String by lazy {
        val cacheDir = getCacheDir()
        val naviDir = createDir(cacheDir, "baiduNavi")
        naviDir.apply {
            FileUtils.createNoMediaFile(this)
        }
    }

    /**
     * mkdirs in createDir builds both levels, escort and dataCollect, under filesDir.
     */
    @get:JvmName("dataCollectDirValue") private val dataCollectDir: String by lazy {
        val internalDir = getInternalDir()
        val dataCollectDir = createDir(internalDir, "escort/dataCollect")
        dataCollectDir.apply {
            FileUtils.createNoMediaFile(this)
        }
    }

    /**
     * Nested in dataCollectDir, so the first read also creates that directory.
     */
    @get:JvmName("imgCollectDirValue") private val imgCollectDir: String by lazy {
        val dataCollectDir = getDataCollectDir()
        val customerServiceDir = createDir(dataCollectDir, "img_collect")
        customerServiceDir.apply {
            FileUtils.createNoMediaFile(this)
        }
    }

    @get:JvmName("customerServiceDirValue") private val customerServiceDir: String by lazy {
        val cacheDir = getCacheDir()
        val customerServiceDir = createDir(cacheDir, "customer_service")
        customerServiceDir.apply {
            FileUtils.createNoMediaFile(this)
        }
    }

    @get:JvmName("adbCacheDirValue") private val adbCacheDir: String by lazy {
        val cacheDir = getCacheDir()
        val adbCacheDir = createDir(cacheDir, "adb_cache")
        adbCacheDir.apply {
            FileUtils.createNoMediaFile(this)
        }
    }

    /**
     * Drops the directory part and strips only the last extension: "clip.mp4" gives "clip" and
     * "a.tar.gz" gives "a.tar", while ".nomedia" gives "" because its only dot is at index 0.
     */
    fun getFileNameWithoutExtension(path: String?): String {
        if (path == null) {
            return ""
        }
        val file = File(path)
        var fileName = file.name
        if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."))
        }
        return fileName
    }

    /**
     * The folder that feedback log collection gathers the process, daemon and main logs into
     * (FeedbackViewModel sets it before copying and resets it afterwards).
     */
    var logDirPath: String = ""

    /**
     * Returns cacheDir/.img and creates it on the first call.
     */
    fun getPhotoDir(): String {
        return imgDir
    }

    /** The absolute, normalized form of a path, so two spellings of one file compare equal. */
    fun normalizePath(path: String): String = File(path).absoluteFile.normalize().path

    /**
     * Gives false both for a path that doesn't exist and for one without write access.
     */
    fun isWritable(path: String): Boolean = File(path).canWrite()

    /** Has the media scanner index a new or changed file. */
    fun scanFile(path: String) {
        android.media.MediaScannerConnection.scanFile(AppContextHolder.getContext(), arrayOf(path), null, null)
    }
}
