/*
 * Turns recorded .mp4 and .jpg files into MediaEntity rows and removes them again. File names
 * follow the layout prefix_start[_end][_tags].ext built by buildMediaFilePath, and
 * createVideoEntity parses that layout back into start and end times and event lists. The async
 * entry points do their file and database work on the io scheduler and report errors to a
 * ToastSubscriber. Files that produce no entity are deleted instead of being persisted. Rows are
 * written through persistMedia and removed through deleteFromDatabase.
 */
package app.agent

import android.media.MediaMetadataRetriever
import android.os.Build
import app.adb.AdbHelper
import app.camera3.CameraConfigLiveData
import app.config.AppConfig
import app.constant.MediaType
import app.media.MediaHelper
import app.media.FileUtils
import app.media.getScaledVideoFrame
import app.media.model.CameraSettingConfig
import app.media.model.EventList
import app.media.model.IllegalMediaEntity
import app.media.model.MediaEntity
import app.media.model.RecordStatus
import app.rx.ToastSubscriber
import app.storage.StoragePaths
import adb.function.GrantedFilePermission
import data.escort.AppDatabaseHolder
import device2.SdCardInfo
import unnamed.FileHandlerAdapter
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.runBlocking
import log.Logger2

object MediaFileAgent {

    /**
     * A missing file or an unsupported extension gives a null entity, and that file is deleted.
     */
    fun refreshMediaAsync(filePath: String, type: Int) {
        Single.just(0)
            .map {
                val mediaEntity = createMediaEntity(filePath, type)
                if (null == mediaEntity) {
                    FileHandlerAdapter.deleteFile(filePath)
                } else {
                    persistMedia(mediaEntity)
                }
            }
            .subscribeOn(Schedulers.io())
            .subscribe(ToastSubscriber.create())
    }

