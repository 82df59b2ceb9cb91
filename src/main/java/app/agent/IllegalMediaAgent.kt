/*
 * Finds recorded-media records with status 1 and, for each one, builds a clip of about 30 seconds
 * around its push time using ffmpeg, then registers the clip and drops the source.
 * `checkIllegalMedia` queries the records on a background thread and passes each one in turn to
 * `processIllegalVideoAndNotify`. That method first tries one cut inside a single file, then falls
 * back to joining an after-push cut with earlier continuous files. Scratch segments share one
 * split directory, so each path ends by clearing that directory. `protectedFiles` tracks files
 * used by running `ReplaceFileWorker` jobs, and an observer registered when the object first loads
 * keeps it current.
 */
package app.agent

import android.content.Context
import android.os.Looper
import androidx.work.WorkInfo
import com.google.gson.annotations.SerializedName
import com.pelreza.escort_auto.worker.ReplaceFileWorker
import app.config.AppConfig
import app.core.AppContextHolder
import datetime.DateFormatter
import data.escort.AppDatabaseHolder
import device2.SdCardInfo
import app.media.model.IllegalMediaEntity
import app.media.model.MediaEntity
import ffmpeg.FFmpegManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import log.Logger2
import app.media.MediaHelper
import app.media.FileUtils
import network.AppRepository
import app.rx.ToastSubscriber
import adb.function.CopyFile
import unnamed.FileHandlerAdapter

object IllegalMediaAgent {
    private const val TAG = "IllegalMediaAgent"
    private const val VIDEO_RECORD_DURATION = 15000L

    // 存放正在执行的替换任务对应的文件
    val protectedFiles = mutableSetOf<File>()

    /**
     * Set in doOnSubscribe, so it holds the subscription of the latest run. A new run is refused
     * while that subscription is not disposed.
     */
    private var checkDisposable: Disposable? = null

    private val context: Context get() = AppContextHolder.getContext()
    private val database by lazy { AppRepository() }

    init {
        // The observer is registered once, when the object first loads. observeForever is not tied
        // to a lifecycle, so it stays active for the whole process.
        ReplaceFileWorker.observeWorks(context).observeForever {
            val workingFiles = it.filter { it.state == WorkInfo.State.RUNNING }
                .mapNotNull { it.tags.firstOrNull()?.let { File(it) } }
                .filter { it.exists() }
            protectedFiles.addAll(workingFiles)

            val finishedFiles = it.filter { it.state.isFinished }
                .mapNotNull { it.tags.firstOrNull()?.let { File(it) } }
                .filter { protectedFiles.contains(it) }
            protectedFiles.removeAll(finishedFiles)
        }
    }

