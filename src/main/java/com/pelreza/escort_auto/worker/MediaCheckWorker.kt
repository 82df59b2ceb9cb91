/*
 * Reconciles the mp4 files under the video directories with the media records in the database, as
 * a one-time WorkManager job. schedule enqueues it under one unique name, and cancel removes it.
 * doWork runs its steps in a fixed order. First it deletes mp4 files over 3 GiB. Next it queues
 * copies between records that share a file name. It then passes locked paths to
 * LocalVideoLockManager. Finally it re-indexes untracked files, drops records whose files are gone
 * and persists entities that pass both filters. Every step reads records through loadMediaByType
 * and lists files through listFilesWithSuffix.
 */
package com.pelreza.escort_auto.worker

import app.agent.IllegalMediaAgent
import app.agent.MediaFileAgent
import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import camera.CameraController
import adb.function.CopyFile
import device2.SdCardInfo
import app.lock.LocalVideoLockManager
import log.Logger2
import app.media.model.MediaEntity
import data.escort.AppDatabaseHolder
import app.media.FileUtils
import java.io.File
import unnamed.FileHandlerAdapter

class MediaCheckWorker(context: Context, workerParams: WorkerParameters) : Worker(context.applicationContext, workerParams) {

    companion object {
        /**
         * Shared by schedule and cancel, so both act on the same unique work chain.
         */
        private const val WORK_NAME = "media_check_worker"

        /** Runs one media check after [delayMillis]; a newer request replaces a pending one. */
        fun schedule(context: Context, delayMillis: Long) {
            val request = OneTimeWorkRequestBuilder<MediaCheckWorker>()
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        }

        /**
         * Cancels the pending or running job enqueued under WORK_NAME.
         */
        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }

    /**
     * Every step runs even if an earlier one found nothing, and the result is always success, so
     * WorkManager never retries this job.
     */
    override fun doWork(): Result {
        // Large files are deleted before checkVideoValidity lists the directories, so their
        // records are then treated as missing and removed from the database.
        checkInvalidPanoVideos()

        clearRedundantVideos()
        compatMediaFileLockStatus()

        checkVideoValidity()

        placeholder()
        return Result.success()
    }

    fun placeholder() {
    }


    /**
     * 删除超出文件大小的视频文件
     */
    fun checkInvalidPanoVideos() {
        Logger2.debug("MediaCheckWorker", "checkInvalidPanoVideos ::: start", null)

        // createVideoDirs yields directory paths, and the extension below lists their direct .mp4
        // children.
        val allMp4 = FileUtils.createVideoDirs().listFilesWithSuffix(".mp4")
            .toMutableList()

        // 3 × 1024³ = 3,221,225,472 bytes, which exceeds Int.MAX_VALUE, so the Long literal 3L
        // keeps the product from overflowing.
        val invalidMp4WithThresholdSize = 3L * 1024 * 1024 * 1024
        val mp4AllFiles = allMp4
            .filter { File(it).length() > invalidMp4WithThresholdSize }
            .map { File(it) }

        mp4AllFiles.forEach { mp4File ->
            val fileSize = mp4File.length()
            mp4File.delete()
            // The size is captured before the delete because length() reports 0 afterwards.
            // Integer division truncates, so a 3.9 GiB file is logged as 3GB.
            Logger2.debug("MediaCheckWorker", "found and delete large(${fileSize / (1024 * 1024 * 1024)}GB)video:${mp4File.absolutePath}", null)
        }
        Logger2.debug("MediaCheckWorker", "checkInvalidPanoVideos ::: end", null)
    }


    /**
     * Loads records of types 1, 4, 3 and 5. It keeps those with a positive width and height whose
     * title is blank or names no existing file. Type-four entities go to IllegalMediaAgent and the
     * rest to persistMedia.
     */
    fun createThumbnails() {
        val startTimeMillis2 = System.currentTimeMillis()
        var count = 0
        (loadMediaByType(1) + loadMediaByType(4) + loadMediaByType(3) + loadMediaByType(
            5
        ))
            .asSequence()
            .filter(ValidSizeFilter.Instance)
            .filter(MissingFileFilter.Instance)
            .forEach {
                if (it.isTypeFour()) {
                    IllegalMediaAgent.saveMediaAsIllegal(it)
                } else {
                    MediaFileAgent.persistMedia(it)
                }
                count++
            }
        Logger2.debug(
            "MediaCheckWorker", "create thumbnail success:$count,${(System.currentTimeMillis() - startTimeMillis2)}", null
        )
    }

