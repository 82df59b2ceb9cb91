/*
 * Manages disk space for one media type's recordings. findWritablePath tries an optional SD card
 * video directory before the internal video directory. It picks the first one with enough free
 * space; when none has enough, it deletes session records one at a time through the session DAO
 * and checks again. buildOutputPath and importFile rely on it to place new files.
 * trimInternalFiles frees internal space until free space, after the configured reserve, is no
 * longer negative. trimToStorageQuota deletes records until usage plus a reserve drops below
 * lastMaxStorage. That value starts at 0, and the quota loop only ends below it, so setMaxStorage
 * has to run before quota trimming.
 */
package app.backlight

import android.content.Context
import app.agent.MediaFileAgent
import app.constant.MediaType
import app.config.AppConfig
import app.media.FileUtils
import app.media.model.MediaEntity
import app.media.model.RecordStatus
import data.escort.AppDatabaseHolder
import device2.SdCardInfo
import java.io.File
import log.Logger2
import unnamed.FileHandlerAdapter
import vehicle.settings.ProcessConfig

class StorageManager2(private val context: Context, private val type: Int) {
    /**
     * The tag is built from the uppercased prefix of the media type, so each manager logs under
     * its own type.
     */
    private val tag: String = "${MediaType.prefixOf(type).uppercase()}-StorageManager"
    /**
     * Quota in bytes; it is changed only by setMaxStorage and read by trimToStorageQuota.
     */
    private var lastMaxStorage: Long = 0

    fun deleteMedia(media: MediaEntity): Boolean {
        // Returns false without retrying; the loops that call this ignore the result and move on
        // to the next record anyway.
        val deleteSuccess = MediaFileAgent.deleteMediaFiles(media)
        if (!deleteSuccess) {
            Logger2.warn(tag, "media($media) delete failed", null)
            return false
        }
        Logger2.info(tag, "media($media) delete success", null)
        return true
    }

    /**
     * 确定可用的视频存储目录
     *   1. 直接查找剩余空间足够的目录
     *   2. 空间不足时按时间顺序删除最早的记录，再重新查找
     */
    fun findWritablePath(enableSDCard: Boolean): String? {
        // 1. 确定是否能找到可用存储空间
        val paths = listCandidatePaths(enableSDCard)
        if (paths.isEmpty()) {
            Logger2.warn(tag, "paths is empty", null)
            return null
        }

        // 2. 最小预留空间：未配置时默认300MB，开启全景录制时翻倍
        val dao = AppDatabaseHolder.sessionDao
        val minSpaceConstant = 300 * 1024 * 1024L
        // The reserve is getEarliestTimestamp() when positive, otherwise 300 × 1024 × 1024 =
        // 314,572,800 bytes. Panoramic recording doubles it, for example to 629,145,600.
        var minReservedSpace = dao.getEarliestTimestamp().takeIf { it > 0 } ?: minSpaceConstant
        if (AppConfig.isEnableBydPanoramicRecording) {
            minReservedSpace *= 2
        }

        var lastCycleTimestamp = 0L
        // Each pass checks the paths in list order and returns the first that meets the reserve;
        // if none does, it deletes the record that findNearest returns and checks again.
        while (true) {
            for (path in paths) {
                val availableSize = getFreeSpace(path)
                if (availableSize >= minReservedSpace) {
                    Logger2.info(tag, "find path: $path($minReservedSpace/$availableSize)", null)
                    return path
                }
            }

            // 3. 找到当前空间中离[lastCycleTimestamp]最近的记录
            val record = dao.findNearest(lastCycleTimestamp)
            if (record == null) {
                break
            }
            deleteMedia(record)
            // The next lookup starts just after this record's startTime, so the scan moves forward
            // even if deleting the files failed.
            lastCycleTimestamp = record.startTime + 1
        }

        val details = paths.map { "$it(${getFreeSpace(it)})" }
        val message = "file cleared, ${details.joinToString()}"
        Logger2.warn(tag, message, null)
        return null
    }

    fun getFreeSpace(path: String): Long {
        val sdCardPrefix = SdCardInfo.getDefault().getVideoDir()
        // Only the internal video directory has ProcessConfig.reservedStorageSize taken off, so
        // its figure can be negative; other paths report raw free space.
        return if (path.startsWith(sdCardPrefix)) {
            FileUtils.getAvailableSize(path) - ProcessConfig.reservedStorageSize
        } else {
            FileUtils.getAvailableSize(path)
        }
    }

    fun listCandidatePaths(enableSDCard: Boolean): List<String> {
        val paths = mutableListOf<String>()
        val sdCardPrefix = SdCardInfo.getDefault().getVideoDir()

        if (enableSDCard) {
            val cachedSdCardPath = AppConfig.sdCardInfo
            // A cached card counts only if it differs from the default, its base directory exists
            // and it does not contain "dev/null"; it is added ahead of internal storage, so it is
            // tried first.
            if (cachedSdCardPath != null && cachedSdCardPath != SdCardInfo.getDefault()) {
                val path = cachedSdCardPath.getBaseDir()
                if (java.io.File(path).exists() && !path.contains("dev/null")) {
                    paths.add(cachedSdCardPath.getVideoDir())
                } else {
                    Logger2.warn(tag, "configPath($path) is not valid,ignore", null)
                }
            }
        }

        // 添加内部存储路径
        paths.add(sdCardPrefix)

        return paths
    }

