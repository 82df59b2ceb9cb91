/*
 * Reconciles the video files on disk with the database records for the non-sentry media types. run
 * deletes .mp4 files over 3 GiB and then reapplies locks to the paths of locked records through
 * LocalVideoLockManager. checkVideoIndex then indexes prefixed .mp4 files that have no record and
 * removes records whose file is gone. Deleting oversized files first keeps them out of the later
 * file list, so any records for them are removed in the same pass. Files and records are matched
 * by exact absolute path string.
 */
package mediatask

import app.agent.IllegalMediaAgent
import app.agent.MediaFileAgent
import camera.CameraController
import data.escort.AppDatabaseHolder
import executor.AppExecutors
import log.Logger2
import app.media.FileUtils
import app.lock.LocalVideoLockManager
import app.media.model.MediaEntity
import java.io.File
import java.util.concurrent.ExecutorService
import task.BaseTask
import unnamed.FileHandlerAdapter

class CheckNormalMediaTask : BaseTask() {

    /**
     * Runs on the IO executor since the steps scan directories and query the database.
     */
    override val executor: ExecutorService
        get() = AppExecutors.getIoExecutor()

    /**
     * Declares CheckSentryMediaTask as a dependency; that task reconciles the type 6 records,
     * which checkVideoIndex leaves out.
     */
    override fun dependencies(): List<Class<out BaseTask>> {
        return listOf(CheckSentryMediaTask::class.java)
    }

    override fun run() {
        deleteOversizedVideos()
        updateLockStatus()
        checkVideoIndex()
        skip()
    }

    fun skip() {
    }

    //删除超过3GB的视频文件
    fun deleteOversizedVideos() {
        Logger2.info(TAG, "checkInvalidPanoramaVideos ::: start", null)
        // 3 * 1024 * 1024 stays an Int (3145728), and the final 1024L widens the product to Long,
        // giving 3221225472 bytes.
        val fileSizeMax = 3 * 1024 * 1024 * 1024L
        val list = listFilesWithSuffix(FileUtils.createVideoDirs(), ".mp4").toMutableList().filter { File(it).length() > fileSizeMax}

        list.map { File(it) }.forEach {
            val size = it.length()
            it.delete()
            // Integer division floors the size, so a 3.5 GiB file is logged as 3GB.
            Logger2.info(TAG, "found and delete large(${size / (1024 * 1024 * 1024)}GB)video:${it.absolutePath}", null)
        }
        Logger2.info(TAG, "checkInvalidPanoramaVideos ::: end", null)
    }

    //更新锁状态
    fun updateLockStatus() {
        Logger2.info(TAG, "compatMediaFileLockStatus task start", null)
        // Includes type 6, so locks are reapplied to sentry clips as well, unlike the reindex
        // below.
        val dbList = recordsByType(1) + recordsByType(4) +
                recordsByType(3) + recordsByType(5) + recordsByType(6)

        //已锁定文件
        val lockList = dbList.filter { it.lockFlag == 1 }.map { it.path }
        LocalVideoLockManager.lockExistingMedias(lockList)
        Logger2.info(TAG, "compatMediaFileLockStatus task end", null)
    }

