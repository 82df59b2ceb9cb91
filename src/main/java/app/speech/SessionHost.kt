/*
 * Registers a SpeechListener and starts work from a CommandBase; start may throw
 * InterruptedException.
 */
package app.speech

import command.CommandBase

interface SessionHost {

    fun setListener(listener: SpeechListener)

    @Throws(InterruptedException::class)
    fun start(
        recordSecond: CommandBase
    )
}
