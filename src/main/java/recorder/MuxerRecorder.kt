/*
 * Keeps recent encoded audio and video frames in caches and, on request, writes the frames from a
 * chosen start time onward into an MP4 file through MediaMuxer. Encoder output enters through
 * onEncodedData and is posted to a Handler on the main looper, so frame caching, muxer start-up,
 * back-filling from the caches and live writes all run on that one thread. startRecord only
 * creates a MuxTask and arms a start timeout. The next processed frame opens the muxer, using the
 * formats that onEncoderStart collected. The first written frame swaps that timeout for a longer
 * muxing timeout, and stopRecord, a timeout or a write error ends the task and reports through
 * Callback.
 */
package recorder

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.ArrayMap
import cache.AudioFrameCache
import cache.VideoFrameCache
import error.RecorderException
import frame.Frame
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import log.Logger2

/**
 * 基于MediaCodec的多媒体缓存及写入模块
 *
 * 主要功能:
 * 1. 接收音视频编码器输出的数据并缓存
 * 2. 支持配置缓存时长
 * 3. 支持回溯写入指定时间点之后的音视频数据
 * 4. 通过MediaMuxer混流后写入MP4文件
 * 5. 支持超时管理和错误处理
 */
class MuxerRecorder(tag: String = "") {
    private val tag = tag + "MediaRecord"
    /**
     * Holds only a weak reference back to this recorder; both timeout messages and posted frame
     * work run on it.
     */
    private val timer: TimerHandler = TimerHandler(this)
    /**
     * Output formats keyed by MediaType and filled by onEncoderStart; startMuxer adds one track
     * per entry present at that moment, so a format that arrives later gets no track in the
     * current file.
     */
    private val formats = ArrayMap<Int, MediaFormat>(2)
    private val videoCache by lazy { VideoFrameCache(1) }
    private val audioCache by lazy { AudioFrameCache(1000L) }
    /**
     * True from muxer creation until stopRecord or releaseByError; it is read from caller threads
     * in startRecord and isRecording as well as on the handler thread.
     */
    private val muxing = AtomicBoolean(false)
    /**
     * Non-null from startRecord until stopRecord or releaseByError; its presence is what makes
     * processFrame open the muxer.
     */
    private var task: MuxTask? = null
    private var muxer: MediaMuxer? = null
    /**
     * Reusable direct staging buffer that each frame is copied into before writeSampleData; it
     * grows to bufferSize, the largest encoder buffer capacity seen so far.
     */
    private var directBuffer: ByteBuffer? = null
    private var bufferSize = 0
    private var callback: Callback? = null
    /**
     * Reset per task so that the timer switch and onFirstFrame happen on the first written frame
     * only.
     */
    private var firstFrameWritten: Boolean = false

    /**
     * 媒体类型
     */
    private object MediaType {
        const val VIDEO = 1
        const val AUDIO = 2
    }


    /**
     * 设置缓存时长
     */
    fun setCacheSeconds(cacheSeconds: Int) {
        videoCache.setCacheSeconds(cacheSeconds)
        Logger2.info(tag, "cacheSeconds:$cacheSeconds")
    }

    /**
     * 开始录制
     *
     * @param bTime 录制开始时间
     * @param file 输出文件路径
     * @return 是否成功开始录制
     */
    @Synchronized
    fun startRecord(bTime: Long, file: String): Boolean {
        // A second call fails while a task exists, even before its first frame arrives, e.g. while
        // the muxer is still waiting to be opened.
        return if (!muxing.get() && task == null) {
            // bTime is compared with System.currentTimeMillis, so it is a wall-clock millisecond
            // value; one later than now is rejected.
            if (bTime > System.currentTimeMillis()) {
                Logger2.warn(tag, "cant record future frame")
                false
            } else {
                // The MuxTask constructor can throw while preparing the path, which propagates out
                // of this method and leaves task unset.
                task = MuxTask(bTime, file)
                firstFrameWritten = false
                // If no frame is written within 10 seconds, the handler reports "start muxer
                // timeout" and releases.
                timer.startTimer(TimerHandler.MSG_START_MUXING)
                Logger2.info(tag, "create task success,$task")
                true
            }
        } else {
            Logger2.warn(tag, "current is in muxing state")
            false
        }
    }