    fun checkVideoValidity() {
        val start = System.currentTimeMillis()
        val loadDbStart = System.currentTimeMillis()
        // This snapshot is taken before re-indexing, so records inserted below are not checked by
        // the missing-file step later in this method.
        val dbMedias = loadMediaByType(1) + loadMediaByType(4) + loadMediaByType(3) + loadMediaByType(5)

        Logger2.info("MediaCheckWorker", "load fromDB cost ${System.currentTimeMillis() - loadDbStart}", null)

        val loadStart = System.currentTimeMillis()
        Logger2.debug("MediaCheckWorker", "db:${dbMedias.joinToString { it.startTime.toString() }}", null)
        val localFiles = FileUtils.createVideoDirs()
            .listFilesWithSuffix(".mp4")
            .toMutableList()
        Logger2.info(
            "MediaCheckWorker", "load fileList[${localFiles.size}] cost ${System.currentTimeMillis() - loadStart}", null
        )

        val checkValidStart = System.currentTimeMillis()
        Logger2.info(
            "MediaCheckWorker", "checkLocalFileValid cost ${System.currentTimeMillis() - checkValidStart},del 0 file", null
        )

        val verifyAddStart = System.currentTimeMillis()

        // A file is a candidate when no record has exactly its path, it is not the file currently
        // being recorded, and its name matches one of the prefix and suffix pairs. For example, an
        // unrecorded video_1.mp4 qualifies.
        val localNeedReindex = localFiles.filter { filePath ->
            val fileName = File(filePath).name
            dbMedias.none { it.path == filePath } && CameraController.recordStatus().value?.path != filePath && when {
                fileName.startsWith("video") && fileName.endsWith("mp4") -> 1
                fileName.startsWith("image") && fileName.endsWith("jpg") -> 2
                fileName.startsWith("panorama") && fileName.endsWith("mp4") -> 3
                fileName.startsWith("illegal") && fileName.endsWith("mp4") -> 4
                fileName.startsWith("bydpano") && fileName.endsWith("mp4") -> 5
                else -> null
            } != null
        }

        var reindexVideoCount = 0
        localNeedReindex.forEach { filePath ->
            val fileName = File(filePath).name
            // Maps the name prefix to a media type. A name matching no branch leaves this
            // iteration without counting or deleting the file.
            val videoType = when {
                fileName.startsWith("video") && fileName.endsWith("mp4") -> 1
                fileName.startsWith("image") && fileName.endsWith("jpg") -> 2
                fileName.startsWith("panorama") && fileName.endsWith("mp4") -> 3
                fileName.startsWith("illegal") && fileName.endsWith("mp4") -> 4
                fileName.startsWith("bydpano_") && fileName.endsWith("mp4") -> 5
                else -> return@forEach
            }
            // Valid type-four entities are marked locked before saving. A null entity makes the
            // let branch below delete the file.
            val entity = MediaFileAgent.createMediaEntity(filePath, videoType, false)?.apply {
                if (this.isTypeFour() && this.isValid()){
                    this.lockFlag = 1
                }
            }

            entity?.let {
                if (it.isTypeFour()) {
                    IllegalMediaAgent.saveMediaAsIllegal(it)
                } else {
                    // insert only when nothing is recording or the current record started after this media
                    val current = CameraController.recordStatus().value
                    if (current == null || current.actualStartTime > it.startTime) {
                        MediaFileAgent.persistMedia(it)
                    }
                }
                // The count also covers entities skipped by the recording check above.
                reindexVideoCount += 1
            } ?: let {
                // Runs only when createMediaEntity returned null.
                FileHandlerAdapter.deleteFile(filePath)
            }

        }
        Logger2.info("MediaCheckWorker", "reindex cost ${System.currentTimeMillis() - verifyAddStart}", null)
        Logger2.debug(
            "MediaCheckWorker", "reindex $reindexVideoCount video , delete ${localNeedReindex.size - reindexVideoCount} not valid", null
        )

        //删除数据库中已经不存在的视频
        val verifyDeleteStart = System.currentTimeMillis()
        // Exact string comparison of each record path against every listed absolute path. A record
        // stored under a different path form is therefore treated as missing.
        val notExistsFiles = dbMedias.filter { dbFile ->
            localFiles.none { localFilePath ->
                localFilePath == dbFile.path
            }
        }

        var deleteNotExistCount = 0
        // Each delete is attempted separately. A failure is logged and the loop continues, and
        // only successful deletes are counted.
        notExistsFiles.forEach { mediaEntity ->
            try {
                MediaFileAgent.deleteFromDatabase(mediaEntity)
                deleteNotExistCount++
            } catch (e: Exception) {
                Logger2.error("MediaCheckWorker", "delete file failed", e)
            }
        }

        Logger2.info(
            "MediaCheckWorker", "delete not exit cost ${System.currentTimeMillis() - verifyDeleteStart}, $deleteNotExistCount", null
        )

        //生成文件缩略图
        createThumbnails()


        Logger2.info(
            "MediaCheckWorker", "check video complete , cost ${(System.currentTimeMillis() - start)} ms", null
        )
    }

