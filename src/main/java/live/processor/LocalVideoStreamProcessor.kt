/*
 * Handles incoming live-video commands by publishing a locally stored video file as a stream
 * through a decoder service, and sends a receipt after each command. A start command records the
 * requested video and posts a start message to a private background looper thread, where the file
 * is found, a config is built and the decoder is started. A stop command, a pause or a timeout
 * message releases everything: the flags are cleared, queued messages are dropped, the thread
 * quits and the decoder stops. Decoder errors post a retry message to the same thread, so restarts
 * happen off the caller's thread.
 */
package live.processor

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.livestream.videoEquals
import app.livestream.videoToString
import app.lock.LocalVideoFile
import app.lock.LocalVideoFileSearcher
import app.sentry.ByteChecker
import com.pelreza.escort_auto.proto.Live
import log.Logger2
import media.decode.VideoDecoderService
import vehicle.settings.ProcessConfig
import java.io.File

class LocalVideoStreamProcessor(sender: ByteChecker) : BaseProcessor(sender) {

    /**
     * The command being published: it is compared with new commands to drop repeats, read by
     * publishStream on the background thread and cleared by release.
     */
    private var pendingVideo: Live.Video? = null
    private var handler: PublishHandler? = null
    /**
     * Set by each accepted start command and cleared by release; publishStream checks it so that a
     * start or retry handled after release does nothing.
     */
    private var running: Boolean = false
    private val fileSource: LocalVideoFileSearcher by lazy {
        LocalVideoFileSearcher()
    }
    // Must be created before the publisher so that a non-null listener is registered
    private val callback = PublishCallback()
    private val publisher: VideoDecoderService = VideoDecoderService()
        .apply {
            callback = this@LocalVideoStreamProcessor.callback
        }

    override fun handlesMessageType(messageType: Int): Boolean {
        return messageType == 9000
    }

    override fun start() {
        super.start()
    }

    override fun stop() {
        super.stop()
    }

    override fun pause() {
        super.pause()
        // Publishing is torn down only if a start command was accepted since the last release.
        if (running) {
            release()
        }
    }

    override fun onMessage(msg: Live.Message) {
        super.onMessage(msg)
        Logger2.debug(TAG, "receive message : ${msg.type}, ${msg.cmdType}, ${msg.video.videoToString()}", null)
        // Only type 1 is acted on; other types are ignored and get no receipt.
        when (msg.type) {
            1 -> {
                onVideoCommand(msg.video)
                sendReceipt()
            }
        }
    }

    override fun resume() {
        super.resume()
    }

    /**
     * State 0 starts or switches the stream, state 1 stops it, and any other state is ignored. The
     * method is synchronized, so concurrent callers cannot interleave updates to pendingVideo,
     * running and handler.
     */
    @Synchronized
    fun onVideoCommand(video: Live.Video) {
        when (video.control.state) {
            0 -> {
                // The thread is created on the first start and reused for later commands until
                // release.
                if (this.handler == null) {
                    startThread()
                }
                Logger2.debug(TAG, "new publish task:${video.videoToString()}", null)
                if (pendingVideo.videoEquals(video)) {
                    Logger2.debug(TAG, "new cmd,no change,ignore", null)
                    return
                }
                pendingVideo = video
                running = true
                // The decoder is started on the background thread, so this call returns without
                // waiting for it.
                handler?.sendEmptyMessage(MSG_START)
            }
            1 -> {
                release()
            }
        }
    }

    private fun release() {
        Logger2.debug(TAG, "start release", null)
        running = false
        pendingVideo = null
        // Queued start and retry messages are dropped before the decoder stops, so none of them
        // can start it again afterwards.
        stopThread()
        publisher.stop()
        Logger2.debug(TAG, "released", null)
    }

    private fun sendReceipt() {
        // A type 2 message with command 9001 is sent after every type 1 message, whatever the
        // command did.
        val response = Live.Message.newBuilder()
            .setType3(2)
            .setCmdType2(9001)
            .build()
        send(response)
    }

