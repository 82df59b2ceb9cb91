/*
 * Runs an Android service that keeps a voice wakeup engine listening, runs a speech recognition
 * engine on demand, and passes their events on to VoiceSession. onCreate sets up SpeechManager,
 * starts the wakeup engine and registers both listeners. A wakeup word either runs one of two
 * commands or speaks a prompt and then starts recognition. Other components drive the service
 * through the companion helpers, which send startService intents carrying an integer action that
 * onStartCommand turns into starting recognition, stopping it or speaking text. The music stream
 * is halved when recognition becomes ready and restored when it exits, with savedVolume shared
 * between those two steps.
 */
package com.pelreza.escort_auto.service

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleService
import engine.SpeechManager
import log.Logger2 as Logger
import settings.VoiceSettings
import speech.RecognitionEngine
import speech.SpeechCallbacks
import speech.WakeupEngine
import speechconfig.RecognitionConfig
import speechconfig.WakeupConfig
import speechconfig.WakeupWord
import tts.TtsPlayer
import app.toast.ToastManager as Toaster
import voice.VoiceSession

class WakeupByVoiceService : LifecycleService() {
    /**
     * Bound to the main looper; the wakeup callback uses it to post the delayed recognition start
     * onto the main thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val wakeupEngine: WakeupEngine by lazy {
        SpeechManager.wakeupEngine()
    }
    private val asrEngine: RecognitionEngine by lazy {
        SpeechManager.recognitionEngine()
    }

    /**
     * Stream level saved by duckVolume; -1 means no ducked level is waiting to be restored.
     */
    private var savedVolume: Int = -1

    /**
     * Created in onCreate and released and cleared in onDestroy; ACTION_TTS checks it for null, so
     * speech requests arriving outside that window are dropped.
     */
    private var tts: TtsPlayer? = null

    /**
     * Passes recognition outcomes on to VoiceSession and pairs volume ducking with restoring; most
     * callbacks only log.
     */
    private val asrListener = object : SpeechCallbacks.Recognition.Listener() {

        override fun onOfflineLoaded() { // 离线资源模型加载完成
            Logger.debug("WakeupByVoiceService", "onOfflineLoaded")
        }

        override fun onAsrLongFinish() { // 长语音识别结束事件
            Logger.debug("WakeupByVoiceService", "onAsrLongFinish")
        }

        override fun onAsrAudio(buffer: ByteArray?, offset: Int, length: Int) {
        }

        override fun onAsrError(errorCode: Int, subErrorCode: Int, desc: String?, result: SpeechCallbacks.Recognition.Listener.Result?) { // 识别错误回调
            Logger.debug("WakeupByVoiceService", "errorCode[$errorCode], subErrorCode[$subErrorCode], desc[$desc], result[$result]")
            // Only the result object reaches VoiceSession; the error codes and description are
            // logged here and nowhere else.
            VoiceSession.onRecognitionError(result)
        }

        override fun onAsrBegin() { // 识别开始回调
            Logger.debug("WakeupByVoiceService", "onAsrBegin")
        }

        override fun onAsrVolume(volumePercent: Int, volumeValue: Int) { // 音量百分比监听
            Logger.debug("WakeupByVoiceService", "onAsrVolume: volumePercent[$volumePercent], volumeValue[$volumeValue]")
        }

        override fun onAsrFinalResult(results: Array<out String>?, result: SpeechCallbacks.Recognition.Listener.Result?) { // final结果回调
            Logger.debug("WakeupByVoiceService", "onAsrFinalResult: results[${results?.joinToString()}], result[$result]")
            VoiceSession.onRecognitionResult(result)
        }

        override fun onAsrEnd() { // 识别结束回调
            Logger.debug("WakeupByVoiceService", "onAsrEnd")
        }

        override fun onOfflineUnLoaded() { // 离线资源模型卸载完成
            Logger.debug("WakeupByVoiceService", "onOfflineUnLoaded")
        }

        override fun onAsrOnlineNluResult(result: String?) { // 在线nlu结果回调
            Logger.debug("WakeupByVoiceService", "onAsrOnlineNluResult: result[$result]")
        }

        override fun onAsrExit() { // 识别退出回调
            Logger.debug("WakeupByVoiceService", "onAsrExit")
            // Volume is put back before VoiceSession hears of the exit.
            restoreVolume()
            VoiceSession.onRecognitionExit()
        }

        override fun onAsrPartialResult(results: Array<out String>?, result: SpeechCallbacks.Recognition.Listener.Result?) {
        }

        override fun onAsrReady() { // 识别准备就绪回调
            Logger.debug("WakeupByVoiceService", "onAsrReady")
            // Ducking on ready is paired with restoreVolume in onAsrExit, which undoes it.
            duckVolume()
            VoiceSession.onRecognitionReady()
        }

        override fun onAsrResult(result: SpeechCallbacks.Recognition.Listener.Result?) {
            Logger.debug("WakeupByVoiceService", "result[$result]")
        }
    }