    /**
     * 清除本地
     */
    fun clearRedundantVideos() {
        // The card's path is matched as a substring, so any record path containing it falls into
        // the first group.
        val hotPlugSdCard = SdCardInfo.getDefault()
        // Only types 1, 3 and 4 are compared, unlike the other steps.
        val medias = loadMediaByType(1) + loadMediaByType(3) + loadMediaByType(4)
        val localMedias =
            medias.filter { it.path.contains(hotPlugSdCard.path) }
        val sdCardMedias =
            medias.filterNot { it.path.contains(hotPlugSdCard.path) }

        val sameMediasWithLocal = mutableListOf<MediaEntity>()
        val sameMediasWithSDCard = mutableListOf<MediaEntity>()
        // Each entry is paired with the first entry in the other group that has the same file
        // name. Both lists grow together, so equal indices form a pair.
        localMedias.forEach { localMedia ->
            val sameMedia = sdCardMedias.find { nonLocalEntity ->
                val localName = File(localMedia.path)
                val sdCardName = File(nonLocalEntity.path)
                localName.name == sdCardName.name
            }
            sameMedia?.let {
                sameMediasWithLocal.add(localMedia)
                sameMediasWithSDCard.add(it)
            }
        }
        Logger2.debug(
            "MediaCheckWorker", "clearRedundancyVideos: " +
                "localMedias[${localMedias.size}]," +
                " sdCardMedias[${sdCardMedias.size}]," +
                " sameMediasWithLocal[${sameMediasWithLocal.size}]," +
                " sameMediasWithSDCard[${sameMediasWithSDCard.size}]", null
        )

        var i = 0
        // If the card path is S, the entry S/a/v1.mp4 paired with d/b/v1.mp4 yields
        // CopyFile("S/a/v1.mp4", "d/b" + separator), handed to ReplaceFileWorker.
        sameMediasWithLocal.forEachIndexed { index, entity ->
            val targetDirPath = sameMediasWithSDCard.getOrNull(index)?.path
                ?.let { File(it).parentFile?.absolutePath }
            // A pair whose file has no parent directory is skipped and not counted.
            if (targetDirPath == null) return@forEachIndexed

            val copyTask = CopyFile(
                entity.path, targetDirPath + File.separator
            )
            ReplaceFileWorker.enqueue(applicationContext, entity, copyTask)
            i += 1
        }
        Logger2.debug("MediaCheckWorker", "replace file count: $i", null)
    }

    /*
    * 把数据库中已锁定的媒体路径同步给LocalVideoLockManager
    * */
    fun compatMediaFileLockStatus() {

        Logger2.debug("MediaCheckWorker", "compatMediaFileLockStatus task start", null)
        // Unlike the other steps, this one also includes type 6.
        val dbMedias = loadMediaByType(1) + loadMediaByType(4) + loadMediaByType(3) + loadMediaByType(5) + loadMediaByType(6)

        // Only records with lockFlag 1 are passed, all in a single call.
        val lockFiles = dbMedias.filter{ mediaEntity ->
            mediaEntity.lockFlag == 1
        }.map { it.path }
        LocalVideoLockManager.lockExistingMedias(lockFiles)
        Logger2.debug("MediaCheckWorker", "compatMediaFileLockStatus task end", null)
    }

    /**
     * Wraps the DAO result in a new ArrayList, so the callers' + concatenations work on a fresh
     * list.
     */
    fun loadMediaByType(type: Int): ArrayList<MediaEntity> {
        return ArrayList(AppDatabaseHolder.sessionDao.listByMediaType(type))
    }

    /**
     * Non-recursive. A directory that is missing or unreadable returns null from listFiles, which
     * orEmpty turns into no entries. The suffix match is case-sensitive.
     */
    fun List<String>.listFilesWithSuffix( suffix: String ): List<String> {
        val videoFilePaths = flatMap { File(it).listFiles().orEmpty().toList() }
            .map { it.absolutePath }

        return videoFilePaths
            .filter {
                it.endsWith(suffix)
            }
    }

}
