/*
 * Recognizer that creates one ConfigurableEngine as its pipeline and one StubEngine as its session
 * on first access, then reuses them. release sets both to null, and each setter resets the engine
 * being dropped, so the next access builds a fresh one.
 */
package app.wakeup.engine

import android.content.Context
import app.speech.Pipeline
import app.speech.Recognizer
import app.speech.SpeechSession

class WakeupEngineHolder : Recognizer {

    private var configurableEngine: ConfigurableEngine? = null
    private set(value) {
        if (value == null) field?.reset()
        field = value
    }
    private var stubEngine: StubEngine? = null
    private set(value) {
        if (value == null) field?.reset()
        field = value
    }

    override fun init(context: Context) { }

    /**
     * Synchronized getters stop two threads from each building an engine on the same first access.
     */
    @get:Synchronized
    override val pipeline: Pipeline
        get() = configurableEngine.let {
            it ?: ConfigurableEngine().also { configurableEngine = it }
        }

    @get:Synchronized
    override val session: SpeechSession
        get() = stubEngine.let {
            it ?: StubEngine().also { stubEngine = it }
        }

    // No callback is kept; assigning one has no effect.
    private var callback: NullCallback?
        get() = null
        set(value) { }

    override fun release() {
        configurableEngine = null
        stubEngine = null
        callback = null
    }
}
