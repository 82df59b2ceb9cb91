/*
 * Reconciles sentry clip records (media type 6) with the .mp4 files in the sentry storage
 * directories. It loads the type 6 records and lists the .mp4 files directly inside each candidate
 * directory that exists. It inserts a record for each file with no matching path and deletes each
 * record whose path is not among the listed files. Each insert or delete runs in its own try
 * block, so one failure is logged and the rest continue.
 */
package mediatask

import app.agent.MediaFileAgent
import app.core.AppContextHolder
import data.escort.AppDatabaseHolder
import executor.AppExecutors
import log.Logger2
import app.media.model.MediaEntity
import java.io.File
import java.util.concurrent.ExecutorService
import sentry2.SentryStorageHelper
import task.BaseTask

/**
 * 校验哨兵视频文件与数据库记录
 */
class CheckSentryMediaTask : BaseTask() {

    override fun dependencies(): List<Class<out BaseTask>> {
        return listOf(LogEntry::class.java)
    }

    override val executor: ExecutorService
        get() = AppExecutors.getIoExecutor()

    override fun run() {
        Logger2.info(TAG, "start sentry checker", null)
        val start = System.currentTimeMillis()

        //1.读取DB已有sentry clips
        val dbClips: List<MediaEntity> = AppDatabaseHolder.sessionDao.listByMediaType(6)
        val now = System.currentTimeMillis()
        // Candidate directories that do not exist are dropped, so records for clips in such a
        // directory are deleted from the database below.
        val sentryDirs =  SentryStorageHelper.getCandidatePaths(AppContextHolder.getContext(),true)
            .mapNotNull {
                val sentryDir = File(it)
                return@mapNotNull if(sentryDir.exists()) sentryDir else null
            }
        val localClips = sentryDirs.mapNotNull {
                // listFiles returns null for an unreadable directory; mapNotNull drops it, and
                // flatten merges the remaining lists into one.
                it.listFiles{ _,name -> name.endsWith(".mp4")  }?.toList()
            }.flatten()
            .map {
                it.absolutePath
            }
        Logger2.info(TAG,"local ${localClips.size} exist,db ${dbClips.size} exist , ${(System.currentTimeMillis() - now)}", null)

        //2.入库
        Logger2.info(TAG, "find new file and create index and insert to database ===> start", null)
        localClips.filter { path ->
            dbClips.indexOfFirst { path == it.path } == -1
        }.forEach { path ->
            try {
                val media = MediaFileAgent.createMediaEntity(path, 6, false)
                // A null entity is turned into an exception carrying the path and whether the file
                // exists, so the catch below logs it.
                if (media == null) {
                    throw RuntimeException("media is null,$path,${File(path).exists()}")
                }
                MediaFileAgent.persistMedia(media, null)
                Logger2.info(TAG, "insert success :$media", null)
            }catch (ex:Exception){
                Logger2.warn(TAG, "insert failed :$path",ex)
            }
        }
        Logger2.info(TAG, "find new file and create index and insert to database ===> end", null)

        Logger2.info(TAG, "find loss file and delete from database ===> start", null)
        //清理DB记录
        dbClips.filter { media ->
            localClips.indexOfFirst { media.path == it } == -1
        }.forEach { media ->
            try {
                MediaFileAgent.deleteFromDatabase(media)
                Logger2.info(TAG, "delete from database success: ${media.path}", null)
            }catch (ex:Exception){
                Logger2.warn(TAG, "delete from database failed: ${media.path}", null)
            }
        }
        Logger2.info(TAG, "find loss file and delete from database ===> end", null)

        Logger2.info(TAG, "check and reindex sentry file success, cost ${System.currentTimeMillis() - start}ms", null)
    }

    companion object {
        private const val TAG = "CheckSentryMediaTask"
    }
}
