/*
 * Runs a background service that holds a wake-word pipeline and a speech session, and passes their
 * callbacks on to SpeechStateLiveData. Callers go through the companion helpers, and startService
 * must come first because it records the starting intent in a process-wide field. The recognition
 * and TTS helpers refuse to send anything until that field is set, and they deliver each request
 * as an integer action extra that onStartCommand dispatches. onCreate selects and initialises the
 * engine, attaches both listeners and loads the sound player, and onDestroy releases them. Music
 * volume is halved while the session is resumed and written back when it pauses.
 */
package com.pelreza.escort_auto.service.speech

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleService
import app.backlight.SoundPlayer
import app.speech.Pipeline
import app.speech.SpeechSession
import app.speech.SpeechListener.RecognitionListener.RecognitionCallbacks
import app.speech.SpeechListener.RecognitionListener.RecognitionCallbacks.RecognitionResult
import app.speech.SpeechListener.WakeupListener.WakeupCallbacks
import app.speech.SpeechListener.WakeupListener.WakeupCallbacks.WakeupResult
import app.config.AppConfig
import app.toast.ToastManager
import byd.livedata.SpeechStateLiveData
import command.KeywordConfig
import command.Sentinel
import command.TextCommand
import engine2.EngineRouter
import log.Logger2

/**
 * 通过语音唤醒服务
 */
class WakeupByVoiceService : LifecycleService() {

    /**
     * Keys and action codes shared by the static helpers and onStartCommand; the two broadcast
     * action strings are sent with no extras by the wakeup listener.
     */
    companion object {
        private const val UNIT_NAME = "WakeupByVoiceService"
        private const val EXTRA_ACTION = "wakeup.service.extra.action"
        private const val EXTRA_TTS = "wakeup.service.extra.tts"
        private const val ACTION_START_RECOGNITION = 1
        private const val ACTION_STOP_RECOGNITION = 2
        private const val ACTION_TTS = 3
        private const val ACTION_WAKEUP_ON_READY = "action.wakeup.on.ready"
        private const val ACTION_WAKE_ON_ERROR = "action.wake.on.error"

        /**
         * Process-wide record of the intent that started the service; non-null means startService
         * succeeded and neither a stop nor a fatal wake error has happened since, and the
         * recognition and TTS helpers check it before sending anything.
         */
        private var currentIntent: Intent? = null

        fun startService(
            context: Context
        ) {
            // A second call while the service is recorded as started is ignored, so the record is
            // not replaced.
            if (currentIntent != null) {
                return
            }
            val intent = Intent(context, WakeupByVoiceService::class.java)
            // context.startService can throw, for example when the system forbids a start from the
            // background; the failure is logged and currentIntent stays null, so the helpers keep
            // refusing.
            runCatching {
                context.startService(intent)
            }.onSuccess {
                currentIntent = intent
                Logger2.debug(UNIT_NAME, "start service success", null)
            }.onFailure {
                Logger2.error(UNIT_NAME, "start service fail", it)
            }
        }

        fun startSpeechRecognition(
            context: Context
        ) {
            if (currentIntent == null) {
                Logger2.warn(UNIT_NAME, "startSpeechRecognition fail, service not start", null)
                return
            }
            // The service is already running, so this intent only delivers the action to
            // onStartCommand; the application context keeps the request independent of the
            // caller's lifetime.
            val applicationContext = context.applicationContext
            val intent = Intent(applicationContext, WakeupByVoiceService::class.java)
            intent.putExtra(EXTRA_ACTION, ACTION_START_RECOGNITION)
            applicationContext.startService(intent)
        }

        fun stopService(
            context: Context
        ) {
            stopServiceWithIntent(context, currentIntent)
        }

        fun stopServiceWithIntent(
            context: Context,
            serviceIntent: Intent?
        ) {
            // A null intent means nothing was recorded as started, so there is nothing to stop.
            if (serviceIntent == null) {
                return
            }
            runCatching {
                context.stopService(serviceIntent)
            }.onSuccess {
                // Cleared only on success, so after a failed stop the helpers still treat the
                // service as started.
                currentIntent = null
                Logger2.debug(UNIT_NAME, "stop service success", null)
            }.onFailure {
                Logger2.error(UNIT_NAME, "stop service fail", it)
            }
        }

        fun stopSpeechRecognition(
            context: Context
        ) {
            if (currentIntent == null) {
                Logger2.warn(UNIT_NAME, "stopSpeechRecognition fail, service not start", null)
                return
            }
            val applicationContext = context.applicationContext
            val intent = Intent(applicationContext, WakeupByVoiceService::class.java)
            intent.putExtra(EXTRA_ACTION, ACTION_STOP_RECOGNITION)
            applicationContext.startService(intent)
        }

        fun speak(
            context: Context,
            text: String
        ) {
            if (currentIntent == null) {
                Logger2.warn(UNIT_NAME, "tts fail, service not start", null)
                return
            }
            // With voice broadcast off the text is dropped here, before any intent is sent.
            if (!AppConfig.voiceBroadcastSwitch) {
                return
            }
            val applicationContext = context.applicationContext
            val intent = Intent(applicationContext, WakeupByVoiceService::class.java)
            intent.putExtra(EXTRA_ACTION, ACTION_TTS)
            intent.putExtra(EXTRA_TTS, text)
            applicationContext.startService(intent)
        }

    }

