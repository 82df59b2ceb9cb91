/*
 * Forwards every Recognizer call to the engine chosen by selectEngine. Until an engine is chosen,
 * or after an unknown id is chosen, each member throws IllegalStateException.
 */
package engine2

import android.content.Context
import app.speech.Pipeline
import app.speech.Recognizer
import app.speech.SpeechSession
import app.voice.VoiceEngineFactory
import app.wakeup.engine.WakeupEngineHolder

object EngineRouter : Recognizer {

    var current : Recognizer? = null

    /**
     * Both engines are built on first access and reused on later selections.
     */
    val engines : Map<Int, Recognizer> by lazy {
        mapOf(
            1001 to WakeupEngineHolder(),
            1002 to VoiceEngineFactory()
        )
    }
    override fun init(context: Context) {
        current?.init(context) ?: error("set up the engine before use.")
    }

    override val pipeline: Pipeline get() {
        return current?.pipeline ?: error("set up the engine before use.")
    }

    override val session: SpeechSession get() {
        return current?.session ?: error("set up the engine before use.")
    }

    override fun release() {
        current?.release() ?: error("set up the engine before use.")
    }

    fun selectEngine(engineId: Int) {
        // An id other than 1001 or 1002 sets current back to null.
        current = engines[engineId]
    }
}
