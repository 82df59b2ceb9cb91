/*
 * Feeds throttled NV12 frames to a native MotionDetector and checks a sliding window of results on
 * a worker thread. Once motion persists, it classifies the motion, dispatches one SentryEvent and
 * then pauses itself. submitFrame runs on the caller's thread: it copies each frame into the
 * detector's queue and posts at most one processing task at a time to the HandlerThread.
 * processFrame computes the diff, keeps the last five frames and, when enough of them show motion,
 * builds a SentryImage from the classifier's output or from the raw diff rects. After a dispatch,
 * input is ignored until reset is called; release stops the worker and then frees the native
 * detector.
 */
package sentry2

import android.graphics.Rect
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import app.media2.VideoFrame
import byd.livedata.DeviceEnvironment
import classifier.MarkAttribute
import com.pelreza.lib_video_processor.DiffPoint
import com.pelreza.lib_video_processor.DiffRect
import com.pelreza.lib_video_processor.ImageRender
import com.pelreza.lib_video_processor.MotionDetector
import log.Logger2
import process.connection.SentryEventDispatcher
import sentry.SentryConfig
import vehicle.settings.ProcessConfig
import vision.sentry.ClassificationRect
import vision.sentry.SentryEvent
import vision.sentry.SentryImage

class SentryMotionDetector(private val inputSize: Size, polyList: Array<Array<DiffPoint>>) {
    private val motionDetector: MotionDetector = MotionDetector()
    private val classifier: SentryClassifier
    private val intervalMs: Int = 200
    private val hardwareEnabled = ProcessConfig.isSimCard
    private val handler: Handler
    private val challengeImageRender = lazy { ImageRender() }

    /**
     * Sized for one NV12 frame of inputSize. Incoming data is copied here, so it may not be longer
     * than this buffer.
     */
    private val grayBuffer = ByteArray(inputSize.width * inputSize.height * 3 / 2)

    private var lastTime = 0L

    /**
     * Written by the worker after a dispatch and read by submitFrame on the caller's thread.
     */
    @Volatile
    private var paused = false
    private var processing = false
    var lastResult: VideoFrame? = null
        private set

    /**
     * Used only inside processFrame on the worker thread; holds at most five frames, oldest first.
     */
    private val recentEvents = ArrayList<VideoFrame>()

    init {
        // 图像处理一个子线程
        val thread = HandlerThread("thread.sentry.motion.detector.helper").also { it.start() }
        handler = Handler(thread.looper)
        // 初始化算法插件
        motionDetector.init(inputSize.width, inputSize.height, polyList)
        // 配置哨兵检测参数、算法调优
        val level = when (SentryConfig.recordMode) {
            0 -> 0
            2 -> 2
            else -> 1
        }
        motionDetector.configure(level, DeviceEnvironment.isSimulator())
        // 初始化分类模型
        val polyString = polyList.joinToString(",") { rect ->
            val rectString = rect.joinToString(",") { point ->
                "(${point.x},${point.y})"
            }
            "{$rectString}"
        }
        Logger2.info(TAG, "init success:$inputSize,interval($intervalMs),level:$level,$polyString")
        classifier = SentryClassifier(inputSize.width, inputSize.height)
        // 完成
        Logger2.info(TAG, "init classification helper success")
    }

    /**
     * Drops frames that arrive within intervalMs of the last processed timestamp. Accepted frames
     * are always enqueued in the detector, even while a task is already running.
     */
    fun submitFrame(data: ByteArray, timestamp: Long) {
        if (paused) return
        if (timestamp - lastTime < intervalMs) return

        data.copyInto(grayBuffer)
        motionDetector.enqueueFrame(grayBuffer)
        if (processing) {
            Logger2.info(TAG, "is processing task , return")
            return
        }
        processing = true

        // Copied because the next submitted frame overwrites grayBuffer while this task waits.
        val image = grayBuffer.copyOf()
        handler.post {
            postFrame(image, timestamp)
        }
    }