    //更新视频文件与数据库一致
    fun checkVideoIndex() {
        val start = System.currentTimeMillis()
        var now = System.currentTimeMillis()
        val normalVideos = recordsByType(1)
        val illegalVideos = recordsByType(4)
        val panoramaVideos = recordsByType(3)
        val panoVideos = recordsByType(5)
        val dbList = normalVideos + illegalVideos + panoramaVideos + panoVideos
        Logger2.debug(TAG, "load fromDB cost ${System.currentTimeMillis() - now}", null)
        //匹配文件与数据库

        now = System.currentTimeMillis()
        dbList.joinToString {
            it.startTime.toString()
        }.let { Logger2.info(TAG, "db:$it", null) }
        val fileList = listFilesWithSuffix(FileUtils.createVideoDirs(), ".mp4").toMutableList()

        Logger2.debug(TAG, "load fileList[${fileList.size}] cost ${System.currentTimeMillis() - now}", null)

        now = System.currentTimeMillis()
        // A file counts as lost when no record has its exact path, it is not the file the camera
        // is recording now, and its name has one of the listed prefix and suffix pairs.
        val lossVideos = fileList.filter { file ->
            val fileName = File(file).name
            val database = dbList.indexOfFirst { it.path == file } != -1
            database == false && CameraController.recordStatus().value?.path != file && (
                    (fileName.startsWith("video") && (fileName.endsWith("mp4"))) ||
                            (fileName.startsWith("image") && (fileName.endsWith("jpg"))) ||
                            (fileName.startsWith("panorama") && (fileName.endsWith("mp4"))) ||
                            (fileName.startsWith("illegal") && (fileName.endsWith("mp4"))) ||
                            (fileName.startsWith("bydpano") && (fileName.endsWith("mp4")))
                    )
        }

        var reindex = 0
        lossVideos.forEach {
            val fileName = File(it).name
            val mediaType =
                when {
                    ((fileName.startsWith("video") && (fileName.endsWith("mp4")))) -> 1
                    ((fileName.startsWith("image") && (fileName.endsWith("jpg")))) -> 2
                    (fileName.startsWith("panorama") && (fileName.endsWith("mp4"))) -> 3
                    (fileName.startsWith("illegal") && (fileName.endsWith("mp4"))) -> 4
                    (fileName.startsWith("bydpano_") && (fileName.endsWith("mp4"))) -> 5
                    else -> null
                }
            // A name matching none of the branches is skipped: it is neither indexed nor deleted.
            if (null == mediaType) {
                return@forEach
            }

            val mediaEntity = MediaFileAgent.createMediaEntity(it, mediaType, false)
            // The run block ends with reindex++, an Int, so the elvis branch runs only when
            // createMediaEntity returns null, and such files are deleted from disk. A block ending
            // in a nullable expression would trigger that deletion too.
            mediaEntity?.run {
                // Type-four entities that pass isValid are saved as locked.
                if (isTypeFour() && isValid()) {
                    lockFlag = 1
                }
                if (isTypeFour()) {
                    IllegalMediaAgent.saveMediaAsIllegal(this)
                } else {
                    // 跳过正在录制的文件
                    if (CameraController.recordStatus().value?.path != path) {
                        MediaFileAgent.persistMedia(this)
                    }
                }
                reindex++
            } ?: FileHandlerAdapter.deleteFile(it)
        }
        Logger2.debug(TAG, "reindex cost ${System.currentTimeMillis() - now}", null)
        Logger2.info(TAG, "reindex $reindex video , delete ${lossVideos.size - reindex} not valid", null)

        //3. delete db which file not exist
        now = System.currentTimeMillis()
        var dcount = 0
        // dbList was loaded before reindexing, so records inserted above are not rechecked.
        // fileList was taken after oversized files were deleted, so their records are removed
        // here.
        dbList.filter {
            val path = it.path
            val index = fileList.indexOfFirst { file -> file == path }
            index == -1
        }.forEach {
            // A failed delete is logged and skipped, so the remaining records are still processed.
            try {
                MediaFileAgent.deleteFromDatabase(it)
                dcount++
            } catch (ex: Exception) {
                Logger2.error(TAG, "delete file failed", ex)
            }
        }
        Logger2.debug(TAG, "delete not exit cost ${System.currentTimeMillis() - now}, $dcount", null)
        Logger2.debug(TAG, "check video complete , cost ${System.currentTimeMillis() - start} ms", null)
    }

    fun recordsByType(type: Int): ArrayList<MediaEntity> {
        val records = AppDatabaseHolder.sessionDao.listByMediaType(type)
        return ArrayList(records)
    }

    /**
     * Lists only the direct children of each directory; a missing or unreadable directory gives
     * null from listFiles and is skipped. The suffix test is case-sensitive and applies to the
     * absolute path.
     */
    fun listFilesWithSuffix(dirPaths: List<String>, suffix: String): List<String> {

        val list = arrayListOf<File>().apply {
            dirPaths.forEach {
                val files = File(it).listFiles()
                if (files != null) {
                    this.addAll(files)
                }
            }
        }
        return list
            .map { it.absolutePath }
            .filter { it.endsWith(suffix) }
    }

    companion object {
        private const val TAG = "CheckNormalMediaTask"
    }
}
