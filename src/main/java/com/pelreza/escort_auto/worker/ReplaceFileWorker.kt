/*
 * Moves a recorded media file from its source path into a target directory as a WorkManager job,
 * then repoints the stored media record, and the illegal-media record when one exists, at the new
 * path. The companion enqueue serializes a MediaEntity and a CopyFile into the work input, and
 * doWork decodes them on the IO dispatcher through doReplace. Each run ends by releasing idle ADB
 * and logging queue counts. Further companion helpers read the enqueued queue through its tags to
 * sum pending file sizes, cancel matching tasks or cancel by media type.
 */
package com.pelreza.escort_auto.worker

import adb.function.CopyFile
import adb.function.DeleteFile
import adb.function.InitStorageSpace
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.WorkerParameters
import app.zentator.AdbException
import app.agent.IllegalMediaAgent
import app.agent.MediaFileAgent
import app.config.AppConfig
import app.constant.MediaType
import app.media.FileUtils
import app.media.model.IllegalMediaEntity
import app.media.model.MediaEntity
import data.escort.AppDatabaseHolder
import device2.AndroidUtil
import device2.SdCardInfo
import app.core.GsonHelper
import app.permission.PermissionHelper
import app.adb.AdbHelper
import unnamed.FileHandlerAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import log.Logger2
import java.io.File
import java.net.ConnectException
import java.util.concurrent.TimeUnit

