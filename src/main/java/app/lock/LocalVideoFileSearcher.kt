/*
 * Finds recorded mp4 files in a set of directories and turns matching ones into LocalVideoFile
 * records for remote queries. Directories come from the per-call dirs argument, or else from the
 * shared resourceDirs list. That list defaults to the app video directory plus the video and
 * sentry folders of every available storage volume. findVideoFile returns one file for an exact
 * timestamp and type, and pagingSearch returns files older than a timestamp, newest first. Both
 * first parse names without reading metadata and then parse the chosen files again with durations.
 */
package app.lock

import app.media.FileUtils
import app.remote.search.RemoteSearch
import app.core.AppContextHolder
import app.storage.StoragePaths
import device2.AndroidUtil
import java.io.File
import log.Logger2

/**
 * The default directory list is built once per construction, so volumes mounted later are only
 * picked up through setResourceDirs.
 */
class LocalVideoFileSearcher(resourceDirPaths: List<String> = buildDefaultDirs()) : RemoteSearch {
    companion object {
        private const val TAG = "LocalVideoFileSearcher"

        /**
         * Uses the paths returned by FileUtils.createDir for a "video" and a "sentry" folder under
         * each storage root.
         */
        private fun buildDefaultDirs(): List<String> {
            val dirList = mutableListOf(
                StoragePaths.videoDir
            )
            val storageDirs = getStorageDirs()
            for (dir in storageDirs) {
                val videoDir = FileUtils.createDir(dir, "video")
                dirList.add(videoDir)
                val sentryDir = FileUtils.createDir(dir, "sentry")
                dirList.add(sentryDir)
            }
            return dirList
        }

        private fun getStorageDirs(): List<String> {
            val sdRootList = mutableListOf<String>()
            val context = AppContextHolder.getContext()
            val storages = AndroidUtil.getStorageInfo(context)
            for (storage in storages) {
                if (storage.isAvailable()) {
                    val sdRoot = storage.resolveBaseDir(context)
                    sdRootList.add(sdRoot)
                }
            }
            return sdRootList
        }
    }

    private val resourceDirs = mutableListOf<String>()

    init {
        Logger2.info(TAG, "init", null)
        setResourceDirs(resourceDirPaths)
    }

    /**
     * Replaces the whole list under its own lock, so a concurrent setter never leaves a mix of old
     * and new entries.
     */
    fun setResourceDirs(dirs: List<String>) {
        Logger2.info(TAG, "setResourcePath: $dirs", null)
        synchronized(resourceDirs) {
            resourceDirs.clear()
            resourceDirs.addAll(dirs)
        }
    }

    override fun findVideoFile(startTimestamp: Long, remoteMediaType: Int, dirs: List<String>?): LocalVideoFile? {
        val startTime = System.currentTimeMillis()
        // A non-null dirs argument, even an empty one, overrides resourceDirs; an empty list leads
        // to the early null return.
        val searchDirs = dirs ?: resourceDirs
        Logger2.debug(TAG, "start check: dirs[${searchDirs}], time[${startTimestamp}], type[${remoteMediaType}]", null)
        val videoFile: LocalVideoFile? = if (searchDirs.isNotEmpty()) {
            kotlin.runCatching {
                val mp4Files = listMp4Files(searchDirs)
                // The substring check is only a cheap prefilter; 123 also matches a name holding
                // 1234, so the exact timestamp is checked again below.
                val targetMp4Files: List<String> = mp4Files.filter {
                    FileUtils.getFileNameWithoutExtension(it).contains(startTimestamp.toString())
                }
                val targetList = targetMp4Files.mapNotNull { targetPath ->
                    LocalVideoFile.fromFile(File(targetPath), false)
                }
                // For the type that isIllegalType accepts, files are matched on lockStatus 1
                // instead of on the remote type. The first match is parsed again with its
                // duration, and if that fails the result is null without trying the next
                // candidate.
                targetList.firstOrNull {
                    val matchType = if (LocalVideoFile.isIllegalType(remoteMediaType)) {
                        it.lockStatus == 1
                    } else {
                        remoteMediaType == it.mediaTypeWithRemote
                    }
                    matchType && it.startTimestamp == startTimestamp
                }?.let { item ->
                    LocalVideoFile.fromFile(File(item.path), true)
                }
            }.getOrElse {
                Logger2.error(TAG, "findVideoFile error", it)
                null
            }
        } else {
            Logger2.warn(TAG, "resource dirs is empty", null)
            return null
        }
        val endTime = System.currentTimeMillis()
        Logger2.debug(TAG, "check cost: ${endTime - startTime} ms, result: $videoFile", null)
        return videoFile
    }