    /**
     * 停止录制
     */
    @Synchronized
    fun stopRecord() {
        Logger2.info(tag, "stopRecord")
        timer.clearTimer()

        // State is copied into locals and cleared before the muxer stops, so frame work posted
        // later finds no task and only caches frames.
        val muxer = this.muxer
        val task = this.task
        muxing.set(false)
        this.muxer = null
        this.task = null
        // Returns silently when no task was started or an error already released it, so no
        // callback fires then.
        if (muxer == null && task == null) return

        // A stop or release failure is reported through onError, and execution continues to the
        // task check below, which can report a second error.
        try {
            muxer?.stop()
            muxer?.release()
        } catch (e: Exception) {
            Logger2.fail(tag, "release muxer failed", e)
            this.callback?.onError(RecorderException.MuxerException("release muxer failed", e))
        }

        // A task whose muxer never opened still has zero timestamps and ends here as an error.
        if (task == null || !task.isValid()) {
            val exception = RecorderException.MuxerException("stop success,but task is not valid,$task")
            Logger2.fail(tag, "task is invalid", exception)
            this.callback?.onError(exception)
        } else {
            Logger2.info(tag, "stopRecord success")
            // Reports the timestamps of the first and last frames written, not the requested
            // bTime.
            this.callback?.onStopped(task.actualBTime, task.actualETime, task.filePath)
        }
    }

    /**
     * 处理编码器输出的数据
     */
    fun onEncodedData(mediaType: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        // Tracks the largest encoder buffer capacity so that processFrame can size the shared
        // direct buffer before copying.
        if (bufferSize < buffer.capacity()) {
            bufferSize = buffer.capacity()
        }
        val frame = Frame(buffer, info)
        // Frames are handled in arrival order on the handler's main-looper thread.
        timer.post {
            processFrame(mediaType, frame)
        }
    }

    /**
     * 设置事件回调
     */
    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * 检查是否正在录制
     */
    fun isRecording(): Boolean {
        // Also true in the window after startRecord and before the muxer has opened.
        return muxing.get() || task != null
    }

    /**
     * 编码器开始回调
     */
    fun onEncoderStart(fmt: MediaFormat): Int {
        // A missing MIME type becomes an empty string and is rejected; video needs the "video/"
        // prefix, while audio only needs "audio".
        val mime = fmt.getString(MediaFormat.KEY_MIME) ?: ""
        val type = if (mime.startsWith("video/")) MediaType.VIDEO
        else if (mime.startsWith("audio")) MediaType.AUDIO
        else throw IllegalArgumentException("invalid mediaType")
        // A second start of the same type replaces its earlier format.
        formats.put(type, fmt)
        Logger2.info(tag, "onEncoderStart:$type,$fmt")
        return type
    }

    /**
     * 编码器结束回调
     */
    fun onEncoderStop() {
        Logger2.info(tag, "onEncoderStop")
    }

