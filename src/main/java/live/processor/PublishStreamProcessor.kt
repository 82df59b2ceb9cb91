package live.processor

import app.livestream.pushStreamToString
import app.sentry.ByteChecker
import com.pelreza.escort_auto.proto.Live
import log.Logger2

/**
 * The server's push-stream commands (6000) for the camera: each is logged and acknowledged. No file creates the
 * camera publishers that would push the stream.
 */
class PublishStreamProcessor(sender: ByteChecker) : BaseProcessor(sender) {

    override fun handlesMessageType(type: Int): Boolean = type == 6000

    override fun onMessage(msg: Live.Message) {
        super.onMessage(msg)
        Logger2.info(TAG, "push stream command:${msg.pushStream.pushStreamToString()}", null)
        send(Live.Message.newBuilder().setType3(2).setCmdType2(6000).build())
    }

    companion object {
        private const val TAG = "PublishStreamProcessor"
    }
}
