/*
 * Chooses storage directories for sentry video clips and keeps them within space limits by
 * deleting the oldest clips first. createFilePath runs cycleAll, then findAvailablePath, then
 * builds a name in the first candidate directory that has room. insertFile later moves a finished
 * recording into a directory chosen the same way and makes its thumbnail. Every scan goes through
 * listEntries, which also deletes any file in a scanned directory that is neither a prefixed .mp4
 * nor .nomedia. migrateVideos moves prefixed files from the SD card's video folder into its sentry
 * folder.
 */
package sentry2

import android.content.Context
import android.os.Build
import app.agent.MediaFileAgent
import app.constant.MediaType
import app.media.FileUtils
import app.media.model.EventList
import app.media2.SentryFile
import app.shell.ShellUtil
import app.storage.ProcessContext
import app.storage.StoragePaths
import device2.SdCardInfo
import log.Logger2
import sentry.SentryConfig
import vehicle.settings.ProcessConfig
import java.io.File

object SentryStorageHelper {

    private const val TAG = "SentryStorageHelper"

    /**
     * 200 MiB (209,715,200 bytes) is reserved when no clip with a positive length exists to size
     * the reservation from.
     */
    private const val DEFAULT_REQUIRE_SPACE = 200L * 1024 * 1024

    private val rootDir = StoragePaths.videoDir

    /**
     * The same type argument 6 is passed to MediaFileAgent.buildMediaFilePath, so files built
     * there carry this prefix and pass isSentryFile.
     */
    private val filePrefix = MediaType.prefixOf(6) + "_"

    fun getThumbnailDir() = StoragePaths.getVideoSuffixDir()


    fun isSentryFile(file: File): Boolean {
        return file.name.startsWith(filePrefix)
    }


    /**
     * 创建视频文件路径
     */
    fun createFilePath(
        enableSDCard: Boolean,
        event: EventList
    ): String? {
        // Pruning runs before the search, so the reserved-space and configured-limit rules already
        // hold when free space is measured.
        cycleAll()
        val availablePath = findAvailablePath(enableSDCard) ?: return null
        return MediaFileAgent.buildMediaFilePath(availablePath, 6, System.currentTimeMillis(), null, event.toStorageString())
    }


    /**
     * 查找可用存储文件夹
     * @param enableSDCard 是否启用SD卡
     * 策略：
     * 1. 优先使用外接SD卡，如果可用的话，外接SD卡剩余空间必须不小于所需空间
     * 2. 存储空间不足时，逐个删除按创建时间排序后的第一个（最旧的）文件
     */
    fun findAvailablePath(enableSDCard: Boolean): String? {
        val paths = getCandidatePaths(ProcessContext.context, enableSDCard)
        if (paths.isEmpty()) {
            Logger2.warn(TAG, "paths is empty", null)
            return null
        }

        // Clips from all candidate directories go into one list sorted by ascending bTime, so
        // deletion does not favour one directory.
        val entries = paths.map { listEntries(File(it)) }.flatten().sortedWith(entryComparatorFirst).toMutableList()
        /**
         * 多预留一个文件的空间
         */
        var requireSpace = entries.maxOfOrNull { it.len } ?: 0L
        if (requireSpace <= 0L) {
            requireSpace = DEFAULT_REQUIRE_SPACE
        } else {
            requireSpace *= 2
        }

        // Paths are tried in candidate order, so the SD card comes before rootDir. If none fits,
        // one entry is deleted and all paths are re-checked. Entries are sorted by ascending
        // birthTime, so the oldest clip goes first.
        while (true) {
            for (path in paths) {
                val freeSpace = getFreeSpace(path)
                if (freeSpace >= requireSpace) {
                    Logger2.info(TAG, "find path: $path($requireSpace/$freeSpace)", null)
                    return path
                }
            }
            // Once every listed clip has been deleted and no path fits, the loop ends and the
            // method logs each path's space and returns null.
            val lastEntry = entries.removeFirstOrNull() ?: break
            deleteEntry(lastEntry)
        }
        Logger2.warn(TAG, "file cleared, ${paths.map { Pair(it, getFreeSpace(it)) }.joinToString(", ", transform = pairFormatter)}", null)
        return null
    }

