/*
 * Subclasses implement accepts and override the lifecycle hooks as needed. All send helpers funnel
 * into sendMessageJson, which builds the protobuf frame and passes its bytes to impl.
 */
package app.reporting

import app.config.AppConfig
import app.core.GsonHelper
import app.sentry.ByteValidator
import com.google.protobuf.ByteString
import com.pelreza.escort.proto.MessageProto

/**
 * Base of the handlers that talk to the cloud over the message channel. A handler says which
 * message types it takes (accepts) and gets them in onMessage; replies are MessageProto.Message
 * frames (type, id, UTF-8 body) handed to impl, whose answer tells whether the frame went out.
 */
abstract class BaseMessageHandler(private val impl: ByteValidator) {

    /** Set by onRelease; a released handler sends nothing. */
    @Volatile
    private var released = false

    abstract fun accepts(type: Int): Boolean

    open fun onMessage(id: String, type: Int, json: String) {
    }

    open fun onStart() {
    }

    open fun onStop() {
    }

    open fun onRelease() {
        released = true
    }

    fun deviceId(): String = AppConfig.deviceId

    /**
     * With no id given, the device id serves as the message id, and the body is empty.
     */
    fun sendMessage(type: Int): Boolean = sendMessageJson(type, deviceId(), "")

    fun sendMessageWithId(type: Int, id: String): Boolean = sendMessageJson(type, id, "")

    /** data goes out as its JSON text. */
    fun sendMessageWithData(type: Int, id: String, data: Any?): Boolean =
        sendMessageJson(type, id, GsonHelper.toJson(data))

    fun sendMessageJson(type: Int, id: String, json: String): Boolean {
        // Checked before building, so after onRelease every send answers false without calling
        // impl.
        if (released) return false
        val message = MessageProto.Message.newBuilder()
            .setType2(type)
            .setId2(id)
            .setBody2(ByteString.copyFromUtf8(json))
            .build()
        // The Boolean comes straight from impl, and this class adds no retry.
        return impl.matchesSignature(message.toByteArray())
    }
}
