/*
 * Frees storage for loop recording by deleting media files one at a time until free space exceeds
 * a reserve. doWork first drops qualifying retry tasks of ReplaceFileWorker. It then loops: it
 * compares free space with the remaining retry size plus the reserve, deletes the media
 * findLatestMedia returns for the base directory, and removes failed-task records under the
 * default SD card path for that media's start time. SpaceCheckFilter decides which retry tasks
 * count, and FailedTaskDeleter deletes each failed record's files. Work is enqueued as unique
 * under TAG with KEEP, so a new request is ignored while one is pending or running.
 */
package com.pelreza.escort_auto.worker

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Operation
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.agent.MediaFileAgent
import app.config.AppConfig
import data.escort.AppDatabaseHolder
import device2.SdCardInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger2 as Logger

class FreeUpLoopRecordingSpaceWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    companion object {

        /**
         * This is a reserve of 400 MiB (419,430,400 bytes), used when the session query returns 0.
         */
        private const val MIN_FREE_SPACE_SIZE = 400L * 1024 * 1024

        private const val TAG = "FreeUpLoopRecordingSpaceWorker"

        /** The runs of this worker, which is enqueued as unique work under its tag. */
        fun getWorkInfoLiveData(context: Context): LiveData<List<WorkInfo>> =
            WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(TAG)

        /** Starts a free-up run unless one is already queued or running. */
        fun enqueue(context: Context): Operation = WorkManager.getInstance(context).enqueueUniqueWork(
            TAG, ExistingWorkPolicy.KEEP, OneTimeWorkRequestBuilder<FreeUpLoopRecordingSpaceWorker>().build()
        )

    }

    private val spaceCheckFilter = SpaceCheckFilter()
    private val failedTaskDeleter = FailedTaskDeleter()

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val sdCardInfo = AppConfig.sdCardInfo
        if (sdCardInfo == null) {
            return@withContext Result.failure()
        }

        val baseDir = sdCardInfo.getBaseDir()
        if (baseDir == null) {
            return@withContext Result.failure()
        }
        // The value from getEarliestTimestamp is used as the reserve that must stay free beyond
        // pending retry data; 0 is replaced by MIN_FREE_SPACE_SIZE.
        var latestCompleteFileSize = AppDatabaseHolder.sessionDao.getEarliestTimestamp()
        if (latestCompleteFileSize == 0L) latestCompleteFileSize = MIN_FREE_SPACE_SIZE
        Logger.info(TAG, "当前已下载的最大文件的大小为：$latestCompleteFileSize", null)

        Logger.info(TAG, "start while free space: $baseDir", null)

        // 取消重试任务
        val count = ReplaceFileWorker.removeCancelledTasks(applicationContext, spaceCheckFilter)
        Logger.info(TAG, "cancel retry task count: $count", null)

        var mediaFileAgent: MediaFileAgent?
        while (true) {
            mediaFileAgent = MediaFileAgent
            // A null from calculateAvailableSpace leaves the loop, and the run ends in failure
            // below.
            val freeSize = mediaFileAgent.calculateAvailableSpace() ?: break

            val retryTaskFilesLength =
                ReplaceFileWorker.calculateRemainingSize(applicationContext, spaceCheckFilter)

            Logger.info(TAG, "当前剩余空间：$freeSize, retryTaskFilesLength: $retryTaskFilesLength", null)

            // Example: reserve 400 MiB, retry size 50 MiB, free 300 MiB; 300 is not above 450, so
            // one media file is deleted and the loop checks again.
            if (freeSize > (retryTaskFilesLength + latestCompleteFileSize)) {
                Logger.info(TAG, "end while free space: $baseDir", null)
                return@withContext Result.success()
            }

            val media = mediaFileAgent.findLatestMedia(baseDir)
            Logger.info(TAG, "当前剩余空间小于文件大小，删除文件: ${media?.path}", null)
            // With nothing left to delete, the space target cannot be met, so the run fails
            // instead of looping forever.
            if (media == null) {
                Logger.info(TAG, "current remain storage size is less than new video size", null)
                return@withContext Result.failure()
            }

            mediaFileAgent.deleteMediaFiles(media)

            // 删除失败任务记录
            queryFailedTaskByOldestTimestamp(media.startTime)
        }
        Logger.info(TAG, "rom free size is 0", null)
        return@withContext Result.failure()
    }

    /**
     * Errors for each record are logged and skipped, so one failed delete does not stop the rest.
     */
    private suspend fun queryFailedTaskByOldestTimestamp(oldestTimestamp: Long) {
        val savePath = SdCardInfo.getDefault().path
        withContext(Dispatchers.IO) {
            val failedMediaList = AppDatabaseHolder.sessionDao.listByDirAndTime(savePath, oldestTimestamp)
            Logger.info(TAG, "query failed task[$oldestTimestamp]: ${failedMediaList.size}", null)
            failedMediaList.forEach {
                runCatching { failedTaskDeleter.deleteFailedTask(it.path) }
                    .onFailure { t -> Logger.error(TAG, "delete oldest file failed", t) }
            }
        }
    }

    private class SpaceCheckFilter : (ReplaceFileWorker.RetryTask) -> Boolean {
        @Synchronized
        override fun invoke(task: ReplaceFileWorker.RetryTask): Boolean {
            if (!task.isInStoragePath()) {
                return false
            }
            val sdCardInfo = AppConfig.sdCardInfo ?: return false
            // found the oldest media file
            val media = MediaFileAgent.findLatestMedia(sdCardInfo.path) ?: return false
            // filter the task
            if (task.videoStartTime > media.startTime) {
                return false
            }
            return true
        }
    }

    /**
     * Looks up the session record by path and deletes its media files; a path with no record is
     * only logged.
     */
    private class FailedTaskDeleter : (String) -> Unit {
        @Synchronized
        fun deleteFailedTask(path: String) {
            val media = AppDatabaseHolder.sessionDao.findByPath(path)
            Logger.info(TAG, "delete failed task: $path, media: $media", null)
            if (media != null) {
                MediaFileAgent.deleteMediaFiles(media)
            }
        }

        override fun invoke(path: String) = deleteFailedTask(path)
    }

}
