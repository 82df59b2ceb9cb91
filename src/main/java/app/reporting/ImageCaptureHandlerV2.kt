/*
 * Runs image-collection orders from incoming messages: a collect order is parsed and queued on one
 * background HandlerThread, which later cuts still frames out of locally recorded videos into a
 * per-order work directory, and an upload message sends those frames to object storage. Each
 * order's directory holds collectOrder.json and collectResult.json, which let a repeated order
 * reuse an earlier extraction and let startup cleanup drop stale or incomplete directories. Every
 * progress status is kept in pendingResults by order id and resent until a receipt with the same
 * status arrives. Because collect and upload work both run on the single handler thread, they
 * never overlap.
 */
package app.reporting

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import app.core.AppContextHolder
import app.core.GsonHelper
import app.data.ImageOrderReportResult
import app.data.ImgCaptureResult
import app.data.ImgCollectOrderEntity
import app.data.ImgDeltaWrapperEntity
import app.data.ImgOrderStatus
import app.frame.CollectResultText
import app.frame.EscortEndpoints
import app.imagecapture.FfmpegImageCapture
import app.imagecapture.ImageCapture
import app.imagecapture.RetrieverImageCapture
import app.media.FileUtils
import app.media.model.MediaEntity
import app.backlight.TrafficStatisticManager
import app.network.ObjectStorageClient
import app.sentry.ByteValidator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import data.escort.AppDatabaseHolder
import datacollect.DataCollectGlobalDataHelper
import datetime.DateFormat2
import datetime.DateFormatter
import java.io.File
import kotlin.math.ceil
import kotlin.math.max
import log.Logger2

/**
 * 图片采集 handler
 */