    /**
     * Paths under the video dir or the SD card base dir on Android 12 (S) or later first get a
     * file permission granted over adb. runBlocking holds the io thread until that finishes. A
     * null status saves the entity unlocked, and the result is observed on the main thread.
     */
    fun saveMediaAsync(type: Int, path: String, status: RecordStatus?) {
        Single.just(0).map {
            val file = File(path)
            if (
                file.absolutePath.startsWith(FileUtils.getVideoDir()) ||
                file.absolutePath.startsWith(SdCardInfo.getDefault().getBaseDir())
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    runBlocking {
                        AdbHelper.waitForConnection()
                        AdbHelper.runCmd(GrantedFilePermission(file.absolutePath))
                        AdbHelper.disconnectIfIdle()
                    }
                }
            }
            val mediaEntity = createMediaEntity(path, type)
            if (null == mediaEntity) {
                FileHandlerAdapter.deleteFile(path)
            } else {
                mediaEntity.setLocked(null != status && status.isLocked())
                persistMedia(mediaEntity)
            }

            Logger2.info("MediaFileAgent","media save complete,$mediaEntity")
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ToastSubscriber.create())
    }

    /**
     * The old file goes first, then its database row, and only then is the new entity stored.
     */
    fun replaceMedia(originalEntity: MediaEntity, newEntity: MediaEntity) {
        FileHandlerAdapter.deleteFile(originalEntity.path)

        AppDatabaseHolder.database.deleteMedia(originalEntity)
        persistMedia(newEntity)
    }

    /**
     * When overlayInfo is given, the entity is stored through IllegalMediaAgent and
     * sessionDao.updateItem is not called.
     */
    fun persistMedia(mediaEntity: MediaEntity, overlayInfo: IllegalMediaEntity? = null) {
        if (null != overlayInfo) {
            IllegalMediaAgent.insertIllegalMedia(overlayInfo, mediaEntity)
        } else {
            AppDatabaseHolder.sessionDao.updateItem(mediaEntity)
        }
    }

    /**
     * The extension check is a case-sensitive suffix match. Photos always get type 2, whatever
     * type is passed.
     */
    fun createMediaEntity(
        path: String,
        type: Int,
        genThumb: Boolean = true,
    ): MediaEntity? {
        val thisFile = File(path)
        if (!thisFile.exists()) return null
        return when {
            thisFile.name.endsWith(".mp4") -> createVideoEntity(path, type, genThumb)
            thisFile.name.endsWith(".jpg") -> createPhotoEntity(path)
            else -> null
        }
    }

    /**
     * The start time is the file's last-modified time, because photo names are not parsed.
     */
    fun createPhotoEntity(path: String): MediaEntity {
        val entity = MediaEntity(path, 2)
        entity.fileSize = File(entity.path).length()
        val rect = FileUtils.getImageSize(path)
        entity.height = rect.height
        entity.width = rect.width
        entity.startTime = File(path).lastModified()
        return entity
    }

    /**
     * Metadata is read first so the duration is known. For example, a file named prefix_1000_5000
     * gives start 1000 and end 5000. A file named prefix_1000 with a duration of 3000 gives end
     * 4000. A non-numeric first segment sets the end to last-modified and the start to
     * last-modified minus the duration. The call throws if the name lacks the type's prefix plus
     * "_". replace removes every occurrence of that tag, not only the leading one.
     */
    fun createVideoEntity(
        path: String,
        type: Int,
        genThumb: Boolean
    ): MediaEntity {
        val entity = MediaEntity(path, type)
        readMediaMetadata(entity, genThumb)
        val file = File(entity.path)
        entity.fileSize = file.length()
        val filename = FileUtils.getFileNameWithoutExtension(path)
        val tag = MediaType.prefixOf(type) + "_"
        if (!filename.startsWith(tag)) throw RuntimeException("wrong file name($path)")
        val names = filename.replace(tag, "").split("_")
        val starttime = names.getOrNull(0)?.let { it.toLongOrNull() }
        if (null == starttime) {
            entity.startTime = file.lastModified() - entity.duration
            entity.endTime = file.lastModified()
        } else {
            entity.startTime = starttime
            val endTime = names.getOrNull(1)?.let { it.toLongOrNull() }
                ?: (starttime + entity.duration)
            entity.endTime = endTime
        }

        // Only type 6 gets events: the first segment that EventList accepts as formatted is
        // parsed. If there is none, or it fails to parse, EventList.fromTypes(0) is used. Other
        // types end with null events.
        var eventList: EventList? = null
        if (type == 6) {
            val eventStr = names.firstOrNull { EventList.isFormatted(it) }
            if (null == eventStr) {
                eventList = EventList.fromTypes(0)
            } else {
                eventList = eventStr.let { EventList.fromFormatted(it) } ?: EventList.fromTypes(0)
            }
        }
        entity.events = eventList

        return entity
    }

    /**
     * Each missing or non-numeric key becomes 0, and the frame count is read only on API 28 (P) or
     * later. The title field holds the thumbnail path. It stays empty when genThumb is false, no
     * frame is returned, or the save fails. The leading dot from buildThumbnailName hides the
     * file. An exception is only logged, and fields set before it keep their values.
     */
    fun readMediaMetadata(mediaEntity: MediaEntity, genThumb: Boolean) {
        try {
            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(mediaEntity.path)
            mediaEntity.height =
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    ?.let { it.toIntOrNull() } ?: 0
            mediaEntity.width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                ?.let { it.toIntOrNull() } ?: 0
            mediaEntity.angle = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    ?.let { it.toIntOrNull() } ?: 0
            mediaEntity.duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            ?.let { it.toLongOrNull() } ?: 0L
            mediaEntity.frameCount = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)
                    ?.let { it.toLongOrNull()?.toInt() } ?: 0
            } else 0

            mediaEntity.title = if (!genThumb) {
                ""
            } else {
                val bitmap = mmr.getScaledVideoFrame(160)
                if (bitmap == null) ""
                else {
                    val dir =
                        if (mediaEntity.type == 6) StoragePaths.getVideoSuffixDir()
                        else FileUtils.getVideoDir()
                    val file = File(dir, buildThumbnailName(mediaEntity.path))

                    if (FileUtils.saveBitmap(bitmap, file.absolutePath, 60)) file.absolutePath else ""
                }
            }
        } catch (e: Exception) {
            Logger2.error("MediaFileAgent","mmr retriever error", e)
        }
    }

    //生成缩略图文件名
    fun buildThumbnailName(path: String): String = ".${FileUtils.getFileNameWithoutExtension(path)}.jpg"

    /**
     * The date field is treated as a second file path. The row is deleted, and true returned, only
     * when neither file exists afterwards.
     */
    fun deleteMediaFiles(mediaEntity: MediaEntity): Boolean {
        if (mediaEntity.path.isNotBlank()) {
            FileHandlerAdapter.deleteFile(mediaEntity.path)
        }

        if (mediaEntity.date.isNotBlank()) {
            FileHandlerAdapter.deleteFile(mediaEntity.date)
        }

        return if (!File(mediaEntity.path).exists() && !File(mediaEntity.date).exists()) {
            deleteFromDatabase(mediaEntity)
            true
        } else {
            Logger2.error("MediaFileAgent","file(${mediaEntity.path}) delete fail")
            false
        }
    }

    /**
     * Uses type 4. A missing file is deleted and the error reaches the Completable's subscriber on
     * the main thread.
     */
    fun createVideoCompletable(path: String): Completable {
        return Single.just(0).map {
            val mediaEntity = createMediaEntity(path, 4) ?: run {
                FileHandlerAdapter.deleteFile(path)
                throw RuntimeException("文件不存在")
            }
            persistMedia(mediaEntity)
        }
            .subscribeOn(Schedulers.io())
            .ignoreElement()
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Start time is the current clock. Type 2 makes buildMediaFilePath end the name in .jpg.
     */
    fun newPhotoFilePath(): String {
        return buildMediaFilePath(
            FileUtils.getPhotoDir(),
            2, System.currentTimeMillis()
        )
    }

    /**
     * Type 4 gives a .mp4 name in the video dir.
     */
    fun newVideoFilePath(): String {
        return buildMediaFilePath(
            FileUtils.getVideoDir(),
            4, System.currentTimeMillis()
        )
    }

    /**
     * Null when no SD card info is configured.
     */
    val rootPath: String?
        get() = AppConfig.sdCardInfo?.getBaseDir()

    fun getMediaKey(media: MediaEntity): String = MediaHelper.generateFileName(media.path, media.type)

    /**
     * Example: type 4, bTime 1000, eTime 2000, tags "a" and "" gives prefix_1000_2000_a.mp4,
     * because blank tags are skipped. Only type 2 gets .jpg. toString appends the extension to the
     * shared builder, so it is called just once.
     */
    fun buildMediaFilePath(
        dir: String,
        type: Int,
        bTime: Long,
        eTime: Long? = null,
        vararg otherTags: String
    ): String {
        val name = object {
            val b = StringBuilder(MediaType.prefixOf(type)).append("_").append(bTime)

            init {
                if (null != eTime) {
                    b.append("_").append(eTime)
                }

                otherTags.filter { it.isNotBlank() }
                    .forEach {
                        b.append("_").append(it)
                    }
            }

            override fun toString(): String {
                return b.append(if (type == 2) ".jpg" else ".mp4")
                    .toString()
            }
        }.toString()

        return File(
            dir,
            name
        ).absolutePath
    }

    /**
     * Throws when there is no root path and returns null when free space is 0. Otherwise it
     * returns the smaller of free space and the configured maximum minus the stored total.
     * Example: free 500, total 800, used 400 gives 400. The cast throws if the live data holds
     * another type.
     */
    fun calculateAvailableSpace(): Long? {
        val rootPath = rootPath ?: throw NullPointerException("root path is null.")
        val free = FileUtils.getAvailableSize(rootPath)
        if (free == 0L) return null
        val config = CameraConfigLiveData.value as CameraSettingConfig
        val total = config.maxStorageSize.size
        val used = AppDatabaseHolder.sessionDao.countLocked(
            -1,
            rootPath,
            1,
            3,
            4,
            5
        )
        val space = free.coerceAtMost(total - used)
        Logger2.info("MediaFileAgent","$rootPath,$free,$total,$used")
        return space
    }

    fun findMedia(rootPath: String): MediaEntity? = AppDatabaseHolder.sessionDao.findByRoot(rootPath)

    fun findLatestMedia(rootPath: String): MediaEntity? = AppDatabaseHolder.sessionDao.findLatestByRoot(rootPath)

    /**
     * Logs the path, then removes the row through database.deleteMedia.
     */
    fun deleteFromDatabase(mediaEntity: MediaEntity) {
        Logger2.info("MediaFileAgent","deleteWithDB: ${mediaEntity.path}")
        if (mediaEntity.isTypeFour()) AppDatabaseHolder.database.deleteMedia(mediaEntity)
        else AppDatabaseHolder.database.deleteMedia(mediaEntity)
    }
}