    private val wakeupListener = object : SpeechCallbacks.Wakeup.Listener() {
        override fun onSuccess(word: String?, result: SpeechCallbacks.Wakeup.Listener.Result?) {
            // While VoiceSession refuses a wakeup, the word is logged and otherwise ignored.
            if (!VoiceSession.canWakeup()) {
                Logger.debug("WakeupByVoiceService", "wakeup success(recognizing&ignore) : word[$word], result[$result]")
                return
            } else {
                Logger.debug("WakeupByVoiceService", "wakeup success: word[$word], result[$result]")
            }

            // A word in the PrimaryCommand or SecondaryCommand list runs that command only if its
            // setting is enabled, and otherwise does nothing; any other word leads to the spoken
            // prompt and recognition.
            when (word) {
                in WakeupWord.PrimaryCommand.words() -> if (VoiceSettings.isPrimaryCommandEnabled()) {
                    VoiceSession.runPrimaryCommand()
                }
                in WakeupWord.SecondaryCommand.words() -> if (VoiceSettings.isSecondaryCommandEnabled()) {
                    VoiceSession.runSecondaryCommand()
                }
                else -> {
                    // With voice reply on, recognition starts 1000 ms after the prompt request is
                    // sent; with it off, speak returns without sending anything and the delay is
                    // 0, so recognition starts on the next main-looper pass.
                    val delayTime = when {
                        VoiceSettings.isVoiceReplyEnabled() -> 1000L
                        else -> 0L
                    }
                    Companion.speak(this@WakeupByVoiceService, "here")
                    mainHandler.postDelayed({ asrEngine.start() }, delayTime)

                }
            }
        }

        override fun onStop() {
            Logger.debug("WakeupByVoiceService", "wakeup onStop")
        }

        override fun onAudio(bytes: ByteArray?, offset: Int, length: Int) {
        }

        override fun onError(errCode: Int, errMSg: String?, result: SpeechCallbacks.Wakeup.Listener.Result?) {
            Logger.debug("WakeupByVoiceService", "wakeup onError: errorCode[$errCode], errorMessage[$errMSg], result[$result]")
            // Only error codes 2 and 11 broadcast ACTION_WAKE_ON_ERROR and stop the service; every
            // other code is only logged.
            if (errCode == 2 || errCode == 11) {
                sendBroadcast(Intent(ACTION_WAKE_ON_ERROR))
                stopSelf()
            }
        }

        override fun onReady() {
            // Lets receivers registered for ACTION_WAKEUP_ON_READY know the wakeup engine is
            // ready.
            sendBroadcast(Intent(ACTION_WAKEUP_ON_READY))
        }
    }