    fun setMaxStorage(maxStorage: Long) {
        if (lastMaxStorage != maxStorage) {
            lastMaxStorage = maxStorage
            Logger2.info(tag, "update maxStorage:$maxStorage", null)
        }
    }

    /**
     * 计算视频文件输出路径
     */
    fun buildOutputPath(
        enableSDCard: Boolean = false,
        startTime: Long = System.currentTimeMillis(),
        endTime: Long? = null
    ): String? {
        // Returns null when no directory has room; the file name comes from MediaFileAgent using
        // the type and times.
        val videoDir = findWritablePath(enableSDCard) ?: return null
        return MediaFileAgent.buildMediaFilePath(
            videoDir,
            type,
            startTime,
            endTime
        )
    }

    /**
    * 清理缓存数据
    */
    fun trimToStorageQuota() {
        val maxStorage = lastMaxStorage

        val minSpaceConstant = 300 * 1024 * 1024L
        var minReservedSpace = AppDatabaseHolder.sessionDao.getEarliestTimestamp().takeIf { it > 0 } ?: minSpaceConstant
        if (AppConfig.isEnableBydPanoramicRecording) {
            minReservedSpace *= 2
        }

        // countAll is treated as bytes in use. Example: with an 8 GB quota (8,589,934,592) and a
        // 314,572,800 reserve, deletion continues while usage is at least 8,275,361,792.
        var usedBytes = AppDatabaseHolder.sessionDao.countAll()
        var lastCycleTimestamp = 0L
        while ((usedBytes + minReservedSpace) >= maxStorage) {
            val candidate = AppDatabaseHolder.sessionDao.findNearest(lastCycleTimestamp)
            if (candidate == null) {
                Logger2.warn(tag, "cycleConfig failed($usedBytes/$maxStorage)", null)
                return
            }
            deleteMedia(candidate)
            lastCycleTimestamp = candidate.startTime + 1
            usedBytes = AppDatabaseHolder.sessionDao.countAll()
        }
        Logger2.info(tag, "cycleConfig success($usedBytes/$maxStorage)", null)
    }

    fun trimInternalFiles() {
        val path = SdCardInfo.getDefault().getVideoDir()
        val maxUsedSpace = ProcessConfig.reservedStorageSize

        var availableSpace = getFreeSpace(path)
        var cycleTimestamp = 0L
        // Free space is negative here exactly when raw free space is below the reserve; findInDir
        // limits deletions to records in the internal directory.
        while (availableSpace < 0) {
            val candidate = AppDatabaseHolder.sessionDao.findInDir(path, cycleTimestamp)
            if (candidate == null) {
                Logger2.warn(tag, "cycleInternal failed ($availableSpace/$maxUsedSpace)", null)
                return
            }
            deleteMedia(candidate)
            cycleTimestamp = 1 + candidate.startTime
            availableSpace = getFreeSpace(path)
        }
        Logger2.info(tag, "cycleInternal success($availableSpace/$maxUsedSpace)", null)
    }

    fun trimAll() {
        // Internal space is freed first, then the overall quota is applied.
        trimInternalFiles()
        trimToStorageQuota()
    }

    /**
     * 将素材文件移动到视频存储目录并登记
     */
    fun importFile(
        startTime: Long,
        endTime: Long,
        sourceFilePath: String,
        mediaStatus: RecordStatus?
    ) {
        try {
            val file = File(sourceFilePath)
            if (!file.exists()) {
                // This and other exceptions are caught and logged below, so the caller never sees
                // a failure.
                throw NullPointerException("src is not exist(${file.absolutePath})")
            }
            val outputPath = buildOutputPath(true, startTime, endTime) ?: throw NullPointerException("create temp file failed")
            var outputFile = File(outputPath)

            // 源文件不在受管目录，或目标已在受管目录时，目标改为源文件所在目录下的同名文件
            if (!isManagedPath(file) || isManagedPath(outputFile)) {
                outputFile = File(file.parentFile, outputFile.name)
            }
            if (file.absolutePath == outputFile.absolutePath) {
                throw IllegalStateException("src cant equal with dst")
            }

            val renameSuccess = FileHandlerAdapter.renameTo(
                file.absolutePath,
                outputFile.absolutePath,
                true
            )
            Logger2.info(
                tag,
                "rename file ${if (renameSuccess) "success" else "fail"}($file to $outputFile)",
                null
            )

            // If the rename fails, the original file is registered where it is.
            val targetPath = if (renameSuccess) outputFile else file
            MediaFileAgent.saveMediaAsync(type, targetPath.absolutePath, mediaStatus)
        } catch (e: Exception) {
            Logger2.error(tag, "insert file failed", e)
        }
    }

    fun isManagedPath(file: File): Boolean {
        // A plain string prefix test on absolute paths against the default base directory and the
        // work directory.
        return file.absolutePath.startsWith(SdCardInfo.getDefault().getBaseDir())
                || file.absolutePath.startsWith(FileUtils.getWorkDir())
    }
}
