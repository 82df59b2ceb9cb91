/*
 * Wraps one SDK event manager of type "wp" for keyword wakeup behind the Pipeline interface. start
 * with a KeywordConfig first tears down any previous manager, then creates a new one. setListener
 * attaches a SpeechEventDispatcher for WakeupCallbacks, and stop sends "wp.start" with the auth
 * parameters plus a keyword file. release sends "wp.stop", detaches the dispatcher and drops the
 * manager. Every method other than start throws IllegalStateException while no manager exists.
 */
package app.voice

import android.content.Context
import com.baidu.speech.EventManager
import com.baidu.speech.EventManagerFactory
import command.CommandBase
import command.KeywordConfig
import app.core.GsonHelper
import app.speech.Pipeline
import app.speech.SpeechListener
import app.speech.SpeechListener.WakeupListener.WakeupCallbacks
import kotlinx.coroutines.runBlocking

class WakeupEngine(
    val context: Context,
    val authParams: LinkedHashMap<String, Any>
) : Pipeline {

    private var eventManager: EventManager? = null

    private var eventListener: SpeechEventDispatcher? = null

    override fun start(config: CommandBase) = runBlocking {
        when (config) {
            is KeywordConfig -> {
                // runCatching absorbs the IllegalStateException thrown when there is no previous
                // manager to release.
                kotlin.runCatching { release() }
                eventManager = EventManagerFactory.create(context, "wp")
            }
            else -> {}
        }
    }

    override fun setListener(listener: SpeechListener) {
        checkNotNull(eventManager) { "the need to prepare before use." }.apply {
            // Listeners that do not implement WakeupCallbacks are ignored, and no dispatcher is
            // registered for them.
            when (listener) {
                is WakeupCallbacks -> SpeechEventDispatcher(listener).also {
                    eventListener = it
                    registerListener(it)
                }
            }
        }
    }

    override fun stop() {
        checkNotNull(eventManager) { "the need to prepare before use." }.apply {
            // Adding the same key again overwrites it, so repeated calls keep a single
            // keyword-file entry in authParams.
            authParams += "kws-file" to "assets:///WakeUp_nihaohujia_v2.bin"
            send("wp.start", GsonHelper.toJson(authParams), null, 0, 0)
        }
    }

    fun release() {
        checkNotNull(eventManager) { "the need to prepare before use." }.apply {
            stopWakeup()
            unregisterEventListener()
            // Cleared last because stopWakeup and unregisterEventListener each require the manager
            // to be present.
            eventManager = null
        }
    }

    fun stopWakeup() {
        checkNotNull(eventManager) { "the need to prepare before use." }.apply {
            send("wp.stop", null, null, 0, 0)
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