    /**
     * The finally block lets submitFrame post again and moves the throttle base to this timestamp.
     * It does so even when the detector is paused or processing fails.
     */
    private fun postFrame(image: ByteArray, timestamp: Long) {
        try {
            if (paused) {
                Logger2.info(TAG, "is detector paused , return")
                return
            }
            processFrame(image, timestamp)
        } catch (e: Exception) {
            Logger2.error(TAG, "diff failed", e)
        } finally {
            processing = false
            lastTime = timestamp
        }
    }

    private fun processFrame(image: ByteArray, timestamp: Long) {
        // Shares the detector lock with release, so the native object is not freed in the middle
        // of a computation.
        synchronized(motionDetector) {
            val start = System.currentTimeMillis()
            val success = motionDetector.computeDiff()
            val cost = System.currentTimeMillis() - start

            val diffResult: Array<DiffRect>? = motionDetector.diffRects
            Logger2.info(TAG,
                "cost:$cost,success:$success,diffResult:${diffResult?.joinToString()}"
            )

            val event = VideoFrame(timestamp, inputSize, image, diffResult)
            recentEvents.add(event)
            while (recentEvents.size > 5) {
                recentEvents.removeAt(0)
            }
            // 多帧检视
            if (recentEvents.size == 5) {
                val hasDiffCount = recentEvents.count { it.diffRects.isNotEmpty() }
                // For example, diffs in frames 1, 3, 4 and 5 give a count of 4 and trigger a
                // dispatch with frame 5 as top. A window with two quiet frames does not trigger.
                if (hasDiffCount >= 4) {
                    val top = recentEvents.last { it.diffRects.isNotEmpty() }
                    val classificationRects: List<ClassificationRect>?
                    if (classifier.initialized) {
                        val result = classifier.classify(top)

                        if (result.isNullOrEmpty()) {
                            Logger2.warn(TAG, "classify result is empty")
                            // Returning here leaves paused false and keeps the window, so the next
                            // frame re-checks the same recent history.
                            return
                        }
                        // Keeps the highest-scoring attribute of each rect; rects with no
                        // attributes contribute nothing.
                        val detections = result.mapNotNull { rect -> rect.results.maxByOrNull { it.score } }
                        top.setDetections(detections)
                        classificationRects = result
                    } else {
                        Logger2.warn(TAG, "not found suitable model or is not prepared")
                        // Without a model, diff rects become ClassificationRects with no
                        // attributes, so an event is still dispatched.
                        val mockResult = top.diffRects.map {
                            val diffRect = Rect(it.x, it.y, it.x + it.width, it.y + it.height)
                            ClassificationRect(diffRect, emptyList<MarkAttribute>())
                        }
                        classificationRects = mockResult
                    }
                    val sentryImage = SentryImage(top.width, top.height, top.data, classificationRects)
                    val sentryEvent = SentryEvent.ImageEvent(timestamp, "", listOf(sentryImage))
                    motionDetector.render(sentryImage.image)
                    SentryEventDispatcher.dispatch(sentryEvent)
                    lastResult = top
                    // Stops submitFrame and any queued task from doing further work until reset is
                    // called.
                    paused = true
                    recentEvents.clear()
                    Logger2.info(TAG, "has diff frame , cache state($timestamp)")
                }
            }
        }
    }

    fun release() {
        // The worker is stopped first, so no pending or running frame task can reach the detector
        // after it is released.
        handler.removeCallbacksAndMessages(null)
        (handler.looper.thread as? HandlerThread)?.apply {
            quit()
            // join(0L) waits with no time limit for the looper thread to end.
            runCatching { join(0L) }
        }
        try {
            synchronized(motionDetector) {
                motionDetector.release()
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "release: release detector error", e)
        }
    }

    /**
     * Reopens the detector after a dispatch; lastTime and the native frame queue are left as they
     * were.
     */
    fun reset() {
        paused = false
        processing = false
        lastResult = null
        Logger2.info(TAG, "reset state")
    }

    companion object {
        private const val TAG = "SentryMotionDetector"
    }
}
