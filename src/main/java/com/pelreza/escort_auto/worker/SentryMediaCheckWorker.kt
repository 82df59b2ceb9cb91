/*
 * Brings the database in line with the .mp4 files on disk for media type 6, then fills in missing
 * thumbnails. It reads the stored rows and lists the video files that sit directly inside each
 * existing candidate directory. Files with no matching row are turned into entities and saved one
 * at a time. It then queries the database again and, for each row whose title is blank, creates or
 * reuses a thumbnail and saves its path in title. Single-file failures are logged and never end
 * the run early.
 */
package com.pelreza.escort_auto.worker

import android.content.Context
import androidx.work.WorkManager
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.agent.MediaFileAgent
import app.core.AppContextHolder
import app.media.FileUtils
import app.storage.StoragePaths
import data.escort.AppDatabaseHolder
import log.Logger2
import sentry2.SentryStorageHelper
import java.io.File

class SentryMediaCheckWorker(context: Context, workerParams: WorkerParameters) : Worker(context.applicationContext, workerParams) {

    override fun doWork(): Result {
        Logger2.i(TAG, "start sentry checker", null)
        val checkStartTime = System.currentTimeMillis()

        // This list is read before any inserts and is used only to spot files that have no row
        // yet.
        val mediaList = AppDatabaseHolder.sessionDao.listByMediaType(6)

        val findLocalBeginTime = System.currentTimeMillis()

        //find local mp4 files
        val parentFiles = SentryStorageHelper.getCandidatePaths(AppContextHolder.getContext(), true).map { File(it) }.filter { it.exists() }
        // Only direct children are listed, and the suffix match is case-sensitive. A directory
        // whose listFiles returns null is dropped by mapNotNull.
        val candidateFileList = parentFiles.mapNotNull { it.listFiles { _, name -> name.endsWith(".mp4") }?.toList() }.flatten()
        val localVideoFiles = candidateFileList.map { it.absolutePath }
        val findLocalCost = System.currentTimeMillis() - findLocalBeginTime

        Logger2.i(TAG, "local ${localVideoFiles.size} exist,db ${mediaList.size} exist , $findLocalCost", null)

        //find database not have file
        Logger2.i(TAG, "find new file and create index and insert to database ===> start", null)
        localVideoFiles
            .filter { localPath -> mediaList.indexOfFirst { media -> media.path == localPath } == -1 }
            .forEach { localPath ->
                try {
                    // A null entity becomes an exception so that the warning also records whether
                    // the file still exists. Each file has its own try, so one failure does not
                    // stop the rest.
                    val newMedia = MediaFileAgent.createMediaEntity(localPath, 6, false) ?: throw RuntimeException("media is null,$localPath,${File(localPath).exists()}")
                    MediaFileAgent.persistMedia(newMedia, null)
                    Logger2.i(TAG, "insert success :$newMedia", null)
                } catch (e: Exception) {
                    Logger2.w(TAG, "insert failed :$localPath", e)
                }

            }

        Logger2.i(TAG, "find new file and create index and insert to database ===> end", null)

        //create missing thumbnail
        val thumbBeginTime = System.currentTimeMillis()
        var createSuccessCount = 0
        var createFailedCount = 0
        // The database is queried again instead of reusing mediaList, so rows inserted above also
        // get thumbnails. A blank title marks a row that has no thumbnail yet.
        AppDatabaseHolder.sessionDao.listByMediaType(6).asSequence().filter { it.title.isBlank() }.forEach { mediaFile ->
            if (mediaFile.width > 0 && mediaFile.height > 0) {
                val thumbnailName = MediaFileAgent.buildThumbnailName(mediaFile.path)
                val thumbnailFile = File(StoragePaths.getVideoSuffixDir(), thumbnailName)
                // An existing thumbnail file is reused and only its path is written back to the
                // row.
                val success = if (!thumbnailFile.exists()) {
                    FileUtils.createVideoThumbnail(mediaFile.path, thumbnailFile.absolutePath)
                } else {
                    thumbnailFile.absolutePath
                }

                if (success.isNotBlank()) {
                    mediaFile.title = success
                    MediaFileAgent.persistMedia(mediaFile)
                    createSuccessCount++
                    Logger2.i(TAG, "create thumbnail success:$mediaFile", null)
                    // This skips the failure increment below. For example, 3 rows with 2 successes
                    // log "2/1".
                    return@forEach
                } else {
                    Logger2.i(TAG, "create thumbnail failed:$mediaFile", null)
                }
            } else {
                Logger2.i(TAG, "invalid video:$mediaFile", null)
            }
            createFailedCount++
        }

        Logger2.i(TAG, "thumbnail cost:${System.currentTimeMillis() - thumbBeginTime},$createSuccessCount/$createFailedCount", null)

        Logger2.i(TAG, "check and reindex sentry file success, cost ${System.currentTimeMillis() - checkStartTime}ms", null)
        // Success is returned even when inserts or thumbnails failed.
        return Result.success()
    }

    companion object {
        private const val TAG = "SentryCheckWorker"

        /**
         * Cancels only work that was enqueued under this TAG.
         */
        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelAllWorkByTag(TAG)
        }
    }
}