    /**
     * Each engine is set up in its own try block, so a failure in wakeup setup is logged and
     * recognition setup still runs. Recognition is only initialised and given its listener here;
     * it starts later, from a wakeup word or ACTION_WAKEUP.
     */
    private fun startEngines() {
        try {
            wakeupEngine.init(WakeupConfig.Default)
            wakeupEngine.setListener(wakeupListener)
            wakeupEngine.start()
        } catch (e: Throwable) {
            Logger.error("WakeupByVoiceService", "startVoiceWakeup fail.", e)
        }
        try {
            asrEngine.init(RecognitionConfig.Default)
            asrEngine.setListener(asrListener)
        } catch (e: Throwable) {
            Logger.error("WakeupByVoiceService", "startSpeechRecognition fail.", e)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // setClientId and init run before startEngines, which makes the first read of the lazy
        // engine properties, so SpeechManager hands out engines only after it has been
        // initialised.
        SpeechManager.let { manager ->
            manager.setClientId(1002)
            manager.init(this)
            startEngines()
        }
        tts = TtsPlayer().init(this)
        Logger.debug("WakeupByVoiceService", "WakeupByVoiceService Created")
    }

    override fun onDestroy() {
        super.onDestroy()
        SpeechManager.release()
        tts?.release()
        tts = null
        Logger.debug("WakeupByVoiceService", "WakeupByVoiceService Destroyed")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent gives null and a missing extra gives ACTION_NONE; neither matches a
        // branch, so nothing is done.
        val action = intent?.getIntExtra(WAKEUP_SERVICE_EXTRA_ACTION, ACTION_NONE)
        when (action) {
            // Recognition starts only when VoiceSession has a current task reporting active; a
            // failure shows its message, if it has one, as a toast and is logged.
            ACTION_WAKEUP -> try {
                val result = VoiceSession.currentTask()
                if (result?.isActive() == true) {
                    asrEngine.start()
                }
            } catch (e: Throwable) {
                e.message?.let { Toaster.show(it) }
                Logger.error("WakeupByVoiceService", "start speech recognition fail", e)
            }
            // VoiceSession is told of the stop request first, and the engine is stopped only if
            // afterwards no task is active, which includes having no task at all.
            ACTION_RECOGNITION -> try {
                VoiceSession.onStopRequested()
                val result = VoiceSession.currentTask()
                if (result?.isActive() != true) {
                    asrEngine.stop()
                }
            } catch (e: Throwable) {
                e.message?.let { Toaster.show(it) }
                Logger.error("WakeupByVoiceService", "stop speech recognition fail", e)
            }
            ACTION_TTS -> try {
                // Speaks only when both the text extra and the player are present.
                val message = intent?.getStringExtra(WAKEUP_SERVICE_EXTRA_TTS)
                val localTts = tts
                if (message != null && localTts != null) {
                    localTts.speak(message, false)
                }
            } catch (e: Throwable) {
                e.message?.let { Toaster.show(it) }
                Logger.error("WakeupByVoiceService", "tts fail", e)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        /**
         * Integer actions carried in WAKEUP_SERVICE_EXTRA_ACTION; ACTION_NONE is the fallback when
         * the extra is missing.
         */
        private const val ACTION_NONE = -1
        private const val ACTION_WAKEUP = 1
        private const val ACTION_RECOGNITION = 2
        private const val ACTION_TTS = 3

        private const val WAKEUP_SERVICE_EXTRA_ACTION = "wakeup.service.extra.action"
        private const val WAKEUP_SERVICE_EXTRA_TTS = "wakeup.service.extra.tts"

        /**
         * Public broadcast actions sent from wakeupListener's onReady and onError.
         */
        const val ACTION_WAKEUP_ON_READY = "action.wakeup.on.ready"
        const val ACTION_WAKE_ON_ERROR = "action.wake.on.error"

        /**
         * Every helper builds its intent from the application context. start sends no action, so
         * it creates the service if needed and onStartCommand otherwise does nothing.
         */
        fun start(context: Context) {
            val appContext = context.applicationContext
            appContext.startService(Intent(appContext, WakeupByVoiceService::class.java))
        }

        fun startWakeup(context: Context) {
            val appContext = context.applicationContext
            val intent = Intent(appContext, WakeupByVoiceService::class.java)
            intent.putExtra(WAKEUP_SERVICE_EXTRA_ACTION, ACTION_WAKEUP)
            appContext.startService(intent)
        }

        fun stop(context: Context) {
            val appContext = context.applicationContext
            appContext.stopService(Intent(appContext, WakeupByVoiceService::class.java))
        }

        fun startRecognition(context: Context) {
            val appContext = context.applicationContext
            val intent = Intent(appContext, WakeupByVoiceService::class.java)
            intent.putExtra(WAKEUP_SERVICE_EXTRA_ACTION, ACTION_RECOGNITION)
            appContext.startService(intent)
        }

        /**
         * Returns early when voice reply is disabled, so no intent is sent and this call does not
         * start the service.
         */
        fun speak(context: Context, name: String) {
            if (!VoiceSettings.isVoiceReplyEnabled()) {
                return
            }
            val appContext = context.applicationContext
            val intent = Intent(appContext, WakeupByVoiceService::class.java)
            intent.putExtra(WAKEUP_SERVICE_EXTRA_ACTION, ACTION_TTS)
            intent.putExtra(WAKEUP_SERVICE_EXTRA_TTS, name)
            appContext.startService(intent)
        }
    }

    /**
     * Halves the music stream using integer division, for example 15 becomes 7 and 1 becomes 0,
     * and keeps the old level for restoreVolume. No flags are passed to setStreamVolume.
     */
    private fun duckVolume() {
        val am = getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        savedVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
        am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume / 2, 0)
    }

    /**
     * Puts back whatever duckVolume saved last, or does nothing if no ducked level is pending.
     */
    private fun restoreVolume() {
        if (savedVolume < 0) return
        val am = getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0)
        // The reset to -1 keeps a later exit from applying this level again.
        savedVolume = -1
    }
}
