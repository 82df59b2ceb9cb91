/*
 * Wraps one SDK event manager of type "asr" and drives it through the SpeechSession interface by
 * sending named commands. start must run first with a Sentinel.SentinelValue to create the
 * manager, and every other method throws IllegalStateException while it is still null. setListener
 * wraps the listener in a SpeechEventDispatcher and registers it with the manager. cancel sends
 * "asr.cancel", detaches the dispatcher and drops the manager, so a new start is needed
 * afterwards.
 */
package app.voice

import android.content.Context
import com.baidu.speech.EventManager
import com.baidu.speech.EventManagerFactory
import command.CommandBase
import command.Sentinel
import app.core.GsonHelper
import app.speech.SpeechListener
import app.speech.SpeechListener.RecognitionListener.RecognitionCallbacks
import app.speech.SpeechSession

class SpeechRecognizerEngine(
    val context: Context,
    val authParams: LinkedHashMap<String, Any>
) : SpeechSession {

    private var eventManager: EventManager? = null

    private var eventListener: SpeechEventDispatcher? = null

    override fun start(config: CommandBase) {
        // Any other config leaves the current manager, possibly null, untouched.
        when (config) {
            is Sentinel.SentinelValue -> eventManager = EventManagerFactory.create(
                context,
                "asr"
            )
            else -> {}
        }
    }

    override fun setListener(listener: SpeechListener) {
        checkNotNull(eventManager) { "the need to prepare before use." }.apply {
            // Only RecognitionCallbacks listeners are registered; any other listener is ignored
            // without error.
            when (listener) {
                is RecognitionCallbacks -> SpeechEventDispatcher(listener).also {
                    eventListener = it
                    registerListener(it)
                }
            }
        }
    }

    override fun pause() {
        checkNotNull(eventManager) { "the need to prepare before use." }.apply {
            // The auth map is serialized to JSON as the command's parameters, and no data buffer
            // is passed.
            send("asr.start", GsonHelper.toJson(authParams), null, 0, 0)
        }
    }

    override fun resume() {
        checkNotNull(eventManager) { "the need to prepare before use." }.apply {
            send("asr.stop", "{}", null, 0, 0)
        }
    }

    fun cancel() {
        checkNotNull(eventManager) { "the need to prepare before use." }.apply {
            send("asr.cancel", "{}", null, 0, 0)
            // Unregistering must happen before the manager is cleared, since
            // unregisterEventListener fails its own null check otherwise.
            unregisterEventListener()
            eventManager = null
        }
    }

    fun unregisterEventListener() {
        checkNotNull(eventManager) { "the need to prepare before use." }.apply {
            eventListener?.let { listener ->
                unregisterListener(listener)
                eventListener = null
            }
        }
    }
}
