/*
 * Turns camera frames into batches of map classification results and keeps delivering each batch
 * until the server confirms it. A DETECTION_BAIDU_START message with isEnabled calls start, which
 * sets the batch limits, prepares the detector, starts a worker HandlerThread and subscribes to
 * collected frames. A disabled switch, onReset or onRelease calls stop, which undoes these steps.
 * Frames with at least one result are appended to packet under its lock, and sending is scheduled
 * on the worker thread either after the timeout or once the packet is full. checkAndSend moves the
 * packet into sendBox and resends every batch there until a DETECTION_BAIDU_SERVER_RECEIVE message
 * carrying the batch key removes it.
 */
package app.recognize

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.ArrayMap
import app.core.GsonHelper
import app.data.BaiduElementRecognizeResult
import app.data.BaiduRecognizeSwitchEntity
import app.data.ElementSwitch
import app.data.SymevoSwitch
import app.data.SwitchEntity
import app.frame.MessageTypes
import app.reporting.BaseMessageHandler
import app.sentry.ByteValidator
import app.sentry.EntityHandler
import com.baidu.vis.mapclassification.MapclassificationResponse
import datacollect.EndpointCollectDataDispatcher
import log.Logger2

class BaiduRecognizeHandler(impl: ByteValidator) : BaseMessageHandler(impl),
    EndpointCollectDataDispatcher.EndpointDataObserver, EntityHandler {

    /**
     * Null while stopped; the safe-call posts in onDataCollected then do nothing, so no send is
     * scheduled.
     */
    private var workHandler: Handler? = null
    /**
     * Checked by onDataCollected so that frames are ignored while recognition is off.
     */
    private var running = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private val detector = BaiduDetector()

    /* 发送包数量上限 */
    private var maxPacketSize = 30

    /* 包超时 */
    private var timeoutMillis = 1 * 60 * 1000L
    /**
     * Results waiting to be sent; every access holds its lock, because frames add to it while
     * checkAndSend drains it on the worker thread.
     */
    private val packet = ArrayList<BaiduElementRecognizeResult>()

    /**
     * Sent but unconfirmed batches, keyed by the millisecond time they were taken from packet; the
     * id of a DETECTION_BAIDU_SERVER_RECEIVE message is parsed back to this key to drop the batch.
     */
    private val sendBox = ArrayMap<Long, List<BaiduElementRecognizeResult>>()

    companion object {
        /**
         * 百度图片识别模型版本
         */
        fun getModelVersion(): String? = BaiduDetector.getModelVersion()
    }

    /**
     * Stops only when started; onRelease, by contrast, calls stop unconditionally.
     */
    override fun onReset() {
        Logger2.info("BaiduRecognizeHandler", "baidu stopElementRecognize called")
        if (!running) {
            Logger2.warn("BaiduRecognizeHandler", "stop baidu element recognize failed, task not started")
            return
        }

        stop()
        Logger2.info("BaiduRecognizeHandler", "baidu stopElementRecognize finish")
    }

    override fun matches(entity: SwitchEntity): Boolean =
        entity is BaiduRecognizeSwitchEntity ||
                entity is ElementSwitch ||
                entity is SymevoSwitch

    override fun onDataCollected(data: EndpointCollectDataDispatcher.EndpointCollectData) {
        if (!running) {
            return
        }

        val recognizeResult: MapclassificationResponse
        val location = data.location
        val image = data.image
        try {
            // Blocks on the detector lock; if the SDK is not ready the response has no results,
            // and the frame is dropped below.
            recognizeResult = detector.recognize(image.data, image.width, image.height)

            Logger2.verbose("BaiduRecognizeHandler", "recognize frame result = ${GsonHelper.toJson(recognizeResult)}")
            if (recognizeResult.recLists.isEmpty()) {
                return
            }

            val baiduRecognizeResult =
                BaiduElementRecognizeResult(recognizeResult, location)
            synchronized(packet) {
                packet.add(baiduRecognizeResult)

                // The first item arms the timeout for the whole batch, and any size from
                // maxPacketSize upward posts an immediate send. With a limit of 30 and a 60000 ms
                // timeout, a burst of 30 results is sent at once, while 5 results are sent 60 s
                // after the first.
                when (packet.size) {
                    1 -> {
                        Logger2.debug("BaiduRecognizeHandler", "first item , start timer task")

                        workHandler?.postDelayed(
                            {
                                checkAndSend()
                            },
                            timeoutMillis
                        )
                    }
                    in maxPacketSize .. Int.MAX_VALUE -> {
                        Logger2.debug(
                            "BaiduRecognizeHandler",
                            "packet size reach max packet size($maxPacketSize)"
                        )
                        workHandler?.post {
                            checkAndSend()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failing frame is only logged and skipped; items already in packet are kept.
            Logger2.error("BaiduRecognizeHandler", "handle frame failed", e)
        }
    }

    override fun onMessage(id: String, type: Int, value: String) {
        when (type) {
            MessageTypes.DETECTION_BAIDU_START -> {
                Logger2.debug("BaiduRecognizeHandler", "switch baidu recognize state")

                val info =
                    GsonHelper.fromJson(value, BaiduRecognizeSwitchEntity::class.java)
                        ?: return
                // Unparsable JSON has already returned above without the client-receive reply; a
                // parsed switch is acknowledged after either starting or stopping.
                if (info.isEnabled) {
                    start(info)
                } else {
                    stop()
                }

                sendMessage(MessageTypes.DETECTION_BAIDU_CLIENT_RECEIVE)
            }
            MessageTypes.DETECTION_BAIDU_SERVER_RECEIVE -> {
                Logger2.debug("BaiduRecognizeHandler", "baidu recognize result server received")
                // 服务器端已收到该条元素识别结果
                id.trim().toLongOrNull()?.apply {
                    // The key is the batch time sent by checkAndSend; an id that is not a number
                    // or not pending is ignored.
                    if (sendBox.containsKey(this)) {
                        synchronized(sendBox) {
                            sendBox.remove(this)
                        }
                    }
                }
            }
        }
    }

    override fun accepts(type: Int): Boolean =
        type == MessageTypes.DETECTION_BAIDU_START ||
                type == MessageTypes.DETECTION_BAIDU_SERVER_RECEIVE

    override fun onRelease() {
        stop()
        super.onRelease()
    }

    /**
     * Runs on the worker thread, triggered by either the timeout or the size limit.
     */
    private fun checkAndSend() {
        val currentTime = System.currentTimeMillis()

        // Takes a snapshot and clears it under the lock, so frames can keep arriving while sending
        // runs. The pending timeout and any queued sends are cancelled with the clear, under the
        // same lock, because they were armed for the items just taken; the next first item arms a
        // new timer that stays.
        val toSendData = synchronized(packet) {
            packet.toList().also {
                packet.clear()
                workHandler?.removeCallbacksAndMessages(null)
            }
        }

        var sendSuccessCount = 0
        synchronized(sendBox) {
            // The new batch joins the unconfirmed ones, so one call resends every pending batch;
            // for example, with batch 1000 still unconfirmed, a send at 2000 delivers ids 1000 and
            // 2000.
            sendBox[currentTime] = toSendData

            // A failed send also leaves the batch in sendBox; only a server receipt removes it.
            for (item in sendBox) {
                val createTime = item.key
                val recognizedData = item.value
                if (
                    sendMessageWithData(MessageTypes.DETECTION_BAIDU_TASK_RESULT, createTime.toString(), recognizedData)
                ) {
                    sendSuccessCount += 1
                }
            }
        }
        Logger2.debug(
            "BaiduRecognizeHandler",
            "checkAndSendData->send success count ($sendSuccessCount/${sendBox.size})"
        )
    }

    /**
     * Each call creates a new thread and looper, and workHandler points at the latest one.
     */
    private fun startThread() {
        workHandler = HandlerThread("thread.escort.datacollect.baidu.recognize.handler").also {
            it.start()
        }.let {
            Handler(it.looper)
        }
    }

    @Synchronized
    private fun start(info: BaiduRecognizeSwitchEntity) {
        // timeLimit is in seconds and imgLimit is a count, and both are raised to at least 1: a
        // timeLimit of 0 becomes 1000 ms and a timeLimit of 45 becomes 45000 ms.
        timeoutMillis = maxOf(info.timeLimit, 1) * 1000L
        maxPacketSize = maxOf(info.imgLimit, 1)

        Logger2.debug("BaiduRecognizeHandler", "max packet size($maxPacketSize),timeout($timeoutMillis)")
        // The result is ignored; an unready detector makes recognize return empty responses, so
        // nothing is queued.
        detector.isReady()
        startThread()

        // Subscribes only after the thread exists, so the timer posted for the first result has a
        // looper to run on.
        EndpointCollectDataDispatcher.addObserver(this)

        running = true
    }

    private fun stopThread() {
        val handler = workHandler
        // Cleared before quitting, so later posts from onDataCollected go nowhere instead of
        // reaching a stopping looper.
        workHandler = null
        val workThread: Thread? = handler?.looper?.thread
        if (workThread is HandlerThread) {
            // quitSafely runs messages that are already due but drops delayed ones, so a pending
            // timeout does not fire and its items wait in packet for the next send.
            workThread.quitSafely()

            try {
                // 等待0.5s，让线程停止运行中的任务并结束
                workThread.join(500)
            } catch (e: InterruptedException) {
            }
        }
    }

    @Synchronized
    private fun stop() {
        // Cleared first so that frames delivered during teardown are ignored.
        running = false
        EndpointCollectDataDispatcher.removeObserver(this)
        stopThread()
        // Releasing the engine here makes the next start initialize it again through isReady.
        detector.release()
    }
}
