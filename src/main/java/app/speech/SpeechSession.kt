/*
 * Adds pause and resume to the listener and start operations of SessionHost.
 */
package app.speech

interface SpeechSession : SessionHost {
    fun pause()

    fun resume()
}