    private fun processFrame(type: Int, frame: Frame) {
        try {
            // Stays null until some bufferSize above zero is known; after that it is replaced only
            // when it is too small.
            if (directBuffer == null || directBuffer!!.capacity() < bufferSize) {
                if (bufferSize > 0) {
                    directBuffer = ByteBuffer.allocateDirect(bufferSize)
                }
            }
            // Each video or audio frame is cached whether or not a task exists, so a later
            // startRecord can reach back into it.
            when (type) {
                MediaType.VIDEO -> videoCache.addFrame(frame)
                MediaType.AUDIO -> audioCache.addFrame(frame)
            }
            val task = this.task
            if (task == null) {
                return
            }
            // On the first frame after startRecord, opens the muxer and back-fills cached frames
            // from expiredBTime, audio before video; the current frame was cached just above, so
            // only the drain can write it.
            if (!muxing.get()) {
                startMuxer(task)
                task.audioTrack?.let {
                    drainFrames(MediaType.AUDIO)
                    Logger2.info(tag, "drain audio frame success")
                }
                task.videoTrack?.let {
                    drainFrames(MediaType.VIDEO)
                    Logger2.info(tag, "drain video frame success")
                }
            } else {
                // Once muxing, each new frame goes straight to its track; a type without a track
                // in this file is dropped.
                when (type) {
                    MediaType.VIDEO -> task.videoTrack?.let {
                        writeFrame(it, frame)
                    }

                    MediaType.AUDIO -> task.audioTrack?.let {
                        writeFrame(it, frame)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure in buffering, muxer start or writing releases the muxer, clears the task
            // and sends one onError.
            Logger2.error(tag, "onMediaDataChanged:${e.message}", e)
            releaseByError()
            this.callback?.onError(RecorderException.MuxerException("write data error", e))
        }
    }


    /**
     * 初始化muxer，像混合器中填充格式
     */
    @Throws(IOException::class)
    private fun startMuxer(task: MuxTask) {
        //create muxer and add track
        muxer = MediaMuxer(task.filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        // Counts the tracks added; with no encoder format registered yet, the count stays 0 and
        // startup throws.
        var addCount = 0
        firstFrameWritten = false
        // Raised before any track is added, so if addTrack or start throws, it is releaseByError
        // in processFrame that lowers it again.
        muxing.set(true)
        formats.entries.forEach {
            when (it.key) {
                // Track indices are stored on the task so that drains and live writes know where
                // each media type goes.
                MediaType.VIDEO -> task.videoTrack = muxer!!.addTrack(it.value)
                MediaType.AUDIO -> task.audioTrack = muxer!!.addTrack(it.value)
                else -> return@forEach
            }
            addCount++
        }
        if (addCount <= 0) {
            throw RuntimeException("add track failed")
        }
        muxer!!.start()
        Logger2.info(tag, "muxer start success")
    }

    private fun drainFrames(type: Int) {
        val task = task
        if (task == null) {
            Logger2.warn(tag, "drainFromFrameManager:$type,task is null")
            return
        }
        when (type) {
            // Video frames come back as nested groups and are written group by group; audio comes
            // back as a flat list; both are selected by the task's requested start time.
            MediaType.VIDEO -> task.videoTrack?.let { trackIndex ->
                videoCache.getFrames(task.expiredBTime).forEach { group ->
                    group.forEach {
                        writeFrame(trackIndex, it)
                    }
                }
            }

            MediaType.AUDIO -> task.audioTrack?.let { trackIndex ->
                audioCache.getFrames(task.expiredBTime).forEach {
                    writeFrame(trackIndex, it)
                }
            }
        }
    }

    private fun writeFrame(trackIndex: Int, frame: Frame) {
        // clear resets the position before the copy, and the frame's bufferInfo offset and size
        // tell writeSampleData which bytes to take.
        directBuffer!!.clear()
        directBuffer!!.put(frame.data)
        if (muxing.get()) {
            val muxer = muxer ?: return
            muxer.writeSampleData(trackIndex, directBuffer!!, frame.bufferInfo)
        }
        // Timestamps are recorded even when no muxer wrote the frame: frames at 1000 and 5000 give
        // actualBTime 1000 and actualETime 5000, while a first frame at 0 leaves actualBTime at 0
        // and fails isValid.
        if (task != null) {
            if (task!!.actualBTime == 0L) {
                task!!.actualBTime = frame.timestamp
            }
            task!!.actualETime = frame.timestamp
        }
        // The first write swaps the 10-second start timeout for the 600-second muxing timeout, so
        // a recording is ended as an error once that time passes unless stopRecord clears it
        // first.
        if (!firstFrameWritten) {
            Logger2.info(tag, "first frame was written")
            firstFrameWritten = true
            timer.clearTimer(TimerHandler.MSG_START_MUXING)
            timer.startTimer(TimerHandler.MSG_MUXING)
            this.callback?.onFirstFrame(frame.timestamp)
        }
    }

    /**
     * With the weak reference, queued messages for a recorder that has been collected return
     * without doing anything.
     */
    private class TimerHandler(muxer: MuxerRecorder) :
        Handler(Looper.getMainLooper()) {
        private val owner: WeakReference<MuxerRecorder> = WeakReference(muxer)

        companion object {
            //启动muxer超时
            const val MSG_START_MUXING = 1

            //启动muxer后的超时
            const val MSG_MUXING = 2
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val instance = owner.get() ?: return
            val message = when (msg.what) {
                MSG_START_MUXING -> "start muxer timeout"
                MSG_MUXING -> "muxing timeout"
                else -> "invalid type(" + msg.what + ")"
            }
            // A muxing timeout that fires after muxing has ended is ignored, but a start timeout
            // always releases and reports, even when no muxer exists.
            if (msg.what != MSG_START_MUXING) {
                if (!instance.muxing.get()) {
                    Logger2.warn(instance.tag, "not muxing,ignore event")
                    return
                }
            }
            Logger2.warn(instance.tag, message)
            instance.releaseByError()
            instance.callback?.onError(RecorderException.MuxerException(message))
        }

        fun startTimer(type: Int) {
            val instance = owner.get() ?: return
            // Re-arming replaces any pending message of the same type instead of stacking them.
            removeMessages(type)
            sendEmptyMessageDelayed(
                type,
                when (type) {
                    MSG_START_MUXING -> 10_000L
                    MSG_MUXING -> 600_000L
                    else -> 1_000L
                }
            )
            Logger2.info(instance.tag, "start timer($type)")
        }

        fun clearTimer(type: Int? = null) {
            val instance = owner.get() ?: return
            if (type != null) {
                Logger2.info(instance.tag, "clear timer($type)")
                removeMessages(type)
            } else {
                Logger2.info(instance.tag, "clear all timer")
                // Only timeout messages are removed; queued processFrame calls still run.
                removeMessages(MSG_START_MUXING)
                removeMessages(MSG_MUXING)
            }
        }
    }

    /**
     * Releases without calling stop and sends no callback itself; each caller sends onError after
     * it.
     */
    private fun releaseByError() {
        timer.clearTimer()
        try {
            muxer?.release()
        } catch (e: Exception) {
            Logger2.fail(tag, "releaseByError:${e.message}", e)
        } finally {
            task = null
            muxer = null
            muxing.set(false)
        }
    }

    /**
     * 录制回调接口
     */
    interface Callback {
        /**
         * 第一帧写入时回调
         */
        fun onFirstFrame(timestamp: Long)

        /**
         * 录制停止时回调
         */
        fun onStopped(bTime: Long, eTime: Long, file: String)

        /**
         * 发生错误时回调
         */
        fun onError(error: RecorderException)
    }

    /**
     * expiredBTime is the requested start used to select cached frames; the actual times and track
     * indices are filled in during muxing.
     */
    private class MuxTask(val expiredBTime: Long, var filePath: String) {
        var actualBTime = 0L
        var actualETime = 0L
        var videoTrack: Int? = null
        var audioTrack: Int? = null
        /**
         * Prepares the output path at construction: creates missing parent directories, rejects a
         * directory at the path, and deletes an existing non-empty file while keeping an empty
         * one.
         */
        init {
            val file = File(filePath)
            val parent = file.parentFile
            if (parent != null && !parent.exists()) {
                parent.mkdirs()
                Logger2.info("MediaMuxerTask", "mkdirs parent dir success")
            }
            if (file.exists()) {
                if (file.isDirectory) {
                    throw RuntimeException("$file cant be directory")
                }
                if (file.length() != 0L) {
                    file.delete()
                    Logger2.info("MediaMuxerTask", "file exist, delete")
                }
            }
        }

        fun isValid(): Boolean {
            if (actualBTime <= 0 || actualETime <= 0) return false
            val file = File(filePath)
            if (!file.exists()) {
                Logger2.info("MediaMuxerTask", "isValid:file not exist")
                return false
            }
            if (file.length() <= 0) {
                Logger2.info("MediaMuxerTask", "isValid:file len is 0")
                return false
            }
            return true
        }

        override fun toString(): String {
            return "Task(expiredBTime=$expiredBTime, filePath=$filePath, actualBTime=$actualBTime, " +
                    "actualETime=$actualETime, videoTrack=$videoTrack, audioTrack=$audioTrack)"
        }
    }
}