    /**
     * 获取文件夹的可用存储空间, 单位: 字节
     */
    private fun getFreeSpace(path: String): Long {
        // Under rootDir the reserved size is subtracted, so the result can be negative: 1024 MiB
        // reported with 500 MiB reserved gives 524 MiB.
        return if (path.startsWith(rootDir)) {
            FileUtils.getFileSize(path) - ProcessConfig.reservedStorageSize
        } else {
            FileUtils.getFileSize(path)
        }
    }

    private val pairFormatter: (Pair<String, Long>) -> CharSequence = { "${it.first}(${it.second})" }

    /**
     * 查找候选存储文件夹
     */
    fun getCandidatePaths(context: Context, enableSDCard: Boolean): MutableList<String> {
        val paths = mutableListOf<String>()
        if (enableSDCard) {
            val sdCardInfo: SdCardInfo? = ProcessConfig.selectedStorageObject
            if (sdCardInfo != null && sdCardInfo != SdCardInfo.getDefault()) {
                val configPath = sdCardInfo.resolveBaseDir(context)
                if (File(configPath).exists() && !configPath.contains("dev/null")) {
                    paths += "$configPath/sentry"
                } else {
                    val configFilePath = File(configPath, "sentry")
                    Logger2.info(TAG, "${configFilePath.absolutePath} isExists(${configFilePath.exists()})", null)
                    kotlin.runCatching {
                        configFilePath.mkdirs()
                    }.onFailure {
                        Logger2.warn(TAG, "create dir failed(${configFilePath.absolutePath})", it)
                    }
                    if (configFilePath.exists()) {
                        Logger2.info(TAG, "create dir success(${configFilePath.absolutePath})", null)
                        paths += configFilePath.absolutePath
                    } else {
                        Logger2.warn(TAG, "configPath(${configFilePath.absolutePath}) is not valid,ignore", null)
                    }
                }
            }
        }

        paths += rootDir
        return paths
    }


    /**
     * Anything that is not a prefixed .mp4 is deleted recursively, apart from .nomedia. Listing a
     * directory therefore also cleans it.
     */
    private fun sentryFileMapper(file: File): SentryFile? {
        if (file.name.startsWith(filePrefix) && file.name.endsWith(".mp4")) {
            return SentryFile.fromFile(file)
        }
        if (!".nomedia".equals(file.name)) {
            FileUtils.deleteRecursively(file.absolutePath)
            Logger2.warn(TAG, "find invalid file(${file.name}) and delete", null)
        }
        return null
    }


    fun listEntries(dir: File): List<SentryFile> {
        // A null result from listFiles, for a missing path or one that is not a directory, becomes
        // an empty list.
        return dir.listFiles()?.asSequence()?.mapNotNull(::sentryFileMapper)?.toList()?.sortedWith(entryComparatorSecond) ?: emptyList()
    }

    fun deleteEntry(entry: SentryFile) {
        val file = File(entry.path)
        // The length is read before deletion, because it can no longer be read once the file is
        // gone; a failed delete is only logged.
        val fileLen = file.length()
        if (!file.delete()) {
            Logger2.warn(TAG, "file(${entry.path}) delete failed", null)
        } else {
            Logger2.info(TAG, "file(${entry.path}) delete success($fileLen)", null)
        }
    }