    /**
     * Both are fetched lazily from EngineRouter, so the first access happens in startListening,
     * after onCreate has selected and initialised the router.
     */
    private val wakeupEngine: Pipeline by lazy { EngineRouter.pipeline }
    private val recognizer: SpeechSession by lazy { EngineRouter.session }

    /**
     * Null before onCreate loads it and after onDestroy; ACTION_TTS uses a safe call, so text that
     * arrives outside that window is skipped.
     */
    private var tts: SoundPlayer? = null

    /**
     * Music volume saved by duckAudio; -1 means no ducked level is waiting to be restored.
     */
    private var savedVolume = -1
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        // The engine must be selected and initialised before startListening first touches the lazy
        // pipeline and session.
        EngineRouter.run {
            selectEngine(1002)
            init(this@WakeupByVoiceService)
        }
        startListening()
        tts = SoundPlayer().loadAll(this)

        Logger2.debug(UNIT_NAME, "WakeupByVoiceService Created", null)
    }


    override fun onDestroy() {
        super.onDestroy()

        EngineRouter.release()

        tts?.release()
        tts = null
        Logger2.debug(UNIT_NAME, "WakeupByVoiceService Destroyed", null)
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // A null intent yields a null action and an intent without the extra yields -1; both fall
        // into the empty else branch.
        val action = intent?.getIntExtra(EXTRA_ACTION, -1)
        when (action) {
            ACTION_START_RECOGNITION -> {
                runCatching {
                    // Acts only when a state exists and reports idle; in any other state the
                    // request does nothing.
                    val recognizingState = SpeechStateLiveData.value
                    if (recognizingState != null && recognizingState.isIdle) {
                        recognizer.pause()
                    }
                }.onFailure {
                    it.message?.let { message -> ToastManager.show(message) }
                    Logger2.error(UNIT_NAME, "start speech recognition fail", it)
                }
            }

            ACTION_STOP_RECOGNITION -> {
                runCatching {
                    // The force-stop is emitted first, so the idle check below reads whatever
                    // value that emit leaves behind.
                    SpeechStateLiveData.emitForceStop()
                    val recognizingState = SpeechStateLiveData.value
                    // Resumes when there is no state yet or the state is not idle.
                    if (recognizingState == null || !recognizingState.isIdle) {
                        recognizer.resume()
                    }
                }.onFailure {
                    it.message?.let { message -> ToastManager.show(message) }
                    Logger2.error(UNIT_NAME, "stop speech recognition fail", it)
                }
            }

            ACTION_TTS -> {
                runCatching {
                    // A missing text extra or a null player skips playback without raising an
                    // error.
                    intent?.getStringExtra(EXTRA_TTS)?.let { text -> tts?.play(text, false) }
                }.onFailure {
                    it.message?.let { message -> ToastManager.show(message) }
                    Logger2.error(UNIT_NAME, "tts fail", it)
                }
            }
            else -> {
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun duckAudio() {
        (getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.let { audioManager ->
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            // Integer halving: a saved level of 7 becomes 3, and 1 becomes 0; flags 0 shows no
            // volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (savedVolume / 2), 0)
        }
    }

    /**
     * Writes back the level saved by the last duckAudio. Does nothing if no ducked level is pending.
     */
    private fun restoreAudio() {
        if (savedVolume < 0) return
        (getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.let { audioManager ->
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0)
        }
        // Resetting to -1 makes a second restore in a row a no-op.
        savedVolume = -1
    }

    /**
     * Wake-word callbacks, attached to the pipeline in startListening.
     */
    private val wakeupListener = object : WakeupCallbacks {

        override fun onReady() {
            Logger2.debug(UNIT_NAME, "onReady", null)
            sendBroadcast(Intent(ACTION_WAKEUP_ON_READY))
        }

        override fun onStop() {
            Logger2.debug(UNIT_NAME, "wakeup onStop", null)
        }

        override fun onAudioData(data: ByteArray?, offset: Int, length: Int) {
        }

        override fun onWakeupResult(
            word: String?,
            result: WakeupResult
        ) {
            // When SpeechStateLiveData does not report idle-or-null, the hit is only logged, so a
            // recognition already under way is left alone.
            if (!SpeechStateLiveData.isIdleOrNull()) {
                Logger2.debug(UNIT_NAME, "wakeup success(recognizing&ignore) : word[$word], result[$result]", null)
                return
            }
            Logger2.debug(UNIT_NAME, "wakeup success: word[$word], result[$result]", null)
            when {
                // Violation-capture words are checked before photo words. A match whose switch is
                // off is dropped with no reply and no restart.
                TextCommand.IllegalRecordDefault.cmdTextList.contains(word) -> {
                    if (AppConfig.isWakeupWordsSwitchOn()) {
                        SpeechStateLiveData.emitIllegalCaptureResult()
                    }
                }
                TextCommand.TakePhotoDefault.cmdTextList.contains(word) -> {
                    if (AppConfig.isWakeupCmdSwitchOn()) {
                        SpeechStateLiveData.emitTakePhotoResult()
                    }
                }
                else -> {
                    // Any other word, null included, gets the spoken reply; speak itself returns
                    // early when broadcast is off or the service is not recorded as started.
                    speak(this@WakeupByVoiceService, "here")
                    // Leave time for the spoken reply before listening again
                    mainHandler.postDelayed({
                        restartRecognition(this@WakeupByVoiceService)
                    }, if (AppConfig.voiceBroadcastSwitch) 1000L else 0L)
                }
            }
        }

        override fun onWakeup(
            errorCode: Int,
            errorMessage: String?,
            result: WakeupResult?
        ) {
            Logger2.debug(
                UNIT_NAME,
                "wakeup onError: errorCode[$errorCode], errorMessage[$errorMessage], result[$result]",
                null
            )
            // Only these two codes end the service: it broadcasts ACTION_WAKE_ON_ERROR, clears
            // currentIntent so helpers stop sending requests and startService can start it again,
            // then stops itself; other codes are only logged.
            if (errorCode == 2 ||
                errorCode == 11
            ) {
                sendBroadcast(Intent(ACTION_WAKE_ON_ERROR))
                currentIntent = null
                stopSelf()
            }
        }

        private fun restartRecognition(service: WakeupByVoiceService) {
            service.recognizer.pause()
        }

    }

    /**
     * Speech-session callbacks; only onResume, onPause, onPartialResult and onError change shared
     * state, while the rest log or do nothing.
     */
    private val recognitionListener = object : RecognitionCallbacks {

        override fun onResult(result: RecognitionResult) {
            Logger2.debug(UNIT_NAME, "result[$result]", null)
        }

        override fun onBeginOfSpeech() {
            Logger2.debug(UNIT_NAME, "onOfflineLoaded", null)
        }

        override fun onCancel() {
            Logger2.debug(UNIT_NAME, "onOfflineUnLoaded", null)
        }

        override fun onResume() {
            Logger2.debug(UNIT_NAME, "onAsrReady", null)
            // Pairs with restoreAudio in onPause, so music stays at half volume from resume until
            // pause.
            duckAudio()
            SpeechStateLiveData.emitReady()
        }

        override fun onPause() {
            Logger2.debug(UNIT_NAME, "onAsrExit", null)
            restoreAudio()
            // Audio is restored before the finished state is emitted, so observers of that state
            // see the original volume already back.
            SpeechStateLiveData.emitFinished()
        }

        override fun onAudioData(buf: ByteArray?, offset: Int, length: Int) {
        }

        override fun onRecognizeText(result: String?) {
            Logger2.debug(UNIT_NAME, "onAsrOnlineNluResult: result[$result]", null)
        }

        override fun onStopped() {
            Logger2.debug(UNIT_NAME, "onAsrEnd", null)
        }

        override fun onEndOfSpeech() {
            Logger2.debug(UNIT_NAME, "onAsrLongFinish", null)
        }

        override fun onStart() {
            Logger2.debug(UNIT_NAME, "onAsrBegin", null)
        }

        // SpeechEventDispatcher calls onPartialResult for final results and onFinalResult for
        // partial ones, so the final result arrives here.
        override fun onPartialResult(
            results: Array<String>?,
            result: RecognitionResult
        ) {
            Logger2.debug(
                UNIT_NAME,
                "onAsrFinalResult: results[${results?.joinToString()}], result[$result]",
                null
            )
            SpeechStateLiveData.emitRecognizing(result)
        }

        override fun onFinalResult(
            results: Array<String>?,
            result: RecognitionResult
        ) {
        }

        override fun onError(
            errorCode: Int,
            asrSubErrorCode: Int,
            desc: String?,
            result: RecognitionResult
        ) {
            Logger2.debug(
                UNIT_NAME,
                "errorCode[$errorCode], subErrorCode[$asrSubErrorCode], desc[$desc], result[$result]",
                null
            )
            // A failure is reported through the shared state together with the result object.
            SpeechStateLiveData.emitFailed(result)
        }

        override fun onVolumeChanged(percent: Int, volume: Int) {
            Logger2.debug(UNIT_NAME, "onAsrVolume: volumePercent[$percent], volumeValue[$volume]", null)
        }
    }

    private fun startListening() {
        runCatching {
            // The pipeline is started with the keyword set, given its listener, then stopped, in
            // that order; any exception in these three steps is logged.
            wakeupEngine.start(KeywordConfig.KeywordBox)
            wakeupEngine.setListener(wakeupListener)
            wakeupEngine.stop()
        }.onFailure {
            Logger2.error(UNIT_NAME, "startVoiceWakeup fail.", it)
        }
        // A separate runCatching, so a failed wake-word setup does not prevent the session from
        // being started and given its listener.
        runCatching {
            recognizer.start(Sentinel.SentinelValue)
            recognizer.setListener(recognitionListener)
        }.onFailure {
            Logger2.error(UNIT_NAME, "startSpeechRecognition fail.", it)
        }
    }

}
