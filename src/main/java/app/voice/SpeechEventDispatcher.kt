/*
 * Routes callbacks from the speech SDK's EventListener to app listener interfaces, keyed on the
 * event name string. Each constructor with an argument sets one listener: recognition events
 * ("asr.*") go to a RecognitionListener and wakeup events ("wp.*") go to a WakeupListener, while
 * the other side stays null and its events are dropped. Events that carry a JSON params string are
 * parsed into RecognitionResult, Volume or WakeupResult before delivery. Events that carry raw
 * audio pass on the data array with its offset and length. Event names not listed fall through the
 * when and do nothing.
 */
package app.voice

import com.baidu.speech.EventListener
import app.speech.SpeechListener.RecognitionListener
import app.speech.SpeechListener.RecognitionListener.RecognitionCallbacks
import app.speech.SpeechListener.RecognitionListener.RecognitionCallbacks.RecognitionResult
import app.speech.SpeechListener.RecognitionListener.RecognitionCallbacks.Volume
import app.speech.SpeechListener.WakeupListener
import app.speech.SpeechListener.WakeupListener.WakeupCallbacks
import app.speech.SpeechListener.WakeupListener.WakeupCallbacks.WakeupResult

class SpeechEventDispatcher : EventListener {

    /**
     * Set only by the recognition constructor, and used only if it also implements
     * RecognitionCallbacks.
     */
    private var speechRecognitionListener: RecognitionListener? = null

    private var wakeupListener: WakeupListener? = null

    constructor()

    constructor(wakeupListener: WakeupListener) : this() {
        this.wakeupListener = wakeupListener
    }

    constructor(speechRecognitionListener: RecognitionListener) : this() {
        this.speechRecognitionListener = speechRecognitionListener
    }

    override fun onEvent(
        event: String?,
        params: String?,
        data: ByteArray?,
        offset: Int,
        length: Int,
    ) {
        // Listeners are narrowed with safe casts on every event, so a listener that does not
        // implement the Callbacks sub-interface receives nothing, and a dispatcher built with the
        // no-arg constructor ignores every event.
        val wakeUpListener: WakeupCallbacks? = wakeupListener as? WakeupCallbacks
        val speechListener: RecognitionCallbacks? =
            speechRecognitionListener as? RecognitionCallbacks
        // A null event name ends the call before any listener is touched.
        when (event ?: return) {
            "asr.finish" -> {
                val params = params ?: return
                // A missing params string or a null parse result drops the event without calling
                // the listener.
                val finishRecognition = RecognitionResult.parse(params) ?: return
                // Errors take precedence: an error result goes to onError with its codes and
                // description and never reaches onResult.
                when {
                    finishRecognition.isError -> speechListener?.onError(
                        errorCode = finishRecognition.errorCode,
                        subCode = finishRecognition.subErrorCode,
                        desc = finishRecognition.desc,
                        result = finishRecognition
                    )
                    else -> speechListener?.onResult(finishRecognition)
                }
            }
            "asr.partial" -> {
                val params = params ?: return
                val partialRecognition = RecognitionResult.parse(params) ?: return
                val results = partialRecognition.recognitionResults
                // The flags are checked in this order and only the first true one fires, so a
                // result with several flags set produces a single callback, and a result with none
                // set delivers nothing.
                when {
                    partialRecognition.isFinal -> speechListener?.onPartialResult(
                        results,
                        partialRecognition
                    )
                    partialRecognition.isPartial -> speechListener?.onFinalResult(
                        results,
                        partialRecognition
                    )
                    partialRecognition.isNlu -> speechListener?.onRecognizeText(
                        data?.let { data -> String(data, offset, length) }
                    )
                }
            }
            "asr.audio" -> speechListener?.onAudioData(data, offset, length)
            "asr.ready" -> speechListener?.onResume()
            "asr.begin" -> speechListener?.onStart()
            "asr.loaded" -> speechListener?.onBeginOfSpeech()
            "asr.unloaded" -> speechListener?.onCancel()
            "asr.long-speech.finish" -> speechListener?.onEndOfSpeech()
            "asr.exit" -> speechListener?.onPause()
            "asr.end" -> speechListener?.onStopped()
            "asr.volume" -> {
                val params = params ?: return
                val volumeInfo = Volume.parse(params) ?: return
                speechListener?.onVolumeChanged(volumeInfo.volumePercent, volumeInfo.volumeValue)
            }
            "wp.error" -> {
                // Missing params, a null parse result and a parse exception all land in getOrElse.
                // The listener gets code -1 with the exception's message, which is null for the
                // bare NullPointerException, and no result; the outer elvis then returns from
                // onEvent.
                val result = runCatching {
                    params?.let { WakeupResult.parse(event, it) }
                        ?: throw NullPointerException()
                }.getOrElse {
                    wakeUpListener?.onWakeup(-1, it.message, null)
                    return@getOrElse null
                } ?: return
                // A parsed "wp.error" result that is not flagged as an error is ignored.
                if (result.isError) {
                    wakeUpListener?.onWakeup(result.errorCode, "", result)
                }
            }
            "wp.data" -> {
                val result = runCatching {
                    params?.let { WakeupResult.parse(event, it) }
                        ?: throw NullPointerException()
                }.getOrElse {
                    wakeUpListener?.onWakeup(-1, it.message, null)
                    return@getOrElse null
                } ?: return
                when {
                    // The error flag wins over the word, and a successful wakeup delivers the
                    // detected word together with the full result.
                    result.isError -> wakeUpListener?.onWakeup(result.errorCode, "", result)
                    else -> wakeUpListener?.onWakeupResult(result.word, result)
                }
            }
            "wp.ready" -> wakeUpListener?.onReady()
            "wp.exit" -> wakeUpListener?.onStop()
            "wp.audio" -> wakeUpListener?.onAudioData(data, offset, length)
        }
    }
}
