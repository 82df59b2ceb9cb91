/*
 * Reports sentry image events to a server: events from SentryEventDispatcher are gated by accepts,
 * then posted to a private HandlerThread. There each image is compressed to a JPEG of at most 100
 * KB, uploaded to object storage and described in a DetectedAlarm message sent with cmd type 7000.
 * Configuration (on/off state and interval in minutes) arrives either as server message 7010 or
 * through Updater, which fetches device info with backoff retries. Both paths end in applyConfig,
 * which registers the listener and starts the thread, or undoes both. lastReportTime is shared
 * between accepts, onEvent, onMessage and reportEventTask; resetting it to 0 lets the next event
 * through.
 */
package live.processor

import android.graphics.Rect
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Size
import app.media.FileUtils
import app.network.ObjectStorageClient
import app.sentry.ByteChecker
import app.storage.ProcessContext
import app.storage.StoragePaths
import apiclient.DeviceInfoRepository
import com.pelreza.escort_auto.proto.Live.ClassKV
import com.pelreza.escort_auto.proto.Live.DetectedAlarm
import com.pelreza.escort_auto.proto.Live.MarkPos
import com.pelreza.escort_auto.proto.Live.MarkedImg
import com.pelreza.escort_auto.proto.Live.Message
import com.pelreza.lib_video_processor.YuvUtil
import datetime.DateFormat2
import datetime.DateFormatter
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import log.Logger2
import network.ApiProvider
import process.connection.SentryEventDispatcher
import vehicle.settings.ProcessConfig
import vision.sentry.ClassificationRect
import vision.sentry.SentryEvent
import vision.sentry.SentryImage
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class SentryAlertProcessor(sender: ByteChecker) :
    BaseProcessor(sender), SentryEventDispatcher.EventListener2 {
    // 通知间隔时间(毫秒)
    private var intervalMs: Long? = null

    // 上次上报事件的时间
    private var lastReportTime: Long = 0

    /**
     * True while the listener is registered and the handler thread exists; applyConfig reads it to
     * ignore a repeated start.
     */
    private val running = AtomicBoolean(false)
    /**
     * Started in resume and stopped in pause and stop; it holds the processor only weakly.
     */
    private var updater = Updater(this)

    /**
     * Lazy, so the client and its config lookups are created on the first upload, which runs on
     * the handler thread.
     */
    private val uploaderLazy = lazy {
        ObjectStorageClient(
            ProcessContext.context,
            ApiProvider.configApi.ossStsUrl(),
            ApiProvider.configApi.ossEndpoint(),
            ApiProvider.configApi.ossBucket()
        )
    }
    /**
     * Null whenever the processor is stopped; events posted while it is null are dropped.
     */
    private var handler: Handler? = null

    init {
        initStorage()
    }

    /**
     * Rejects everything until an interval is configured, and rejects a repeat of the last
     * timestamp even when the interval is 0. Example: interval 300000, last report at 1000, event
     * at 250000 gives 249000, which is below 300000, so the event is rejected.
     */
    override fun accepts(timestamp: Long): Boolean {
        val interval = this.intervalMs ?: return false
        if (this.lastReportTime == timestamp) {
            return false
        }
        val i = timestamp - this.lastReportTime
        return i >= interval
    }

    override fun onEvent(evt: SentryEvent) {
        Logger2.info(TAG, "new sentry event to report", null)
        // Set before the report task runs, so events arriving during a slow upload are already
        // throttled; reportEventTask sets it back to 0 if the report fails.
        lastReportTime = evt.timestamp
        handler?.post(Runnable { reportEventTask(this, evt) })
    }

    override fun handlesMessageType(type: Int): Boolean {
        return type == 7000 || type == 7010 || type == 7020
    }

    override fun stop() {
        super.stop()
        updater.stop()
        // Locks the same monitor as @Synchronized applyConfig, so a config change cannot
        // interleave with teardown.
        synchronized(this) {
            SentryEventDispatcher.removeListener(this)
            stopThread()
            running.set(false)
        }
    }

    override fun pause() {
        super.pause()
        updater.stop()
    }

    override fun resume() {
        super.resume()
        updater.start()
    }

    override fun onMessage(msg: Message) {
        super.onMessage(msg)
        when (msg.cmdType) {
            // 服务器收到告警
            7000, 11001 -> Logger2.info(
                TAG, "server received," + msg.id, null
            )

            // 收到系统消息-通知
            7010 -> {
                val state: Int = msg.detectedAlarm.state
                // 通知间隔时间(分钟)
                val alarmInterval: Int = msg.detectedAlarm.alarmInterval
                Logger2.info(TAG, "alert config from server:$state,$alarmInterval", null)
                applyConfig(state, alarmInterval)
                // 发送回执
                val result = send(
                    Message.newBuilder()
                        .setCmdType2(7011).setType3(2).build()
                )
                Logger2.info(TAG, "send config receipt " + (if (result) "success" else "fail"), null)
            }
            //系统消息-通知回传
            7020 -> {
                Logger2.info(TAG, "alert result from server:" + msg.detectedAlarm.notifyState, null)
                // Clears throttling so the next event is accepted, as long as its timestamp is at
                // least one interval.
                if (msg.detectedAlarm.notifyState == 0) {
                    lastReportTime = 0
                }
            }

            7021 -> Logger2.info(TAG, "通知状态回传成功（客户端返回）上一次哨兵告警服务端是否采纳", null)
            else -> {}
        }
    }

    private fun initStorage() {
        File(imageDir).mkdirs()
    }

    /**
     * Tries the configs in order, skipping any wider than the source, and returns the first output
     * of at most 100 KB. Example: a 1920x1080 frame with width 1280 gives scale 0.6667 and
     * 1280x720. A frame narrower than 960 matches no config and throws IllegalArgumentException.
     * When every attempt fails, it throws and the last attempt stays on disk for the caller to
     * delete.
     */
    private fun compressImage(
        image: SentryImage, savePath: String, configs: Array<ImageConfig>
    ): Size {
        if (image.width <= 0 || image.height <= 0) {
            Logger2.warn(TAG, "invalid image size", null)
            throw IllegalArgumentException("invalid image size")
        }
        //过滤
        val adjustedConfigs =
            configs.filter { it.width <= image.width }
        if (adjustedConfigs.isEmpty()) {
            Logger2.warn(TAG, "not found suitable size", null)
            throw IllegalArgumentException("not found suitable size")
        }
        val saveFile = File(savePath)
        for (imageConfig in adjustedConfigs) {
            // Removes the previous attempt, so the length check below measures only this write.
            if (saveFile.exists()) {
                saveFile.delete()
            }
            val scale = imageConfig.width * 1f / image.width
            val realWidth = (image.width * scale).toInt()
            val realHeight = (image.height * scale).toInt()
            val r = YuvUtil.nv12ToJpeg(
                image.image,
                image.width,
                image.height,
                savePath,
                imageConfig.quality,
                realWidth,
                realHeight
            )
            if (!r) {
                Logger2.warn(TAG, "save failed", null)
                continue
            }
            // 文件不超过100KB才采用
            val size = saveFile.length()
            // Accepts at most 102400 bytes; larger files fall through to the next, smaller or
            // lower-quality config.
            if (size < 0 || size > 100 * 1024) {
                continue
            }
            Logger2.info(TAG, "final opt:$imageConfig", null)
            return Size(realWidth, realHeight)
        }
        throw RuntimeException("compress")
    }

    /**
     * 创建上报数据
     */
    private fun buildAlarmMessage(deviceId: String, evt: SentryEvent.ImageEvent): Message? {
        val date = DateFormatter.format(evt.timestamp, DateFormat2.YYYY_MM_DD)
        // On SIM-card devices uploads go under a "_test/" prefix.
        val testSuffix = if (ProcessConfig.isSimCard) "_test/" else ""
        val dstDir = testSuffix + date + "/" + deviceId + "/"
        // The %s is later replaced by "_0", "_1" and so on, one per uploaded image.
        val format = "oss_" + deviceId + "_" + evt.timestamp + "%s.jpg"
        val imageList: MutableList<Pair<String, List<ClassificationRect>>> = ArrayList()
        for (image in evt.images) {
            val tmp = imageDir + File.separator + SystemClock.uptimeMillis() + ".jpg"
            var result: Pair<String, List<ClassificationRect>>? = null
            try {
                val size = compressImage(image, tmp, QUALITY_CONFIGS)
                val rectList: List<ClassificationRect>
                // Detection boxes are rescaled by the output-to-input ratio. Example: 1920 to 1280
                // gives 0.6667, so a left edge of 300 becomes 200.
                if (image.width != size.width || image.height != size.height) {
                    val ratioW = size.width * 1f / image.width
                    val ratioH = size.height * 1f / image.height
                    rectList =
                        image.rectList.map { rect -> rect.copy(rect = scaleRect(rect.rect, ratioW, ratioH)) }
                } else {
                    rectList = image.rectList
                }
                Logger2.info(TAG, "compress success($size):$rectList", null)
                result = Pair(tmp, rectList)
            } catch (e: Exception) {
                Logger2.warn(TAG, "compress image failed", e)
                File(tmp).delete()
            }
            if (result != null) {
                imageList.add(result)
            }
        }

        // Indices count only successfully compressed images, so remote names stay consecutive even
        // when some compressions failed.
        val newPairs = imageList.mapIndexed { i, (file, rect) ->
            val name = String.format(format, "_$i")
            val remotePath = dstDir + name
            var result: Pair<String, List<ClassificationRect>>? = null
            try {
                uploader.uploadFile(file, remotePath)
                result = Pair(remotePath, rect)
            } catch (e: Exception) {
                Logger2.error(TAG, "upload failed", e)
            } finally {
                // The temporary JPEG is deleted whether or not the upload succeeded.
                File(file).delete()
            }
            result?.let {
                return@mapIndexed result
            } ?: null
        }.filterNotNull().filter { !it.first.isBlank() && it.second.isNotEmpty() }
        if (newPairs.isEmpty()) {
            Logger2.warn(TAG, "image upload all failed,return", null)
            return null
        }
        Logger2.info(TAG, "upload success(${newPairs.size}/${evt.images.size})", null)
        // One MarkedImg per remaining image, one MarkPos per box, each box carrying its class
        // names and scores as string key-value pairs.
        val markedImages = MutableList(newPairs.size) {
            val (file, rect) = newPairs[it]
            val markPosList = MutableList(rect.size) {
                val r = rect[it]
                val rc = r.rect
                val classKVList = MutableList(r.results.size) {
                    ClassKV.newBuilder().setKey(r.results[it].name)
                        .setValue(r.results[it].score.toString()).build()
                    }
                MarkPos.newBuilder()
                    .setX(rc.left)
                    .setY(rc.top)
                    .setWidth(rc.width())
                    .setHeight(rc.height())
                    .addAllClassKv(classKVList)
                    .build()
            }
            MarkedImg.newBuilder()
                .setImage2(file)
                .addAllPositions2(markPosList)
                .build()
        }
        val alarm = DetectedAlarm
            .newBuilder()
            .setTime2(evt.timestamp)
            .setLevel2(evt.level)
            .setDescription2(evt.desc)
            .setState2(1)
            .addAllMarkedImages2(markedImages).build()
        // Sent as cmd type 7000; onMessage logs the server's acknowledgement under the same type.
        return Message.newBuilder()
            .setType3(1)
            .setCmdType2(7000)
            .setDetectedAlarm2(alarm)
            .build()
    }

    private val imageDir: String
        get() = StoragePaths.sentryAlertDir

    private val uploader: ObjectStorageClient
        get() {
            return uploaderLazy.value
        }

    /**
     * 更新配置
     */
    @Synchronized
    fun applyConfig(state: Int, alarmInterval: Int) {
        Logger2.info(TAG, "onConfigurationChanged:$state,$alarmInterval", null)
        intervalMs = (alarmInterval * 60 * 1000L)
        //正在运行状态
        if (state == 1 && running.get()) {
            Logger2.warn(TAG, "service is running,ignore", null)
            return
        }
        if (state == 1) {
            SentryEventDispatcher.addListener(this)
            startThread()
            running.set(true)
            Logger2.info(TAG, "sentry alert processor started", null)
        } else {
            SentryEventDispatcher.removeListener(this)
            stopThread()
            running.set(false)
            Logger2.info(TAG, "sentry alert processor stopped", null)
        }
    }

    /**
     * Returns false for a blank device id, for non-image events, or when no image was uploaded;
     * reportEventTask then resets throttling.
     */
    private fun reportEvent(evt: SentryEvent): Boolean {
        Logger2.info(TAG, "start report new event to server", null)
        val deviceId = ProcessConfig.deviceId
        if (deviceId.isBlank()) {
            Logger2.warn(TAG, "device id is empty ignore", null)
            return false
        }
        if (evt !is SentryEvent.ImageEvent) {
            Logger2.warn(TAG, "ignore event", null)
            return false
        }
        val alarmMessage = buildAlarmMessage(deviceId, evt)
        if (alarmMessage != null) {
            val result = send(alarmMessage)
            Logger2.info(TAG, "report " + (if (result) "success" else "failed"), null)
            return result
        }
        Logger2.warn(TAG, "create msg failed", null)
        return false
    }

    /**
     * Float results are truncated toward zero by toInt.
     */
    private fun scaleRect(rect: Rect, ratioW: Float, ratioH: Float): Rect {
        return Rect(
            (rect.left * ratioW).toInt(),
            (rect.top * ratioH).toInt(),
            (rect.right * ratioW).toInt(),
            (rect.bottom * ratioH).toInt()
        )
    }

    /////处理线程
    private fun startThread() {
        // A new thread is created on each start; the running check in applyConfig prevents a
        // second thread while one exists.
        val handlerThread = HandlerThread("thread.name.process.sentry.alert")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    /**
     * The handler is cleared first, so later onEvent posts are dropped, and queued reports are
     * removed. A report already executing is not interrupted; join waits at most 100 ms for it.
     */
    private fun stopThread() {
        val thread = handler
        handler = null
        thread?.removeCallbacksAndMessages(null)
        (thread?.looper?.thread as? HandlerThread)?.runCatching {
            quit()
            join(100L)
        }
    }

    /**
     * 获取告警配置并应用，失败时按退避时间重试
     */
    class Updater(process: SentryAlertProcessor) {
        private val processRef = WeakReference(process)

        // 退避：30s~180s
        private fun computeDelay(retryCount: Int): Long {
            return when {
                retryCount <= 5 -> 30000L
                retryCount <= 10 -> 60 * 1000L
                else -> 180 * 1000L
            }
        }

        private var disposable: Disposable? = null
        /**
         * Disposes a still-active subscription before replacing it, so calling start twice leaves
         * only one request in flight.
         */
        private fun setDisposable(value: Disposable?) {
            if (disposable != null && disposable!!.isDisposed() == false) {
                disposable!!.dispose()
            }
            disposable = value
        }

        fun start() {
            subscribe2()
            Logger2.info(TAG, "updater started", null)
        }

        private fun subscribe2() {
            val single =
                DeviceInfoRepository.instance.deviceInfo.retryWhen { handler ->
                    val counts = Flowable.range(1, Int.MAX_VALUE)
                    handler.zipWith(counts) { t: Throwable, i: Int ->
                        val d = computeDelay(i)
                        Logger2.warn(TAG, "request failed ($i) :delay :$d", t)
                        d
                    }.flatMapSingle {
                        // Each timer emission resubscribes to deviceInfo; an error from the
                        // request feeds the next retry.
                        Single.timer(it, TimeUnit.MILLISECONDS)
                    }
                }
            setDisposable(
                single
                    .doOnSuccess { config ->
                        val process = processRef.get()
                        process?.let { applyConfigFromTask(process, config.state, config.interval) }
                    }
                    .doFinally { stop() }
                    .subscribe()
            )
        }

        fun stop() {
            setDisposable(null)
            Logger2.info(TAG, "updater stopped", null)
        }
    }

    // 压缩目标宽度与质量
    class ImageConfig(val width: Int, val quality: Int) {
        override fun equals(other: Any?): Boolean {
            when {
                this === other -> return true
                other !is ImageConfig -> return false
            }
            if (this.width != other.width) return false
            if (this.quality != other.quality) return false
            return true
        }

        override fun hashCode(): Int {
            var result = width.hashCode()
            result = 31 * result + quality.hashCode()
            return result
        }

        override fun toString(): String {
            return "$width-$quality"
        }
    }

    companion object {
        private const val TAG = "SentryAlertProcessor"

        fun applyConfigFromTask(task: SentryAlertProcessor, state: Int, alarmInterval: Int) {
            task.applyConfig(state, alarmInterval)
        }

        private fun reportEventTask(task: SentryAlertProcessor, evt: SentryEvent) {
            // Only a false return resets lastReportTime; an exception is logged and throttling
            // stays in effect.
            runCatching {
                if (!task.reportEvent(evt)) {
                    task.lastReportTime = 0L
                }
            }.onFailure {
                Logger2.error(TAG, "report new event to server failed", it)
            }
        }

        /**
         * Tried in order: four qualities at 1280 width, then three at 960. A source between 960
         * and 1279 pixels wide only reaches the 960 entries.
         */
        private val QUALITY_CONFIGS = arrayOf(
            ImageConfig(1280, 90), ImageConfig(1280, 70), ImageConfig(1280, 50),
            ImageConfig(1280, 30), ImageConfig(960, 75), ImageConfig(960, 55),
            ImageConfig(960, 35)
        )
    }
}