    /**
     * Missing files are ignored and zero-length files are deleted. Otherwise the recording is
     * moved to a directory with room and renamed with its start and end times and events.
     */
    fun insertFile(startTs: Long, endTs: Long, filePath: String) {
        val file = File(filePath)
        if (!file.exists()) {
            Logger2.warn(TAG, "file not exits($startTs-$endTs),return", null)
            return
        }
        if (file.length() == 0L) {
            Logger2.warn(TAG, "file len is 0 , delete it", null)
            file.delete()
            return
        }

        // The events token is the first underscore-separated part of the prefix-stripped name that
        // EventList.isFormatted accepts, and is empty if no part matches.
        val events: String = FileUtils.getFileNameWithoutExtension(filePath)
            .replace(MediaType.prefixOf(6), "")
            .split("_")
            .firstOrNull {
                EventList.isFormatted(it)
            } ?: ""

        // The target directory is searched with the SD card allowed, which may delete older clips;
        // if nothing fits, the file stays in its own directory.
        val pendingSentryPath = findAvailablePath(true) ?: file.parentFile?.absolutePath
        if (pendingSentryPath == null) {
            Logger2.warn(TAG, "final path is null(${file.parentFile})", null)
            return
        }
        val pendingSentryFile: File = MediaFileAgent.buildMediaFilePath(pendingSentryPath, 6, startTs, endTs, events).let(::File)
        // Within one directory the file is renamed. Across directories it is copied with
        // overwrite, and the source is deleted only when both MD5 hashes match. On a mismatch the
        // copy is deleted and the original is kept.
        val finalVideoFile = if (file.parentFile == pendingSentryFile.parentFile) {
            file.renameTo(pendingSentryFile)
            pendingSentryFile
        } else {
            file.copyTo(pendingSentryFile, true)
            if (FileUtils.fileMd5Hex(file) == FileUtils.fileMd5Hex(pendingSentryFile)) {
                file.delete()
                pendingSentryFile
            } else {
                pendingSentryFile.delete()
                file
            }
        }

        // The thumbnail is created in getThumbnailDir, with a name derived from the final video
        // path.
        val thumbnailFile = File(getThumbnailDir(), MediaFileAgent.buildThumbnailName(finalVideoFile.absolutePath))
        val thumbnailPath = FileUtils.createVideoThumbnail(finalVideoFile.absolutePath, thumbnailFile.absolutePath)


        // On Android 12 (API 31, S) and later, chmod 777 runs through the shell on the thumbnail.
        // It also runs on the video when the video lies under the default SD card path. A negative
        // status is logged, and exceptions are caught and logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            kotlin.runCatching {
                if (finalVideoFile.absolutePath.startsWith(SdCardInfo.getDefault().path)) {
                    val reuslt = ShellUtil.exec3("chmod 777 ${finalVideoFile.absolutePath}")
                    if (reuslt.status < 0) {
                        Logger2.warn(TAG, "refresh video file permission failed:$reuslt", null)
                    }
                }

                val reuslt = ShellUtil.exec3("chmod 777 $thumbnailPath")
                if (reuslt.status < 0) {
                    Logger2.warn(TAG, "refresh video file permission failed:$reuslt", null)
                }
            }.onFailure {
                Logger2.warn(TAG, "refresh permission failed", it)
            }
        }

        Logger2.info(TAG, "insert file:${file.absolutePath} to ${finalVideoFile.absolutePath}", null)
    }


    /**
     * All three comparators order by ascending bTime, so the first entry in any sorted list is the
     * oldest clip.
     */
    private val entryComparatorFirst: Comparator<SentryFile> = Comparator<SentryFile> {
            o1, o2 ->
        return@Comparator compareValues(o1.bTime, o2.bTime)
    }

    private val entryComparatorSecond: Comparator<SentryFile> = Comparator<SentryFile> {
            o1, o2 ->
        return@Comparator compareValues(o1.bTime, o2.bTime)
    }

    private val entryComparatorThird: Comparator<SentryFile> = Comparator<SentryFile> {
            o1, o2 ->
        return@Comparator compareValues(o1.bTime, o2.bTime)
    }

    /**
     * The method returns early if no storage is selected, if the base directory is missing or
     * under dev/null, or if base/video holds no prefixed files. The default storage object is not
     * excluded here. Only successful renames are counted.
     */
    fun migrateVideos() {
        val start = System.currentTimeMillis()
        val sdCardInfo = ProcessConfig.selectedStorageObject ?: return
        val configPath = sdCardInfo.resolveBaseDir(ProcessContext.context)
        if (!File(configPath).exists() || configPath.contains("dev/null")) {
            return
        }
        val videoDir = File(configPath, "video")
        val storageFiles = videoDir.listFiles { file -> isSentryFile(file) }
        if (storageFiles.isNullOrEmpty()) {
            return
        }
        Logger2.info(TAG, "found sentry video at video dir,start migrate", null)
        val sentryDir = File(configPath, "sentry")
        if (!sentryDir.exists()) {
            sentryDir.mkdirs()
        }
        if (!sentryDir.exists()) {
            Logger2.warn(TAG, "sentry dir not exist", null)
            return
        }
        var count = 0
        for (storageFile in storageFiles) {
            if (storageFile.renameTo(File(sentryDir, storageFile.name))) {
                count++
            }
        }
        val cost = System.currentTimeMillis() - start
        Logger2.info(TAG, "migrate sentry video success($count/${storageFiles.size}), cost($cost ms)", null)
    }


    /**
     * Clips in all candidate directories, with the SD card allowed, are counted against
     * SentryConfig.storageLimit. The oldest clips are deleted until usage plus the reservation
     * drops below the limit. For example, with a 10240 MiB limit, 9728 MiB used and a 300 MiB
     * largest clip, 9728 + 600 ≥ 10240, so the oldest clip goes. If it is 300 MiB, 9428 + 600 =
     * 10028 < 10240 and the loop stops.
     */
    fun cycleConfig() {
        val entries = getCandidatePaths(ProcessContext.context, true).map { SentryStorageHelper.listEntries(File(it)) }.flatten().sortedWith(entryComparatorThird).toMutableList()
        /**
         * 多预留一个文件的空间
         */
        val requireSpace = (entries.maxOfOrNull { it.len } ?: 0L).let {
            if (it <= 0L) {
                DEFAULT_REQUIRE_SPACE
            } else {
                it * 2
            }
        }
        val storageLimit = SentryConfig.storageLimit
        var currentUsage = entries.sumOf { it.len }
        while (currentUsage + requireSpace >= storageLimit) {
            val lastEntry = entries.removeFirstOrNull() ?: run {
                Logger2.warn(TAG, "cycleConfig failed($currentUsage/$storageLimit)", null)
                return
            }
            SentryStorageHelper.deleteEntry(lastEntry)
            currentUsage -= lastEntry.len
        }
        Logger2.info(TAG, "cycleConfig success($currentUsage/$storageLimit)", null)
    }


    /**
     * Only rootDir is checked. Oldest clips are deleted until the free space left after the
     * reservation is no longer negative, and the space is measured again after each deletion.
     */
    fun cycleInternal() {
        val entries = SentryStorageHelper.listEntries(File(rootDir)).toMutableList()
        val reservedStorage = ProcessConfig.reservedStorageSize
        // 扣除预留空间后剩余空间为负时，逐个删除文件
        var freeSpace = getFreeSpace(rootDir)
        while (freeSpace < 0L) {
            val lastEntry = entries.removeFirstOrNull() ?: run {
                Logger2.warn(TAG, "cycleInternal failed ($freeSpace/$reservedStorage)", null)
                return
            }
            deleteEntry(lastEntry)
            freeSpace = SentryStorageHelper.getFreeSpace(rootDir)
        }
        Logger2.info(TAG, "cycleInternal success($freeSpace/$reservedStorage)", null)
    }


    /**
     * The internal reservation is enforced first, and then the configured limit across all
     * candidate directories.
     */
    fun cycleAll() {
        cycleInternal()
        cycleConfig()
    }


}