    private fun startThread() {
        if (this.handler != null) {
            stopThread()
        }
        val thread = HandlerThread("thread.name.process.publish.local_video.stream.processor")
        thread.start()
        val looper = thread.looper
        handler = PublishHandler(looper)
        Logger2.debug(TAG, "background thread started", null)
    }

    private fun publishStream() {
        // The running decoder is stopped first, so a retry or a changed command replaces the old
        // stream instead of running beside it.
        if (publisher.isRunning) {
            Logger2.debug(TAG, "publish is running , try stop", null)
            publisher.stop()
        }
        if (!running) {
            Logger2.warn(TAG, "service has stopped,ignore", null)
            return
        }
        val cmd = pendingVideo
        Logger2.debug(TAG, "start publish stream: ${cmd.videoToString()}", null)
        if (cmd == null) {
            Logger2.debug(TAG, "cmd is null,ignore", null)
            return
        }
        // Failures are only logged, including the missing-file error thrown by buildPublishConfig,
        // and no retry is queued from here.
        try {
            publisher.start(buildPublishConfig(cmd))
        } catch (e: Exception) {
            Logger2.error(TAG, "publish stream error", e)
        }
    }

    private fun stopThread() {
        val current = handler ?: return
        current.removeCallbacksAndMessages(null)
        val thread = current.looper.thread
        if (thread is HandlerThread) {
            thread.quitSafely()
            try {
                // Waits at most 50 ms, so the thread may still be finishing when handler is
                // cleared.
                thread.join(50)
            } catch (e: Exception) {
                Logger2.error(TAG, "wait thread error", e)
            }
        }
        // From here on, decoder errors post nothing, because the callback sends through this
        // field.
        handler = null
        Logger2.debug(TAG, "background thread stopped", null)
    }

    private fun buildPublishConfig(video: Live.Video): VideoDecoderService.Config {
        val time = video.time
        val videoType = video.videoTypeValue
        val url = video.control.streamAddress
        val fileInfo = fileSource.findVideoFile(time, videoType) ?: error("no video file found: time[$time], remoteType[$videoType]")

        val height = LocalVideoFile.readMetadataInfo(File(fileInfo.path)).getOrNull(0) as? Int
        // The first metadata entry, capped at 1280, becomes maxWidth. For example, 720 gives a
        // maxWidth of 720 and a bitrate of 720*800000/1280 = 450000. A missing entry gives 1280
        // and 800000.
        val width = ((height ?: 1920).coerceAtMost(1280))
        val rate: Int = 15
        val bitrate = width * 800 * 1000 / 1280
        return VideoDecoderService.Config(
            videoPath = fileInfo.path,
            publishUrl = url + ProcessConfig.deviceId,
            maxWidth = width,
            fps = rate,
            bitrate = bitrate
        )
    }

    /**
     * Each decoder error schedules publishStream again with the same pendingVideo.
     */
    private inner class PublishCallback : VideoDecoderService.ErrorListener {
        override fun onError(e: Exception) {
            Logger2.error(TAG, "publish stream error,try restart", e)
            handler?.sendEmptyMessage(MSG_RETRY)
        }
    }

    private inner class PublishHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // Copies of the same message that are already queued are dropped, so several
            // back-to-back retries run publishStream only once.
            removeMessages(msg.what)
            when (msg.what) {
                MSG_START -> {
                    Logger2.debug(TAG, "start publish stream", null)
                    publishStream()
                }
                MSG_STOP -> {
                    Logger2.debug(TAG, "stop publish stream", null)
                    publisher.stop()
                }
                MSG_RETRY -> {
                    Logger2.debug(TAG, "restart publish stream", null)
                    publishStream()
                }
                MSG_TIME_OUT -> {
                    Logger2.debug(TAG, "publish stream timeout,stop", null)
                    release()
                }
            }
        }
    }

    companion object {
        private const val TAG = "PushLocalVideoStreamProcessor"
        private const val MSG_START = 1
        private const val MSG_STOP = 2
        private const val MSG_RETRY = 3
        private const val MSG_TIME_OUT = 4
    }
}