class ImageCaptureHandlerV2(impl: ByteValidator) :
    BaseMessageHandler(impl) {
    companion object {
        private const val TAG = "ImageCaptureHandlerV2"

        //队列中最多保留20个任务，超过此阈值任务会被丢弃
        private const val TASK_LIMIT: Int = 20
    }

    //图片任务处理线程
    private var handler: Handler? = null

    //文件上传客户端
    private val ossClientLazy = lazy {
        // Built on first use, which is the first upload in executeUploadTask, so orders that are
        // only collected never create the client.
        ObjectStorageClient(
            AppContextHolder.getContext(),
            "https://storage.example/oss-sts/escort",
            EscortEndpoints.getOssEndpoint(),
            EscortEndpoints.getBucketName()
        )
    }
    private val ossClient by ossClientLazy

    /**
     * API level S_V2 and above gets RetrieverImageCapture, older levels FfmpegImageCapture; the
     * field below holds whichever was chosen and is used only through the ImageCapture interface.
     */
    private val engineLazy = lazy<ImageCapture> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            RetrieverImageCapture()
        } else {
            FfmpegImageCapture()
        }
    }

    //图片采集客户端
    private val ffmpegEngine by engineLazy

    /**
     * Read through GsonHelper on every access instead of being cached in this class.
     */
    private val gson: Gson
        get() = GsonHelper.getGson()

    //等待执行的任务
    //使用 LinkedHashMap 来保證添加顺序
    private val pendingTasks = LinkedHashMap<String, Any>()
    //等待回执的状态消息，按任务 id 存储
    private val pendingResults = HashMap<String, ImgOrderStatus<*>>()


    /**
     * The thread is started before the cleanup is posted, so checkExpiredOrders runs on the worker
     * thread ahead of any task queued later with post or postDelayed.
     */
    init {
        initHandler()
        handler?.post {
            checkExpiredOrders()
        }
    }

    /**
     * 将图片按照所属视频聚合，找不到有效视频的图片归入 null 分组，每组按 delta 排序
     */
    private fun groupImagesByVideo(data: ImgCollectOrderEntity): HashMap<MediaEntity?, MutableList<ImgDeltaWrapperEntity>> {
        Logger2.d(TAG, "mapDeltaWithVideo -> start")
        //方法出参 map <视频实体 ，图片列表>
        val map = hashMapOf<MediaEntity?, MutableList<ImgDeltaWrapperEntity>>()

        val beginTime:Long = data.beginTime
        // Each delta is paired with the order's beginTime; the wrapper's timestamp, not the raw
        // delta, is what selects the recorded video below.
        val errorEntities :List<ImgDeltaWrapperEntity> = data.deltaList.map { currentDelta->
            ImgDeltaWrapperEntity(beginTime,currentDelta)
        }

        errorEntities.forEach { deltaEntity->
            //根据时间戳查询对应的视频
            val aVideoTime = deltaEntity.timestamp
            // One database lookup per image; images with no matching session, or whose session has
            // a blank path, share the null key and are later marked 4100 by extractImages.
            val aVideoEntity = AppDatabaseHolder.sessionDao.findByTimestamp(aVideoTime)
            //视频路径无效时归入 null 分组
            val actualKey = aVideoEntity?.let {
                if (it.path.isNullOrBlank()) {//数据无效
                    null
                } else {
                    aVideoEntity
                }
            }
            map.getOrPut(actualKey){
                mutableListOf()
            }.add(deltaEntity)
        }

        //排序处理
        map.values.forEach { wrapperList ->
            if (wrapperList.size > 1) {
                // Sorting by delta inside each group steps through one video in order; the groups
                // themselves keep HashMap order, so extractImages sorts the merged list again.
                wrapperList.sortWith(ImageIndexComparatorAlt())
            }
        }

        Logger2.d(TAG, "map result success videoCount(${map.keys.filterNotNull().size}), \n$map ")
        return map
    }

    /**
     * 创建采集任务
     */
    private fun createTaskRunnable(data: ImgCollectOrderEntity): Runnable {
        // Runs on the handler thread. Status 1003 goes out before the expiry check, so the peer
        // sees a start even for an order that is then discarded.
        return Runnable {
            //1、告知指令开始执行（收到指令，开始执行）
            sendMessage(ImgOrderStatus<Any>(data.seqid, 1003))

            // roundTripTime is in seconds: a value of 1000 gives a deadline of 1,000,000 ms since
            // the epoch, and past it the order's directory is deleted instead of collected.
            // Exceptions are only logged; no failure status is sent.
            try {
                //判断当前任务是否过期
                if (data.roundTripTime * 1000 > System.currentTimeMillis()) {
                    Logger2.d(TAG, "order is not expired , start extra")
                    executeCollectTask(data)
                } else {
                    Logger2.d(TAG, "order is expired , free space")
                    deleteWorkDir(data.seqid)
                }

            } catch (e: Exception) {
                Logger2.e(TAG, e.message, e)
            } finally {
                // Removal happens on every path, so a failed task no longer counts toward
                // TASK_LIMIT and a new order with the same seqid can be queued.
                synchronized(pendingTasks) {
                    pendingTasks.remove(data.seqid)
                }
            }
        }
    }

    /**
     * 将任务放入队列，并决定立即执行还是延迟执行
     */
    private fun scheduleTask(data: ImgCollectOrderEntity) {
        // The limit check, duplicate check and insertion share one lock, so two threads cannot
        // both pass the limit or enqueue the same seqid. With 20 entries pending a new order is
        // dropped, although onMessage still replies 1001.
        synchronized(pendingTasks) {
            if (pendingTasks.size >= TASK_LIMIT) {
                Logger2.d(TAG, "count task in queue is to more,drop this")
                return
            }
            if (pendingTasks[data.seqid] != null) {
                Logger2.d(TAG, "task is in queue , return")
                return
            }
            pendingTasks[data.seqid] = data
        }

        val recordStatus = DataCollectGlobalDataHelper.instance.getRecordStatus()
        //先推测当前任务的执行时间，再根据任务的具体时间决定应该推迟多久执行
        val currentTimeMillis = System.currentTimeMillis()

        // With recordStartTime 0 or below, the current time is used as the segment origin.
        val sTime = if (recordStatus.recordStartTime > 0) recordStatus.recordStartTime else currentTimeMillis

        //任务结束时间早于开始时间一分钟以上时立即执行，否则按分段时长推算延迟
        if (data.endTime < sTime - 60 * 1000) {
            //task 立即执行
            Logger2.d(TAG, "endTime(${data.endTime}) startTime(${sTime}),execute task immediately")
            // Taken when the order ended more than one minute before sTime.
            handler?.post(createTaskRunnable(data))
        } else {
            val eTime = max(data.endTime - sTime, 0L)
            // The delay rounds the order's end up to a whole number of recording segments after
            // sTime, subtracts the time already elapsed since sTime, and adds one minute. Example:
            // sTime 90,000 ms ago, duration 60,000, endTime sTime + 100,000: ceil(100,000 /
            // 60,000) = 2, 2 × 60,000 − 90,000 = 30,000, plus 60,000 gives 90,000 ms.
            var timeOfMultiplier = ceil(eTime.toFloat() / recordStatus.duration.toFloat())
            val delay = max((timeOfMultiplier * recordStatus.duration).toLong() - (currentTimeMillis - sTime), 0L) + 60 * 1000


            Logger2.d(TAG, "sT($sTime,${recordStatus.duration}),eT(${data.endTime}),delay($delay)ms execute")

            handler?.postDelayed(createTaskRunnable(data), delay)
        }
    }

    /**
     * Stores p as the only pending status for its seqid, replacing an older one, then resends
     * every pending status as type 6101. The loop stops at the first failed send and leaves the
     * rest for the next call; the order follows HashMap iteration, not submission time. Entries
     * leave only through a matching 6102 receipt in onMessage.
     */
    private fun <T> sendMessage(p: ImgOrderStatus<T>) {
        synchronized(pendingResults) {
            pendingResults[p.seqid] = p

            var success = 0
            for (currentMessage in pendingResults.values) {
                if (!sendMessageWithData(
                        6101,
                        currentMessage.seqid,
                        currentMessage
                    )
                ) {
                    break
                }
                success++
            }
            Logger2.d(
                TAG,
                "send complete，total(${pendingResults.values.size}) , success($success)"
            )
        }
    }

    /**
     * 通知图片提取结果：成功数量与缺失文件的 delta 列表
     */
    private fun sendUploadResult(
        taskId: String,
        wrapperData: List<ImgDeltaWrapperEntity>
    ) {
        // Counts only whether each file exists now, not the stored errorCode. Example: 5 entries
        // with 2 files missing yields a success count of 3 and the 2 missing deltas.
        val errorList = wrapperData.filter { !File(it.localFilePath).exists() }

        val errorData = errorList.map {
            it.delta
        }

        sendMessage(
            ImgOrderStatus(
                taskId,
                1004, ImgCaptureResult(
                    wrapperData.size - errorData.size,
                    //失败的数据
                    errorData
                )
            )
        )
    }

    private fun sendExtraResult(
        taskId: String,
        data: List<ImgDeltaWrapperEntity>? = null
    ) {

        // A null list, passed by every early exit in executeUploadTask, reports 4101 with an empty
        // result list; any list, even one whose uploads all failed, reports 0.
        val errorCode = if (data == null) 4101 else 0

        var sumSize = 0L
        // Only entries with a non-blank ossPath add their fileLength to the total, which is sent
        // as a decimal string.
        data?.filter {
            !it.ossPath.isBlank()
        }?.forEach {
            sumSize += it.fileLength
        }

        var results = data?.let { dataList ->
            dataList.map { image ->
                ImageOrderReportResult.ImgResult(image)
            }
        } ?: emptyList()

        sendMessage(ImgOrderStatus(taskId,
            1007, ImageOrderReportResult(
                errorCode,
                CollectResultText.describeResult(errorCode),
                taskId,
                sumSize.toString(),
                results
            )
        ))
    }

    /**
     * Creates a fresh HandlerThread only when no handler exists or its looper thread has died;
     * otherwise the current handler is kept.
     */
    private fun initHandler() {
        val h = handler
        if (h == null || h.looper == null || h.looper.thread == null || !h.looper.thread.isAlive) {
            val thread = HandlerThread("thread_data_collect_img_capture_v2")
            thread.start()
            handler = Handler(thread.looper)
        }
    }

    /**
     * Pending and delayed tasks are dropped first, then quitSafely lets the running task finish
     * and join blocks the caller until it does. Afterwards handler is null, so every later
     * handler?.post call in this class does nothing.
     */
    private fun releaseHandler() {
        handler?.let {
            it.removeCallbacksAndMessages(null)
            val thread = it.looper.thread
            if (thread is HandlerThread) {
                try {
                    thread.quitSafely()
                    thread.join()
                } catch (e: InterruptedException) {
                    Logger2.e(TAG, e.message, e)
                }
            }
        }

        handler = null
    }

    /**
     * 6100 is a collect order, 6103 an upload request, 6104 a delete and 6102 a status receipt, as
     * handled in onMessage.
     */
    override fun accepts(type: Int): Boolean =
        type == 6100 || type == 6103 || type == 6104 || type == 6102


    /**
     * The worker thread is stopped before the engine is released, so no extraction is running when
     * release is called. Reading ffmpegEngine here creates the engine through its lazy if it was
     * never used.
     */
    override fun onRelease() {
        super.onRelease()
        releaseHandler()
        ffmpegEngine.release()
        Logger2.d(TAG, "release called")
    }

    override fun onMessage(
        id: String,
        type: Int,
        json: String
    ) {
        when (type) {
            6100 -> {
                // An empty json parses to null and skips both scheduling and the 1001 reply; 1001
                // is sent even when scheduleTask dropped the order.
                gson.fromJson(
                    json,
                    ImgCollectOrderEntity::class.java
                )?.also {
                    scheduleTask(it)
                    sendMessage(ImgOrderStatus<Any>(id, 1001))
                }
            }
            6103 -> {
                // Placed at the front of the queue so an upload runs before waiting collect tasks,
                // though not before a task already running.
                handler?.postAtFrontOfQueue {
                    executeUploadTask(id)
                }
            }
            6104 -> {
                // Runs on the caller's thread, not the handler thread.
                deleteWorkDir(id)
                sendMessage(ImgOrderStatus<Any>(id, 1005))
            }
            // 收到状态回执，清理缓存的消息
            6102 -> {
                // The pending status is cleared only when the receipt's status equals the stored
                // one, so acknowledging an older status leaves a newer one to be resent; an empty
                // receipt clears the entry whatever is stored.
                val receipt = gson.fromJson(
                    json, ImgOrderStatus::class.java
                )
                synchronized(pendingResults) {
                    if (receipt == null || pendingResults[id]?.status == receipt.status) {
                        pendingResults.remove(id)
                    }
                }

                // A receipt for 1007, the upload result, ends the order and its work directory is
                // deleted.
                receipt?.also { data ->
                    if (data.status == 1007) {
                        // 删除工作目录
                        deleteWorkDir(id)
                    }
                }
            }
        }
    }

    /**
     * Orders by delta; null arguments throw through !!. groupImagesByVideo uses it within each
     * video group.
     */
    class ImageIndexComparatorAlt : Comparator<ImgDeltaWrapperEntity> {

        override fun compare(o1: ImgDeltaWrapperEntity?, o2: ImgDeltaWrapperEntity?): Int {
            return compareValues(o1!!.delta, o2!!.delta)
        }
    }
    /**
     * 按照delta 对图片进行排序处理
     */
    class ImageIndexComparator : Comparator<ImgDeltaWrapperEntity> {

        /**
         * Same ordering as ImageIndexComparatorAlt; extractImages uses this one on the merged
         * result.
         */
        override fun compare(o1: ImgDeltaWrapperEntity?, o2: ImgDeltaWrapperEntity?): Int {
            return compareValues(o1!!.delta, o2!!.delta)
        }
    }

    /**
     * A directory survives only with an unexpired collectOrder.json and a collectResult.json whose
     * entry count equals the order's delta count; every other directory and any plain file in the
     * root is removed. Runs once, from init, on the worker thread.
     */
    private fun checkExpiredOrders() {
        Logger2.d(TAG, "checkExpiredOrder -> start")

        val rootDir = File(FileUtils.getImgCollectDir())
        if (rootDir.exists() && rootDir.isDirectory) {
            rootDir.listFiles()?.forEach { workDir ->
                if (workDir.isDirectory) {
                    val orderFile = File(workDir.absolutePath, "collectOrder.json")
                    if (!orderFile.exists()) {
                        Logger2.d(TAG, "order file is not exits , delete($workDir)")
                        FileUtils.deleteRecursively(workDir.absolutePath)
                    } else {
                        val orderContent = orderFile.readText()
                        //如果order 的结束时间小于当前的时间，判断当前这个文件已经过期了

                        //反序列化
                        val order = gson.fromJson(
                            orderContent,
                            ImgCollectOrderEntity::class.java
                        )
                        // An empty order file makes Gson return null, which maps to end time 0, so
                        // such a directory is always removed. roundTripTime is in seconds, as the
                        // task runner reads it.
                        val orderEndTime = (order?.roundTripTime ?: 0L) * 1000
                        if (orderEndTime < System.currentTimeMillis()) {
                            Logger2.d(TAG, "order has expired , delete($workDir)")
                            FileUtils.deleteRecursively(workDir.absolutePath)
                            return@forEach
                        }

                        // executeCollectTask creates an empty collectResult.json before
                        // extracting, so an extraction that never finished leaves an empty file,
                        // which Gson reads as null and which then fails the count check below.
                        val resultFile = File(workDir.absolutePath, "collectResult.json")
                        if (!resultFile.exists()) {
                            Logger2.d(TAG, "order collect result is not exits , delete($workDir)")
                            FileUtils.deleteRecursively(workDir.absolutePath)
                            return@forEach
                        }
                        //反序列化结果
                        val result = gson.fromJson<List<ImgDeltaWrapperEntity>>(
                            resultFile.readText(),
                            OrderDeltaListType().type
                        )

                        // order is non-null here, because a null order gave end time 0 and its
                        // directory was already removed above.
                        val validResult = (result != null) && (result.size == order!!.deltaList.size)
                        if (!validResult) {
                            Logger2.d(
                                TAG,
                                "res invalid(" + result?.size + "/" + order!!.deltaList.size + ") , delete($workDir)"
                            )
                            FileUtils.deleteRecursively(workDir.absolutePath)
                            return@forEach
                        }
                    }
                } else {
                    workDir.delete()
                }
            }

            Logger2.d(TAG, "checkExpiredOrder -> finish")
        }
    }

    /**
     * The order is rewritten to collectOrder.json on every run, so later upload requests and the
     * startup check read this order's data.
     */
    private fun executeCollectTask(data: ImgCollectOrderEntity) {
        Logger2.d(TAG, "start execute collect task (${data.seqid})")
        //待采集的任务创建信息
        val currentTaskWorkDir = resolveWorkDir(data.seqid)
        if (currentTaskWorkDir == null) {
            Logger2.d(TAG, "invalid task id (${data.seqid}) , return")
            return
        }
        if (!currentTaskWorkDir.exists() || !currentTaskWorkDir.isDirectory) {
            currentTaskWorkDir.mkdirs()
        }

        val orderFile = File(currentTaskWorkDir.absolutePath, "collectOrder.json").apply {
            if (!exists()) {
                createNewFile()
            }
        }
        val content = gson.toJson(data)
        orderFile.writeText(content)


        val resultFile = File(currentTaskWorkDir.absolutePath, "collectResult.json").apply {
            if (!exists()) {
                createNewFile()
            }
        }

        // An empty or new result file parses to null. A stored list with as many entries as the
        // order has deltas is treated as a finished run and resent without touching the videos,
        // even if some of its entries failed.
        val fileContent = resultFile.readText().trim()
        val existResult = gson.fromJson<List<ImgDeltaWrapperEntity>>(
            fileContent,
            ResultListTypeForFlow().type
        )
        //校验数据是否有效
        val validContentFile = (existResult != null) && (existResult.size == data.deltaList.size)

        if (validContentFile) {
            Logger2.d(TAG, "old task , send result directly")
            sendUploadResult(data.seqid, existResult)
        } else {
            Logger2.d(TAG, "new task , start flow")
            //build map delta to video

            val imageCollectList = groupImagesByVideo(data)

            val list = extractImages(
                data,
                currentTaskWorkDir.absolutePath,
                imageCollectList
            )
            Logger2.d(
                TAG, "采集完成 : " + list.joinToString()
            )
            // The result file is written before status 1004 goes out, so it already exists when a
            // later upload request reads it.
            val content = gson.toJson(list)
            resultFile.writeText(content)
            sendUploadResult(data.seqid, list)
        }
    }

    /**
     * A missing directory, a missing file, a null or empty result, or a count that differs from
     * the order's deltas all end in sendExtraResult without a list, which reports 4101.
     */
    private fun executeUploadTask(taskId: String) {
        sendMessage(ImgOrderStatus<Any>(taskId, 1006))
        Logger2.d(TAG, "start execute upload task")


        val currentTaskWorkDir = resolveWorkDir(taskId)
        if (currentTaskWorkDir == null || !currentTaskWorkDir.exists() || !currentTaskWorkDir.isDirectory) {
            Logger2.d(TAG, "extra history dismissed")
            sendExtraResult(taskId)
            return
        }

        val orderFile = File(currentTaskWorkDir.absolutePath, "collectOrder.json")
        val resultFile = File(currentTaskWorkDir.absolutePath, "collectResult.json")
        if (!orderFile.exists() || !resultFile.exists()) {
            Logger2.d(TAG, "extra result list dismissed")
            sendExtraResult(taskId)
            return
        }

        val order = gson.fromJson(orderFile.readText(), ImgCollectOrderEntity::class.java)
        val results = gson.fromJson<List<ImgDeltaWrapperEntity>>(
            resultFile.readText(),
            ResultListTypeForUpload().type
        )
        val valid = order != null && results != null && results.isNotEmpty() && order.deltaList.size == results.size
        if (!valid) {
            Logger2.d(TAG, "extra result size is not equals to order info deltas size ,return")
            sendExtraResult(taskId)
            return
        }

        Logger2.d(TAG, "data is valid , start upload")
        // Entries are changed in memory and sent, not written back to collectResult.json. A
        // missing file turns errorCode -1 into 4101 but keeps any other code set during
        // extraction, such as 4400.
        results!!.forEach { currentImgResult ->
            if (!File(currentImgResult.localFilePath).exists()) {
                if (currentImgResult.errorCode == -1) {
                    currentImgResult.errorCode = 4101
                }
                Logger2.d(TAG, "file(${currentImgResult.delta}) not exits ")
                return@forEach
            }
            // Every entry whose file exists gets errorCode 0 before uploading, so a failed upload
            // shows only as a blank ossPath; runCatching turns any upload exception into that
            // blank path, and traffic is recorded only for non-blank paths.
            currentImgResult.errorCode = 0
            val ossName = buildObjectKey(deviceId(), currentImgResult.timestamp, currentImgResult.localFilePath)
            currentImgResult.ossPath = runCatching { ossClient.uploadFile(currentImgResult.localFilePath, ossName) }
                .onFailure { Logger2.e(TAG, "upload failed", it) }.getOrDefault("")
            if (!currentImgResult.ossPath.isBlank()) {
                TrafficStatisticManager.recordTraffic(1, "main_collect", File(currentImgResult.localFilePath).length())
            }
            Logger2.d(TAG, "upload success ${!currentImgResult.ossPath.isBlank()}")
        }

        val sCount = results.count { !it.ossPath.isBlank() }
        Logger2.d(TAG, "upload finish , $sCount/${results.size}")
        sendExtraResult(taskId, results)
    }

    /**
     * The extension is everything from the last dot in path, dot included. Example: deviceId D1,
     * timestamp 1000 and path /x/a.jpg give escort/<date>/D1/oss_D1_1000.jpg, where <date> is
     * timestamp 1000 formatted with YYYY_MM_DD.
     */
    private fun buildObjectKey(deviceId: String, timestamp: Long, path: String): String {
        val date = DateFormatter.format(timestamp, DateFormat2.YYYY_MM_DD)
        val mediaExt = path.substring(path.lastIndexOf("."), path.length)
        return "escort/$date/$deviceId/oss_${deviceId}_$timestamp$mediaExt"
    }

    /**
     * 将视频下的图片列表全量图片提取
     */
    private fun extractImages(
        order: ImgCollectOrderEntity,
        outputDir: String,
        map: Map<MediaEntity?, List<ImgDeltaWrapperEntity>>
    ): ArrayList<ImgDeltaWrapperEntity> {
        // Entries are changed in place. Groups with no video or a missing video file get 4100; a
        // video whose configure fails gets 4400 for all its images.
        Logger2.d(TAG, "extraImages -> start")
        val sT = System.currentTimeMillis()

        //遍历给定的视频，按照视频的顺序来获取图片信息
        map.forEach { (currentVideoEntity, currentImageList) ->
            if (currentVideoEntity == null || !File(currentVideoEntity.path).exists()) {
                currentImageList.forEach { currentImage ->
                    currentImage.errorCode = 4100
                }
                return@forEach
            }

            var configureError: Exception? = null
            // A thrown exception and a false return are handled alike: every image of that video
            // gets 4400 and the loop moves on to the next video.
            val configured = try {
                ffmpegEngine.configure(currentVideoEntity.path, outputDir)
            } catch (e: Exception) {
                configureError = e; false
            }
            if (!configured) {
                Logger2.e(
                    TAG,
                    "ffmpeg configure failed", configureError ?: RuntimeException("ffmpeg config failed")
                )
                currentImageList.forEach { currentImage ->
                    currentImage.errorCode = 4400
                }
                return@forEach
            }

            //设置图片尺寸
            order.thresholdPair?.run {
                // When thresholdPair is present, its first and second values are passed to setSize
                // before any frame of this video is taken.
                ffmpegEngine.setSize(first, second)
            }


            //文件存在并且能创建好采集客户端
            val sameVideoTimestamp = currentVideoEntity.startTime
            currentImageList.forEach { currentImage ->
                try {
                    val start = System.currentTimeMillis()
                    // extractImage takes the video's start time and the image's absolute
                    // timestamp. A return of 0 whose file does not exist still fails, and its ret
                    // of 0 maps to 4400.
                    val result = ffmpegEngine.extractImage(sameVideoTimestamp, currentImage.timestamp)
                    if (result.ret == 0 && File(result.path).exists()) {
                        currentImage.fileLength = File(result.path).length()
                        currentImage.errorCode = 0
                    } else {//result.ret < 0

                        currentImage.fileLength = 0
                        currentImage.errorCode = when (result.ret) {
                            -32 -> 4401
                            -101 -> 4100
                            -33 -> 4402
                            else -> 4400
                        }
                    }
                    // Below, localFilePath becomes empty when the engine gave no path, and offset
                    // is the gap between the requested time and the frame actually taken. Example:
                    // timestamp 10,500, video start 10,000 and actualDelta 480 give an offset of
                    // 20.
                    Logger2.d(
                        TAG,
                        "${currentImage.delta}/${!result.path.isNullOrBlank()}/${(System.currentTimeMillis() - start)}"
                    )
                    //图像的本地存储地址
                    currentImage.localFilePath = result.path ?: ""
                    //图像与视频中实际提取位置的时间偏差
                    currentImage.offset = currentImage.timestamp - (result.actualDelta + sameVideoTimestamp)

                } catch (e: Exception) {
                    // On an exception the offset falls back to timestamp minus video start, as if
                    // actualDelta were 0.
                    currentImage.fileLength = 0
                    currentImage.errorCode = 4400
                    currentImage.localFilePath = ""
                    currentImage.offset = currentImage.timestamp - sameVideoTimestamp
                }
            }
            try {
                // The engine is released after each video, so each video is configured on a
                // released engine; onRelease calls release once more.
                ffmpegEngine.release()
            } catch (e: Exception) {
                Logger2.e(TAG, e.message, e)
            }
        }

        // Every wrapped delta lands in exactly one group, so the merged list's size equals the
        // order's delta count, which the validity checks in executeCollectTask, executeUploadTask
        // and checkExpiredOrders rely on.
        val result = ArrayList<ImgDeltaWrapperEntity>()
        map.values.forEach { currentList ->
            result.addAll(currentList)
        }
        // Sorting by delta gives the returned list, and so collectResult.json, a fixed order
        // whatever the HashMap's group order.
        result.sortWith(ImageIndexComparator())
        val cost = (System.currentTimeMillis() - sT)

        val successCount = result.count { !it.localFilePath.isBlank() }
        Logger2.d(TAG, "extraImages success ,$successCount/${result.size},cost($cost)")
        return result
    }


    /**
     * 删除任务工作目录
     */
    private fun deleteWorkDir(taskId: String) {
        // The directory listings before and after are only logged. An id rejected by
        // resolveWorkDir deletes nothing.
        val rootDir = File(FileUtils.getImgCollectDir())
        Logger2.d(
            TAG,
            "start free space : before ====> \n " + rootDir.list()?.joinToString()
        )
        val workDir = resolveWorkDir(taskId)
        if (workDir == null) {
            Logger2.d(TAG, "invalid task id ($taskId) , skip delete")
            return
        }
        FileUtils.deleteRecursively(workDir.path)
        Logger2.d(
            TAG,
            "start free space : after ====> \n " + rootDir.list()?.joinToString()
        )
    }

    /**
     * 获取任务工作目录，仅当其为采集根目录下的直接子目录时返回
     */
    private fun resolveWorkDir(taskId: String): File? {
        // Canonical paths are compared so that ids such as a/b or ../x, whose directory is not a
        // direct child of the collect root, return null; an IO error while resolving also yields
        // null. The directory need not exist.
        if (taskId.isEmpty()) return null
        val dir = File(FileUtils.getImgCollectDir(), taskId)
        val parent = File(FileUtils.getImgCollectDir())
        val inside = runCatching {
            dir.canonicalFile.parentFile == parent.canonicalFile
        }.getOrDefault(false)
        return if (inside) dir else null
    }

    /**
     * 图片上传结果列表类型
     */
    class ResultListTypeForUpload : TypeToken<List<ImgDeltaWrapperEntity>>()

    /**
     * 图片采集执行结果列表列表类型
     */
    class ResultListTypeForFlow : TypeToken<List<ImgDeltaWrapperEntity>>()

    /**
     * 采集结果列表类型
     */
    class OrderDeltaListType : TypeToken<List<ImgDeltaWrapperEntity>>()
}