    /**
     * Returns null when a run is already active or when the run is started asynchronously. With
     * sync set, it returns true once the stream completes and false if it throws. On the main
     * thread the blocking wait moves to an io thread, but blockingFirst still holds the caller
     * until it finishes.
     */
    fun checkIllegalMedia(delay: Long = 0, sync: Boolean = false): Boolean? {
        Logger2.i(TAG, "start checkIllegalMedia, delay=$delay, sync=$sync")
        // 避免同时执行多个任务
        if (checkDisposable != null && checkDisposable?.isDisposed == false) {
            Logger2.i(TAG, "checkDisposable is not disposed, return")
            return null
        }

        // The query emits at most one list and concatMapIterable flattens it, so doOnNext handles
        // the records one at a time, in list order.
        val observable = Observable.create<List<IllegalMediaEntity>> {
            queryIllegalMedia(delay, it)
        }.concatMapIterable { it }
            .doOnNext {
                processIllegalVideoAndNotify(it)
            }.doOnSubscribe {
                checkDisposable = it
            }
            .doOnError {
                Logger2.e(TAG, "checkIllegalMedia fail.", it)
            }
            .doOnComplete {
                logCheckCompleted()
            }
        if (sync) {
            var result: Boolean? = null
            try {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    result = Observable.fromCallable { observable.blockingResult() }
                        .subscribeOn(Schedulers.io())
                        .blockingFirst()
                } else {
                    observable.ignoreElements().blockingAwait()
                    result = true
                }
            } catch (e: Throwable) {
                Logger2.e(TAG, "同步执行 checkIllegalMedia 出错", e)
                result = false
            }
            return result
        } else {
            // The single scheduler runs every asynchronous check on the same worker thread, so
            // these checks run one after another.
            observable.subscribeOn(Schedulers.single()).subscribe(ToastSubscriber.create())
        }
        return null
    }

    private fun <T> Observable<T>.blockingResult(): Boolean? {
        ignoreElements().blockingAwait()
        return true
    }

    /**
     * 删除旧媒体文件，并用新记录替换违法媒体记录
     */
    fun replaceIllegalMedia(
        oldIllegalMedia: IllegalMediaEntity,
        newIllegalMedia: IllegalMediaEntity,
        old: MediaEntity,
        new: MediaEntity
    ) {
        // The old file is deleted before its database rows, and only then is the replacement row
        // inserted.
        FileHandlerAdapter.deleteFile(old.path)
        AppDatabaseHolder.database.deleteIllegalMedia(oldIllegalMedia, old)
        insertIllegalMedia(newIllegalMedia, new)
    }

    /**
     * ffmpeg视频裁剪
     */
    @Synchronized
    private fun cutVideo(splitInfo: SplitInfo): Boolean {
        // -ss is the start offset and -t is the clip length, so endDuration holds a length, not an
        // end point. Both streams are copied without re-encoding.
        val cmd = "ffmpeg -ss ${splitInfo.startDuration} -t ${splitInfo.endDuration} " +
                "-noaccurate_seek -i ${splitInfo.inputPath} -vcodec copy -acodec copy " +
                "${splitInfo.outputPath}"
        Logger2.i(TAG, "split video cmd: $cmd")
        return FFmpegManager.getInstance().execCommand(cmd)
    }

    /**
     * 将违法媒体记录及对应媒体保存至数据库
     */
    fun insertIllegalMedia(illegalMediaEntity: IllegalMediaEntity, mediaEntity: MediaEntity) {
        Logger2.i(TAG, "insert[${mediaEntity.type}] illegalMediaEntity[$illegalMediaEntity], mediaEntity[$mediaEntity]")
        AppDatabaseHolder.database.insertIllegalMedia(illegalMediaEntity, mediaEntity)
    }

    private fun removeIllegalMedia(illegalMedia: IllegalMediaEntity) {
        AppDatabaseHolder.collectDao.deleteByPath(illegalMedia.mediaPath)
    }

    fun saveMediaAsIllegal(mediaEntity: MediaEntity) {
        val illegalMedia = AppDatabaseHolder.collectDao.findByPath(mediaEntity.path)
            ?: IllegalMediaEntity(
                mediaEntity.startTime,
                mediaEntity.path,
                if (mediaEntity.isValid()) 2 else 3
            )
        insertIllegalMedia(illegalMedia, mediaEntity)
    }

    /**
     * Cuts the part of this file that falls within the 15 s before the push time. Example: push
     * 100000, file 80000–90000 gives a window from 85000, so the cut runs from 85000 to 90000, at
     * offset 5 s with length 5 s.
     */
    private fun cutPreviousSegment(media: MediaEntity, pushTime: Long, totalBeforeDuration: Long): SplitInfo? {
        val mediaEndTime = media.startTime + media.duration
        val beforeStartTime = pushTime - VIDEO_RECORD_DURATION

        // 媒体文件应该包含 beforeStartTime ~ pushTime 的片段
        if (mediaEndTime < beforeStartTime || media.startTime > pushTime) {
            Logger2.w(TAG, "media[$media] does not contain pushTime $pushTime")
            return null
        }

        // 向前裁剪的时长已满足，不用再操作了
        val neededDuration = maxOf(0, VIDEO_RECORD_DURATION - totalBeforeDuration)
        if (neededDuration <= 0) {
            Logger2.i(TAG, "the forward cutting time requirement is met, no need to continue cutting")
            return null
        }

        // 计算本次抽取的时间范围
        val mediaCutStartTime = maxOf(media.startTime, beforeStartTime)
        val mediaCutEndTime = minOf(media.startTime + media.duration, pushTime)

        if (mediaCutStartTime >= mediaCutEndTime) {
            Logger2.w(TAG, "invalid clipping interval：$mediaCutStartTime - $mediaCutEndTime")
            return null
        }

        val startDuration = DateFormatter.format(context, mediaCutStartTime - media.startTime)
        val endDuration = DateFormatter.format(context, mediaCutEndTime - mediaCutStartTime)
        return SplitInfo(
            startDuration = startDuration,
            endDuration = endDuration,
            inputPath = media.path,
            outputPath = File(FileUtils.getIllegalVideoSplitDir(), "before_${File(media.path).name}").absolutePath
        )
    }

    /**
     * 视频合并
     */
    @Synchronized
    private fun combineVideos(outputPath: String, splitInfoList: List<SplitInfo>): Boolean {
        val configFile = File(FileUtils.getIllegalVideoSplitDir(), "config.txt")
        if (configFile.exists()) configFile.delete()
        configFile.createNewFile()
        // 生成配置文件
        val config = splitInfoList.toList().joinToString("\n") { "file ${it.outputPath}" }
        Logger2.i(TAG, "combine Videos config: $config")
        configFile.writeText(config)
        // 合并视频
        val cmd = "ffmpeg -f concat -safe 0 -y -i ${configFile.absolutePath} " +
                "-c:v copy -an $outputPath"
        Logger2.i(TAG, "combine videos cmd: $cmd")
        return FFmpegManager.getInstance().execCommand(cmd)
    }

    /**
     * 围绕上报时间提取出30秒的视频
     */
    fun processIllegalVideoAndNotify(illegalMedia: IllegalMediaEntity): IllegalMediaEntity? {
        val time = illegalMedia.cmdPushTime
        val path = illegalMedia.mediaPath
        val mediaEntity = AppDatabaseHolder.sessionDao.findByPath(path)
        if (mediaEntity == null) {
            Logger2.w(TAG, "Not found media data for illegal media, path: $path")
            illegalMedia.mediaStatus = 3
            removeIllegalMedia(illegalMedia)

            return null
        }

        // 查询上报时间所在的媒体文件
        var media: MediaEntity = AppDatabaseHolder.sessionDao.findByTimestamp(time) ?: run {
            Logger2.w(TAG, "Not found media data for timestamp: $time")
            illegalMedia.mediaStatus = 3
            removeIllegalMedia(illegalMedia)

            return null
        }

        // 先尝试在单个媒体文件内裁剪上报时间前后的片段
        val midSplit = splitAroundPush(time, media)
        if (midSplit != null && File(midSplit.outputPath).exists()) {
            val outputFile = File(FileUtils.getIllegalVideoSplitDir(), File(mediaEntity.path).name)
            val outPath = outputFile.absolutePath
            val renameSuccess = File(midSplit.outputPath).renameTo(outputFile)
            if (renameSuccess) {
                if (MediaHelper.isValidVideo(outPath)) {
                    val newMedia = copyAndRegisterOutput(outPath, illegalMedia, mediaEntity)
                    uploadIllegalMedia(newMedia)
                    clearOutputDir()

                    return newMedia
                } else {
                    Logger2.w(TAG, "Combined video is invalid, outPath: $outPath")
                }
            }
        }

        // 裁剪30秒视频
        val nextSplit = splitAfterPush(time, media)
        if (nextSplit == null) {
            Logger2.w(TAG, "Failed to process next media for illegal media, pushTime: $time")
            illegalMedia.mediaStatus = 3
            removeIllegalMedia(illegalMedia)

            return null
        }

        // The post-push segment is last in the list, and each segment cut in the loop goes in
        // front, as it lies earlier than the ones found before it.
        val splitInfoList = mutableListOf(
            SplitInfo(outputPath = nextSplit.outputPath)
        )

        // The counter starts at the after-push length and the loop stops once 30 s in total is
        // reached. Subtracting 15000 gives cutPreviousSegment the time already gathered before the
        // push. Example: a 15000 ms after-cut passes 0, so a full 15 s is still needed.
        var totalBeforeDuration = nextSplit.durationMillis.toLong()
        while (totalBeforeDuration < VIDEO_RECORD_DURATION * 2) {
            // Only the first iteration queries by push time. Later ones query from the start of
            // the last file used, so each one takes the file that started before it.
            val queryTime = if (splitInfoList.size == 1)
                time else media.startTime

            val nextMedia = AppDatabaseHolder.sessionDao.findByTimestampAndType(queryTime, media.type)
            // nextMedia is the earlier file. The check passes only when the later file is valid
            // and starts no more than 2 s after the earlier one ends.
            if (nextMedia == null || !isContinuousMedia(nextMedia, media)) {
                // 可能不存在连续媒体了
                Logger2.w(TAG, "Not found next media for illegal media, pushTime: $time")
                break
            }

            val splitInfo = cutPreviousSegment(nextMedia, time, totalBeforeDuration - VIDEO_RECORD_DURATION)
            Logger2.i(TAG, "Process prev media[$nextMedia], splitInfo[$splitInfo]")
            if (splitInfo == null || !cutVideo(splitInfo)) {
                Logger2.w(TAG, "Failed to create or process split info for media: ${nextMedia.path}")
                break
            }

            // Inserting at index 0 keeps earlier segments ahead of later ones in the concat order.
            splitInfoList.add(0, splitInfo)
            totalBeforeDuration += splitInfo.durationMillis
            media = nextMedia
        }

        val outputFile = File(FileUtils.getIllegalVideoSplitDir(), File(mediaEntity.path).name)
        val outPath = outputFile.absolutePath
        // If the loop found nothing, the list holds only the after-push segment, and the result is
        // that segment alone.
        val combineSuccess = combineVideos(outPath, splitInfoList)
        if (combineSuccess) {
            if (MediaHelper.isValidVideo(outPath)) {
                val newMedia = copyAndRegisterOutput(outPath, illegalMedia, mediaEntity)
                uploadIllegalMedia(newMedia)
                clearOutputDir()

                return newMedia
            } else {
                Logger2.w(TAG, "Final combined video is invalid, outPath: $outPath")
            }
        }
        // 删除illegalMedia
        illegalMedia.mediaStatus = 3
        removeIllegalMedia(illegalMedia)
        clearOutputDir()

        return null
    }

    /**
     * A null input means registration failed, so no state sync starts.
     */
    private fun uploadIllegalMedia(illegalMedia: IllegalMediaEntity?) {
        if (illegalMedia != null) {
            database.syncAppState().subscribe(ToastSubscriber.create<Any>())
        }
    }

    /**
     * 视频裁剪所需的信息
     */
    data class SplitInfo(
        @SerializedName("startTime")
        val startDuration: String = "",
        @SerializedName("endTime")
        val endDuration: String = "",
        @SerializedName("inputPath")
        val inputPath: String = "",
        @SerializedName("outputPath")
        val outputPath: String
    ) {
        /**
         * Reads endDuration as hours:minutes:seconds, for example "00:00:15" gives 15000. Any text
         * that does not parse this way, such as one with fewer than three parts or with fractional
         * seconds, gives 0.
         */
        val durationMillis: Int
            get() {
                return try {
                    val split = endDuration.split(":")
                    split[0].toInt() * 3600 * 1000 + split[1].toInt() * 60 * 1000 + split[2].toInt() * 1000
                } catch (e: Throwable) {
                    0
                }
            }
    }

    /**
     * 是否是连续的视频，允许2秒误差
     */
    private fun isContinuousMedia(lastMedia: MediaEntity, media: MediaEntity): Boolean {
        // The gap is the later file's start minus the earlier file's end. Example: an end at 60000
        // and a start at 61500 gives 1500, which passes. Overlapping files give a negative gap and
        // also pass.
        return MediaHelper.isValidVideo(media.path) &&
                media.startTime - (lastMedia.startTime + lastMedia.duration) <= 2000
    }

    private fun queryIllegalMedia(delay: Long, emitter: ObservableEmitter<List<IllegalMediaEntity>>) {
        try {
            // Sleeps on the subscribing thread, which is the io or single-scheduler thread chosen
            // by checkIllegalMedia.
            Thread.sleep(delay)
            val illegalMedias = AppDatabaseHolder.collectDao.listByStatus(1)
            // With no pending records the stream completes without emitting anything, and leftover
            // scratch files are cleared.
            if (illegalMedias.isNullOrEmpty()) {
                clearOutputDir()
                Logger2.i(TAG, "illegalMedias is empty, return")
                emitter.onComplete()
            } else {
                emitter.onNext(illegalMedias)
                emitter.onComplete()
            }
        } catch (throwable: Throwable) {
            // The error goes to the subscriber, so sync callers get false and async ones reach
            // ToastSubscriber.
            emitter.onError(throwable)
            Logger2.e(TAG, "查询违法视频失败", throwable)
        }
    }

    private fun logCheckCompleted() {
        Logger2.i(TAG, "checkIllegalMedia completed.")
    }

    private fun clearOutputDir() {
        // Deletes only the files directly inside the directory. A missing directory makes
        // listFiles return null, and nothing happens.
        File(FileUtils.getIllegalVideoSplitDir()).listFiles()?.forEach { it.delete() }
    }

    /**
     * Cuts from the push time to the file's end, capped at 15 s. Example: start 0, duration 60000,
     * push 50000 leaves 10000 ms, so the cut starts at 50 s and lasts 10 s.
     */
    private fun splitAfterPush(pushTime: Long, media: MediaEntity): SplitInfo? {
        val startTime = media.startTime
        val endTime = media.startTime + media.duration
        // The range includes both ends, so a push exactly at the file's start or end still counts
        // as inside the file.
        if (pushTime in startTime..endTime) {
            val leftTime = endTime - pushTime

            val startDuration = DateFormatter.format(context, pushTime - startTime)
            val endDuration = if (media.duration > VIDEO_RECORD_DURATION && leftTime > VIDEO_RECORD_DURATION) {
                DateFormatter.format(context, VIDEO_RECORD_DURATION)
            } else {
                DateFormatter.format(context, leftTime)
            }

            val splitInfo = SplitInfo(
                startDuration = startDuration,
                endDuration = endDuration,
                inputPath = media.path,
                outputPath = File(FileUtils.getIllegalVideoSplitDir(), "after_${File(media.path).name}").absolutePath
            )
            Logger2.i(TAG, "process after media[$media], splitInfo[$splitInfo]")
            return if (cutVideo(splitInfo)) splitInfo else {
                Logger2.w(TAG, "splitVideo fail, info[$splitInfo]")
                null
            }
        } else {
            Logger2.w(TAG, "pushTime$pushTime not in media time range: $startTime..$endTime")
            return null
        }
    }

    /**
     * Example: start 0, duration 60000, push 20000 gives bounds 5000 and 35000, so the cut starts
     * at 5 s and lasts 30 s. A push at 10000 puts the start bound at -5000, outside the file, so
     * the result is null.
     */
    private fun splitAroundPush(pushTime: Long, media: MediaEntity): SplitInfo? {
        val startTime = media.startTime
        val endTime = media.startTime + media.duration
        if (pushTime in startTime..endTime) {
            val beforeTime = pushTime - VIDEO_RECORD_DURATION
            val afterTime = pushTime + VIDEO_RECORD_DURATION

            // 前后片段都在媒体时间范围内时才裁剪
            if (beforeTime in startTime..endTime && afterTime in startTime..endTime) {
                val startDuration = DateFormatter.format(context, beforeTime - startTime)
                val endDuration = DateFormatter.format(context, VIDEO_RECORD_DURATION * 2)
                val splitInfo = SplitInfo(
                    startDuration = startDuration,
                    endDuration = endDuration,
                    inputPath = media.path,
                    outputPath = File(FileUtils.getIllegalVideoSplitDir(), "all_${File(media.path).name}").absolutePath
                )
                Logger2.i(TAG, "process all media[$media], splitInfo[$splitInfo]")
                return if (cutVideo(splitInfo)) splitInfo else {
                    Logger2.w(TAG, "splitVideo fail, info[$splitInfo]")
                    null
                }
            }
            Logger2.w(TAG, "media[$media] record time not in plan range: $beforeTime..$afterTime")
            return null
        } else {
            Logger2.w(TAG, "pushTime$pushTime not in media time range: $startTime..$endTime")
            return null
        }
    }

    /**
     * Copies the clip to the path built from the record's media path, overwriting any file already
     * there. The copy is registered as type 4 with lockFlag 1. The original media files are
     * deleted before the new pair is inserted.
     */
    private fun copyAndRegisterOutput(
        outPath: String,
        illegalMedia: IllegalMediaEntity,
        mediaEntity: MediaEntity
    ): IllegalMediaEntity? {
        // Any failure while copying or building the entity gives null, and the caller then treats
        // the output as not registered.
        val outMedia = try {
            val videoFile = MediaHelper.buildVideoFileName(illegalMedia.mediaPath)
            val targetPath = File(outPath).copyTo(File(videoFile), true).absolutePath
            MediaFileAgent.createMediaEntity(targetPath, 4)?.also {
                it.type = 4
                it.lockFlag = 1
            }
        } catch (e: Throwable) {
            Logger2.e(TAG, "MediaFileAgent.create fail", e)
            null
        }
        if (outMedia != null) {
            val newIllegalMedia = IllegalMediaEntity().apply {
                cmdPushTime = illegalMedia.cmdPushTime
                mediaPath = outMedia.path
                mediaStatus = 2
            }
            MediaFileAgent.deleteMediaFiles(mediaEntity)
            insertIllegalMedia(newIllegalMedia, outMedia)
            val defaultSdCard = SdCardInfo.getDefault()
            val sdCardInfo = AppConfig.sdCardInfo
            // A copy job is queued only when the configured SD card is not the default one and the
            // output is inside the app directory.
            if (sdCardInfo != null && sdCardInfo.path != defaultSdCard.path && outMedia.isInAppDirectory()) {
                val copyFile = CopyFile(outMedia.path, "${sdCardInfo.getVideoDir()}${File.separator}")
                ReplaceFileWorker.enqueue(context, outMedia, copyFile)
            }

            return newIllegalMedia
        }

        return null
    }
}
