/*
 * SpeechSession in which every method, including its own reset, does nothing; WakeupEngineHolder
 * returns it as its session.
 */
package app.wakeup.engine

import app.speech.SpeechListener
import app.speech.SpeechSession
import command.CommandBase

class StubEngine : SpeechSession {
    override fun setListener(listener: SpeechListener) { }
    override fun pause() { }
    override fun resume() { }
    override fun start(config: CommandBase) { }
    fun reset() { }
}
