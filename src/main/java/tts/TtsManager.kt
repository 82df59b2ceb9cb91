/*
 * release is synchronized, so shutdown and clearing happen together, and a second release finds
 * null and does nothing.
 */
package tts

import android.speech.tts.TextToSpeech

/**
 * Holds the app's shared system text-to-speech engine while one is in use; [release] shuts it down.
 */
object TtsManager {

    private var engine: TextToSpeech? = null

    @Synchronized
    fun release() {
        engine?.shutdown()
        engine = null
    }
}