    override fun pagingSearch(
        startTimestamp: Long,
        remoteMediaType: Int,
        size: Int,
        dirs: List<String>?,
    ): List<LocalVideoFile> {
        val startTime = System.currentTimeMillis()
        val searchDirs = dirs ?: resourceDirs
        Logger2.debug(TAG, "start check: dirs[${searchDirs}], startTimestamp[${startTimestamp}], size[$size]", null)
        val videoFileList: List<LocalVideoFile> = if (searchDirs.isNotEmpty()) {
            val mp4Files = listMp4Files(searchDirs)
            // Maps each accepted timestamp to its index in mp4Files. When two files share a
            // timestamp, the later one in listing order wins.
            val timestampIndexMap = mutableMapOf<Long, Int>()
            val resultList = mutableListOf<LocalVideoFile>()
            kotlin.runCatching {
                mp4Files.forEachIndexed { index, path ->
                    val localVideoFile = LocalVideoFile.fromFile(File(path), false)
                    if (localVideoFile != null && remoteMediaType == localVideoFile.mediaTypeWithRemote) {
                        timestampIndexMap[localVideoFile.startTimestamp] = index
                    } else {
                        if (LocalVideoFile.isIllegalType(remoteMediaType)) {
                            if (localVideoFile != null && localVideoFile.lockStatus == 1) {
                                timestampIndexMap[localVideoFile.startTimestamp] = index
                            }
                        }
                    }
                }
                var i = 0
                var hasNext = true
                var lastItemTime = startTimestamp
                // The loop runs while the list is at most full. Once it holds size items, take(0)
                // yields an empty page and the loop stops. For example, with size 10 the first
                // page offers 20 timestamps; if 3 fail to parse, 10 of the remaining 17 are kept.
                while (resultList.size <= size) {
                    val pageTimestampList =
                        pageTimestamps(timestampIndexMap.keys.toList(), lastItemTime, size * 2)
                    val pageMp4Files = pageTimestampList.map { mp4Files[timestampIndexMap.getValue(it)] }
                    val pageResultList = pageMp4Files.mapNotNull { path ->
                        LocalVideoFile.fromFile(File(path), true)
                    }.take(size - resultList.size)
                    // A page in which every file fails to give a duration also ends the search,
                    // even if older files remain.
                    if (pageResultList.isEmpty()) {
                        hasNext = false
                    }
                    resultList.addAll(pageResultList)
                    Logger2.debug(TAG, "loop count: ${i++}", null)
                    if (!hasNext) {
                        break
                    }
                    // The next page starts strictly below the oldest item accepted so far.
                    lastItemTime = resultList.last().startTimestamp
                }
                resultList
            }.getOrElse {
                Logger2.error(TAG, "pagingSearch error", it)
                resultList
            }
        } else {
            Logger2.warn(TAG, "resource dirs is empty", null)
            return listOf()
        }
        val endTime = System.currentTimeMillis()
        val firstTimestamp = videoFileList.firstOrNull()?.startTimestamp
        val lastTimestamp = videoFileList.lastOrNull()?.startTimestamp
        val gap = "$firstTimestamp - $lastTimestamp"
        Logger2.debug(TAG, "check cost: ${endTime - startTime} ms, size: ${videoFileList.size}, gap: $gap", null)
        return videoFileList
    }

    /**
     * The filter is strict, so the starting timestamp itself is never returned. For example, keys
     * [5, 9, 3, 7] with lastItemTime 8 and pageSize 2 give [7, 5].
     */
    private fun pageTimestamps(timestampList: List<Long>, lastItemTime: Long, pageSize: Int): List<Long> {
        return timestampList.filter { it < lastItemTime }
            .sortedWith(DescendingTimestampComparator())
            .take(pageSize)
    }

    /**
     * Lists only the direct children of each directory. Missing or unreadable directories, for
     * which listFiles returns null, are skipped. The suffix test is case-sensitive and doesn't
     * require a dot.
     */
    private fun listMp4Files(dirPaths: List<String>): List<String> {
        val videoFiles = mutableListOf<File>()
        for (resourceDir in dirPaths) {
            File(resourceDir).listFiles()
                ?.also {
                    videoFiles.addAll(it)
                }
        }
        return videoFiles.map { it.absolutePath }.filter { it.endsWith("mp4") }
    }

    /**
     * Swapping the arguments to compareValues reverses natural order, so larger (newer) timestamps
     * come first and nulls sort last.
     */
    class DescendingTimestampComparator : Comparator<Long> {
        override fun compare(o1: Long?, o2: Long?): Int {
            return compareValues(o2, o1)
        }
    }
}
