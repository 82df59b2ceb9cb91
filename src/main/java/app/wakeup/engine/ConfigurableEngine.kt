/*
 * Pipeline that remembers a start config only when it is a KeywordConfig.Keyword and requires one
 * before stopping.
 */
package app.wakeup.engine

import app.speech.Pipeline
import app.speech.SpeechListener
import command.CommandBase
import command.KeywordConfig

class ConfigurableEngine : Pipeline {

    private var config: CommandBase? = null

    override fun setListener(listener: SpeechListener) {

    }

    override fun start(config: CommandBase) {
        if (config is KeywordConfig.Keyword) {
            this.config = config
        }
    }

    fun reset() { }

    override fun stop() {
        // check throws IllegalStateException when no keyword config was kept by start.
        check(config != null) { "the need to prepare before use." }
    }
}
