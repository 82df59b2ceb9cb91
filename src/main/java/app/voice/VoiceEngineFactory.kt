/*
 * Lazily builds and caches one wakeup engine and one recognition engine behind the Recognizer
 * interface, sharing a weakly held context. init must be called before the first pipeline or
 * session access, and the context must still be alive then, or the getter throws
 * IllegalStateException. Both getters are synchronized on the instance, so concurrent first
 * accesses create a single engine each. release tears both engines down and clears the caches, so
 * the next access builds fresh ones.
 */
package app.voice

import android.content.Context
import app.speech.Pipeline
import app.speech.Recognizer
import app.speech.SpeechSession
import java.lang.ref.WeakReference

class VoiceEngineFactory : Recognizer {

    private var contextRef: WeakReference<Context>? = null

    private var wakeupEngine: WakeupEngine? = null

    private var asrEngine: SpeechRecognizerEngine? = null

    // Each engine gets its own map, as the wakeup engine adds entries to it.
    private fun authParams() =
        linkedMapOf<String, Any>(
            Pair("appid", "YOUR_APP_ID"),
            Pair("key", "YOUR_API_KEY"),
            Pair("secret", "YOUR_SECRET_KEY"),
        )

    private val context get() = contextRef?.get()

    /**
     * Passing null releases the current engine first. A non-null engine replaces the field without
     * releasing the old one, which the getters only do when the field is already null.
     */
    private fun setWakeupEngine(engine: WakeupEngine?) {
        if (engine == null) {
            try {
                wakeupEngine?.release()
            } catch (e: IllegalStateException) {
                // An engine that was never started has nothing to release.
            }
        }
        wakeupEngine = engine
    }

    private fun setAsrEngine(engine: SpeechRecognizerEngine?) {
        if (engine == null) {
            try {
                asrEngine?.cancel()
            } catch (e: IllegalStateException) {
                // A session that was never started has nothing to cancel.
            }
        }
        asrEngine = engine
    }

    override fun init(context: Context) {
        contextRef = WeakReference(context)
    }

    override val pipeline: Pipeline @Synchronized get() =
        wakeupEngine ?: run {
            checkNotNull(context) { "context is null." }
                .let { WakeupEngine(it, authParams()) }
                .also { setWakeupEngine(it) }
        }

    override val session: SpeechSession @Synchronized get() =
        asrEngine ?: run {
            checkNotNull(context) { "context is null." }
                .let { SpeechRecognizerEngine(it, authParams()) }
                .also { setAsrEngine(it) }
        }

    override fun release() {
        setWakeupEngine(null)
        setAsrEngine(null)
    }

    companion object
}
