/*
 * Base of the live processors: every lifecycle hook and onMessage does nothing unless a subclass
 * overrides it. A subclass writes only the hooks it needs, plus the one required test of which
 * command types it takes.
 */
package live.processor

import app.sentry.ByteChecker
import com.pelreza.escort_auto.proto.Live

/**
 * One part of the live socket's work (ProcessConnection): started and stopped with remote monitoring, resumed
 * and paused as the socket opens and closes, handed each message whose command type it handles, and sending its
 * own messages over the socket through [sender].
 */
abstract class BaseProcessor(private val sender: ByteChecker) {

    open fun start() {}

    open fun stop() {}

    open fun pause() {}

    open fun resume() {}

    open fun onMessage(msg: Live.Message) {}

    abstract fun handlesMessageType(type: Int): Boolean

    /** False when the socket is not open. */
    fun send(msg: Live.Message): Boolean = sender.matchesBytes(msg.toByteArray())
}
