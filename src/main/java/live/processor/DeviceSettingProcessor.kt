/*
 * Turns each incoming settings message into a SentryConfig and passes it to the single listener
 * set through setListener. It then answers with an empty acknowledgement of the same command type.
 */
package live.processor

import app.sentry.ByteChecker
import app.sentry.SentryListener
import com.pelreza.escort_auto.proto.Live
import log.Logger2

/**
 * The server's sentry settings for the car (10000: state and level): handed to the listener that applies them,
 * and acknowledged.
 */
class DeviceSettingProcessor(sender: ByteChecker) : BaseProcessor(sender) {

    /**
     * Holds at most one listener; a later setListener replaces the earlier one.
     */
    private var listener: SentryListener? = null

    fun setListener(listener: SentryListener) {
        this.listener = listener
    }

    override fun handlesMessageType(type: Int): Boolean = type == 10000

    override fun onMessage(msg: Live.Message) {
        super.onMessage(msg)
        val config = SentryListener.SentryConfig(msg.sentinel)
        Logger2.info(TAG, "sentry config from server:$config", null)
        // With no listener set, the config is only logged, yet the message is still acknowledged
        // below.
        listener?.onConfigChanged(config)
        send(Live.Message.newBuilder().setType3(2).setCmdType2(10000).build())
    }

    companion object {
        private const val TAG = "DeviceSettingProcessor"
    }
}
