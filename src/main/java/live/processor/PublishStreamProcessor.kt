/*
 * Holds at most one stream publisher, together with the command that started it. Incoming commands
 * and the socket closing go through synchronized methods, which release the old publisher before a
 * new one starts. Each command is acknowledged after it is handled, whatever its state.
 */
package live.processor

import app.camera.CameraPublisher
import app.camera.NormalCameraPublisher
import app.camera.Recorder
import app.livestream.pushStreamEquals
import app.livestream.pushStreamToString
import app.sentry.ByteChecker
import app.storage.ProcessContext
import com.pelreza.escort_auto.proto.Live
import com.pelreza.media.model.AVMCameraLensFacing
import com.pelreza.media.model.VideoRecordConfig
import log.Logger2
import vehicle.settings.ProcessConfig

/**
 * The server's push-stream commands (6000) for the camera: state 0 starts the publisher of the command's channel
 * (1 the car's normal camera, any other the whole AVM picture) on the command's address, state 1 stops it; each
 * command is acknowledged. A repeated identical command leaves the running publisher alone.
 */
class PublishStreamProcessor(sender: ByteChecker) : BaseProcessor(sender) {

    /**
     * The command that started the running publisher, used to spot repeats; null whenever no
     * publisher runs.
     */
    private var pendingPushStream: Live.PushStream? = null
    private var publisher: Recorder? = null

    override fun handlesMessageType(type: Int): Boolean = type == 6000

    /**
     * Closing the socket stops the stream and forgets the command, so the same command after
     * reconnecting starts a new publisher.
     */
    override fun pause() {
        super.pause()
        release()
    }

    override fun onMessage(msg: Live.Message) {
        super.onMessage(msg)
        Logger2.info(TAG, "push stream command:${msg.pushStream.pushStreamToString()}", null)
        onPushStream(msg.pushStream)
        // Also sent for a state other than 0 or 1, which changes nothing.
        send(Live.Message.newBuilder().setType3(2).setCmdType2(6000).build())
    }

    @Synchronized
    private fun onPushStream(pushStream: Live.PushStream) {
        when (pushStream.state) {
            0 -> {
                if (pendingPushStream.pushStreamEquals(pushStream)) {
                    Logger2.debug(TAG, "new cmd,no change,ignore", null)
                    return
                }
                // The old publisher is stopped before the new one starts, so only one ever runs
                // here.
                release()
                pendingPushStream = pushStream
                // The same address, size, rate and bit rate as the helper's local video stream.
                val config = VideoRecordConfig(AVMCameraLensFacing.getDefault(), 1280, 720, 0, 15, 800_000, false)
                publisher = (if (pushStream.channel == 1) NormalCameraPublisher() else CameraPublisher(ProcessContext.context))
                    .apply {
                        start(callback)
                        // The device id is appended to the command's address with no separator.
                        startRecord(config, pushStream.streamAddress + ProcessConfig.deviceId)
                    }
            }
            1 -> release()
        }
    }

    @Synchronized
    private fun release() {
        pendingPushStream = null
        publisher?.stop()
        publisher = null
    }

    /**
     * Only logs; a failure leaves the publisher and its command in place.
     */
    private val callback = object : Recorder.Callback {
        override fun onReady() = Logger2.info(TAG, "publish stream ready", null)

        override fun onFailure(e: Exception) = Logger2.error(TAG, "publish stream error", e)
    }

    companion object {
        private const val TAG = "PublishStreamProcessor"
    }
}