class ReplaceFileWorker(context: Context, workerParams: WorkerParameters) :
        CoroutineWorker(context, workerParams) {
    /**
     * Returns failure for bad input or a missing source, and retry for conditions that may clear
     * later: permissions, unmounted storage, low space or ADB errors. The finally block runs on
     * every return path.
     */
    private suspend fun doReplace(): Result {
        val cmdJson = inputData.getString(EXTRA_FILE_INFO) ?: ""
        val fileCmd = GsonHelper.fromJson(cmdJson, CopyFile::class.java)
        if (null == fileCmd) {
            Logger2.d(TAG, "cmdJson deserialization fail, json: $cmdJson")
            return Result.failure()
        }
        val mediaJson = inputData.getString(EXTRA_MEDIA_INFO) ?: ""
        val oldMedia = GsonHelper.fromJson(mediaJson, MediaEntity::class.java)
        if (null == oldMedia) {
            Logger2.d(TAG, "mediaJson deserialization fail, json: $mediaJson")
            return Result.failure()
        }
        Logger2.d(TAG, "doWork cmd: $fileCmd, media: $oldMedia")

        // The target is built by string concatenation, so targetPath is expected to end with a
        // separator: "/a/b/" plus "x.mp4" gives "/a/b/x.mp4", the same file as dstFile below.
        val filename = fileCmd.sourcePath.split("/").last()
        val targetFile = File(fileCmd.targetPath + filename)
        // Set only after the rename succeeds; the catch block uses it to decide whether to delete
        // the target file.
        var moved = false
        try {
            val context = applicationContext
            val restPermission =
                    PermissionHelper.filterNotGranted(
                            context,
                            PermissionHelper.group.storagePermissions
                    )
            if (restPermission.isNotEmpty()) {
                Logger2.d(TAG, "not storage permissions, retry: $fileCmd")
                return Result.retry()
            }
            // A missing base directory returns retry rather than failure, so the job runs again
            // once storage is available.
            val rootPath = AppConfig.sdCardInfo?.getBaseDir() ?: ""
            if (!File(rootPath).exists()) {
                Logger2.w(TAG, "rootPath($rootPath) is not prepared , retry")
                return Result.retry()
            }
            // A missing source cannot recover by waiting, so this is a permanent failure.
            if (!File(fileCmd.sourcePath).exists()) {
                Logger2.d(TAG, "source file[${fileCmd.sourcePath}] not exists, fail")
                return Result.failure()
            }
            // The directory is created through an ADB command that also writes a no-media marker
            // file, so ADB must be connected first.
            if (!File(fileCmd.targetPath).exists()) {
                Logger2.d(TAG, "target path[${fileCmd.targetPath}] not exists, create")
                AdbHelper.waitForConnection()
                AdbHelper.runCmd(InitStorageSpace(fileCmd.targetPath, createNoMediaFile = true))
            }
            // For example, a 50 MB source with 40 MB free on the target gives dstSize < srcSize
            // and a retry.
            val srcSize = File(fileCmd.sourcePath).length()
            val dstSize = AndroidUtil.getAvailableSizeCompat(fileCmd.targetPath)
            if (dstSize < srcSize) {
                Logger2.d(TAG, "sd card space not enough, retry: $fileCmd")
                return Result.retry()
            }
            val srcFile = File(fileCmd.sourcePath)
            val dstFile = File(fileCmd.targetPath, srcFile.name)
            // Overwrite is on, so an existing file of the same name at the target is replaced; a
            // false result is a permanent failure with no retry.
            if (!FileHandlerAdapter.renameTo(
                            srcFile.absolutePath,
                            dstFile.absolutePath,
                            overwrite = true
                    )
            ) {
                return Result.failure()
            }
            moved = true
            // The new entity is built from the old one and differs only in path, so other fields
            // carry over.
            val newMedia = MediaEntity(oldMedia)
            newMedia.path = targetFile.absolutePath
            // The old path is looked up in the collect table; a hit means the media also has an
            // illegal record that must move with it.
            val oldIllegal =
                    AppDatabaseHolder.collectDao.findByPath(oldMedia.path)
            Logger2.d(TAG, "old[$oldMedia], new[$newMedia]")
            if (null != oldIllegal) {
                // The rebuilt record keeps the push time and status and takes only the new path.
                val newIllegal =
                        IllegalMediaEntity(
                                oldIllegal.cmdPushTime,
                                newMedia.path,
                                oldIllegal.mediaStatus
                        )
                Logger2.d(TAG, "oldIllegal[$oldIllegal], newIllegal[$newIllegal]")
                IllegalMediaAgent.replaceIllegalMedia(
                        oldIllegal,
                        newIllegal,
                        oldMedia,
                        newMedia
                )
            } else {
                MediaFileAgent.replaceMedia(oldMedia, newMedia)
            }
            return Result.success()
        } catch (e: Exception) {
            Logger2.e(TAG, "do copy failed", e)
            // deleteResult is null after a completed move, so neither delete log below fires in
            // that case.
            val deleteResult = if (moved) null else kotlin.runCatching {
                AdbHelper.waitForConnection()
                AdbHelper.runCmd(DeleteFile(targetFile.absolutePath))
            }
            deleteResult?.exceptionOrNull()?.let {
                Logger2.d(TAG, "delete file fail, [${targetFile.absolutePath}]")
            }
            if (deleteResult?.isSuccess == true) {
                Logger2.d(TAG, "delete file success, [${targetFile.absolutePath}]")
            }
            // ADB, connection and timeout errors count as transient and are retried under the
            // linear backoff; any other exception ends the work as failed.
            val needRetry = when (e) {
                is AdbException, is ConnectException, is TimeoutCancellationException -> true
                else -> false
            }
            return if (needRetry) {
                Logger2.e(TAG, "retry[$fileCmd]", e)
                Result.retry()
            } else {
                Logger2.e(TAG, "replace file fail[$fileCmd]", e)
                Result.failure()
            }
        } finally {
            AdbHelper.disconnectIfIdle()
            logWorkStates()
        }
    }

    /**
     * Blocks on the query future and only logs per-state counts; any exception is caught and
     * logged, so this never changes the work result.
     */
    private fun logWorkStates() {
        try {
            val instance = WorkManager.getInstance(applicationContext)
            val query = WorkQuery.fromStates(
                    WorkInfo.State.ENQUEUED,
                    WorkInfo.State.RUNNING,
                    WorkInfo.State.SUCCEEDED,
                    WorkInfo.State.FAILED,
                    WorkInfo.State.BLOCKED,
                    WorkInfo.State.CANCELLED,
            )
            instance.getWorkInfos(query).get().run {
                val total = this.size
                val failCount = this.filter { it.state == WorkInfo.State.FAILED }.size
                val successCount = this.filter { it.state == WorkInfo.State.SUCCEEDED }.size
                val runningCount = this.filter { it.state == WorkInfo.State.RUNNING }.size
                val enqueuedCount = this.filter { it.state == WorkInfo.State.ENQUEUED }.size
                val cancelCount = this.filter { it.state == WorkInfo.State.CANCELLED }.size
                val blockedCount = this.filter { it.state == WorkInfo.State.BLOCKED }.size
                Logger2.d(
                        TAG,
                        "state: t[$total],f[$failCount],s[$successCount],r[$runningCount]," +
                                "e[$enqueuedCount],c[$cancelCount],b[$blockedCount]"
                )
            }
        } catch (e: Exception) {
            Logger2.w(TAG, "get work manager state fail", e)
        }
    }

    /**
     * Only exceptions that escape doReplace reach getOrElse: InterruptedException becomes retry,
     * and anything else is rethrown to WorkManager.
     */
    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            kotlin.runCatching {
                doReplace()
            }.getOrElse {
                if (it is InterruptedException) {
                    Logger2.w(TAG, "locker interrupted, retry")
                    Result.retry()
                } else {
                    throw it
                }
            }
        }
    }

    /**
     * Describes an enqueued video by its path and the number parsed from its file name;
     * isInStoragePath is a plain substring test against the default SD card path.
     */
    data class RetryTask(val videoPath: String, val videoStartTime: Long) {
        fun isInStoragePath(): Boolean {
            return videoPath.contains(SdCardInfo.getDefault().path)
        }
    }

    companion object {
        private const val TAG = "ReplaceFileWorker"
        private const val EXTRA_FILE_INFO = "extra.file.info"
        private const val EXTRA_MEDIA_INFO = "extra.media.info"

        /**
         * Each request is tagged with the media path and a type prefix, which
         * calculateRemainingSize, removeCancelledTasks and cancelWorks later search.
         */
        fun enqueue(
                context: Context,
                mediaEntity: MediaEntity,
                copyFile: CopyFile,
                delayMilliseconds: Long = 0
        ) {
            // Runs only while device storage is not low; battery level is not a constraint.
            val constraints =
                    Constraints.Builder()
                            .setRequiresBatteryNotLow(false)
                            .setRequiresStorageNotLow(true)
                            .build()
            val inputData =
                    Data.Builder()
                            .putString(EXTRA_MEDIA_INFO, GsonHelper.toJson(mediaEntity))
                            .putString(EXTRA_FILE_INFO, GsonHelper.toJson(copyFile))
                            .build()
            val workerRequest =
                    OneTimeWorkRequest.Builder(ReplaceFileWorker::class.java)
                            .addTag(mediaEntity.path)
                            .addTag(MediaType.prefixOf(mediaEntity.type))
                            .setInputData(inputData)
                            .setConstraints(constraints)
                            .setInitialDelay(delayMilliseconds, TimeUnit.MILLISECONDS)
                            .setBackoffCriteria(
                                    BackoffPolicy.LINEAR,
                                    60000L,
                                    TimeUnit.MILLISECONDS
                            )
                            .build()
            val manager = WorkManager.getInstance(context)
            manager.enqueue(workerRequest)
        }

        /**
         * Sums the on-disk size of videos still waiting in the queue, skipping those the caller
         * says are cancelled. Errors for one item are swallowed by runCatching, and the size
         * counts as zero for that item.
         */
        fun calculateRemainingSize(context: Context, isCancel: (RetryTask) -> Boolean): Long {
            val instance = WorkManager.getInstance(context)
            val instances = instance.getWorkInfos(WorkQuery.fromStates(
                    WorkInfo.State.ENQUEUED,
            )).get()
            var totalSize = 0L
            instances.forEach {
                kotlin.runCatching {
                    // The media path is the tag that enqueue added ending in mp4. Work without
                    // one is skipped.
                    val tag = it.tags.firstOrNull { t -> t.endsWith("mp4") } ?: return@forEach
                    val name = FileUtils.getFileNameWithoutExtension(tag)
                    // The second underscore-separated part of the name is the timestamp: a name
                    // "A_12345_B" gives "12345" and then 12345L. Names without that part, or with
                    // a non-numeric one, are skipped.
                    val futureTimestampStr = name.split("_").getOrNull(1) ?: return@forEach
                    val futureTimestamp = futureTimestampStr.toLongOrNull() ?: return@forEach
                    if (isCancel(RetryTask(tag, futureTimestamp))) return@forEach
                    // File.length gives zero for a file that no longer exists, so deleted sources
                    // add nothing.
                    totalSize += File(tag).length()
                }
            }
            return totalSize
        }

        /**
         * WorkManager tags each request with its worker class name, so this observes every job of
         * this worker in any state.
         */
        fun observeWorks(context: Context): LiveData<List<WorkInfo>> {
            val instance = WorkManager.getInstance(context)
            return instance.getWorkInfosLiveData(
                    WorkQuery.fromTags("com.pelreza.escort_auto.worker.ReplaceFileWorker")
            )
        }

        /**
         * Uses the same tag parsing as calculateRemainingSize but keeps only tasks the caller
         * marks cancelled, and returns how many were found.
         */
        fun removeCancelledTasks(context: Context, isCancel: (RetryTask) -> Boolean): Long {
            val workManager = WorkManager.getInstance(context)
            val instances = workManager.getWorkInfos(
                    WorkQuery.fromStates(
                            WorkInfo.State.ENQUEUED,
                    )
            ).get()
            var retryTaskCount = 0L
            instances.forEach {
                kotlin.runCatching {
                    val tag = it.tags.firstOrNull { t -> t.endsWith("mp4") } ?: return@forEach
                    val name = FileUtils.getFileNameWithoutExtension(tag)
                    val futureTimestampStr = name.split("_").getOrNull(1) ?: return@forEach
                    val futureTimestamp = futureTimestampStr.toLongOrNull() ?: return@forEach
                    if (!isCancel(RetryTask(tag, futureTimestamp))) return@forEach
                    // The counter rises before the cancel and delete, so a task whose later steps
                    // throw is still counted.
                    retryTaskCount++
                    workManager.cancelWorkById(it.id)
                    // The media record comes from the session table here, unlike doReplace, which
                    // searches the collect table.
                    val media = AppDatabaseHolder.sessionDao.findByPath(tag)
                    if (null != media) {
                        MediaFileAgent.deleteMediaFiles(media)
                    }
                    // The bracketed flag is true when no media record was found and nothing was
                    // deleted.
                    Logger2.d(TAG, "removeRetryTaskAndMedia[${media == null}]: $tag")
                }
            }
            return retryTaskCount
        }

        /**
         * 取消后台同步任务.
         */
        fun cancelWorks(context: Context, type: Int) {
            // The whole body is inside runCatching, so an unknown type or a failed query is
            // swallowed with no log.
            kotlin.runCatching {
                // Maps type codes 1 to 5 to tag words; only enqueued work carrying that exact tag
                // word is cancelled.
                val tag = when (type) {
                    1 -> "video"
                    2 -> "image"
                    3 -> "panorama"
                    4 -> "illegal"
                    5 -> "bydpano"
                    else -> {
                        throw IllegalArgumentException("invalid type: $type.")
                    }
                }
                val instance = WorkManager.getInstance(context)
                val failWorks = instance.getWorkInfos(
                        WorkQuery.fromStates(WorkInfo.State.FAILED)
                ).get()
                // The count of failed work is only logged; failed work is left as it is.
                Logger2.d(TAG, "all fail works[$tag] count: ${failWorks.size}")

                val queue = instance.getWorkInfos(
                        WorkQuery.fromStates(WorkInfo.State.ENQUEUED)
                ).get()
                val needCancelWork = queue.filter { it.tags.contains(tag) }
                Logger2.d(TAG, "cancel enqueue works[$tag] count: ${needCancelWork.size}")
                val cancelResult = needCancelWork.map { instance.cancelWorkById(it.id) }
                // get() blocks until each cancel operation completes; the count includes every
                // operation whose result is non-null.
                val cancelCount = cancelResult.count {
                    it.result.get() != null
                }
                Logger2.d(TAG, "cancel enqueue works success count: $cancelCount")
            }
        }
    }
}
