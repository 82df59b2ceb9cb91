/*
 * Exposes a pipeline and a session, set up by init with an Android Context and ended by release.
 */
package app.speech

import android.content.Context

interface Recognizer {
    val pipeline: Pipeline

    val session: SpeechSession

    fun init(context: Context)

    fun release()
}
