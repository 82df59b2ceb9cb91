/*
 * Runs a lifecycle-bound service that turns speech recognition updates into an on-screen voice
 * overlay and into camera, sentry and app actions. Two observers watch SpeechStateLiveData. The
 * first creates, updates and removes a single EscortVoiceView as recognition goes from idle to
 * active and back. The second ignores every update until the status is finished, then resolves a
 * TextCommand and dispatches it, showing a toast and usually sending a named event to
 * WakeupByVoiceService. Registration with WakeupByVoiceService is paired between onCreate and
 * onDestroy. The illegal-record command depends on IllegalMediaMainService having been started
 * through its launcher.
 */
package com.pelreza.escort_auto.service.speech

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import camera.CameraController
import app.camera.SnapshotRegistry
import app.camera3.StateLiveData
import app.core.AppContextHolder
import app.sentry2.SentrySettingViewModel
import app.toast.ToastManager
import byd.livedata.SpeechStateLiveData
import byd.livedata.SpeechStateLiveData.SpeechRecognitionResult
import byd.livedata.SpeechStateLiveData.Status.STATUS_FINISHED
import command.TextCommand
import com.pelreza.escort_auto.service.illegal.IllegalMediaMainService
import com.pelreza.escort_auto.ui.main.MainActivity
import com.pelreza.escort_auto.widget.EscortVoiceView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger2
import safety.EmergencyHelper

class SpeechMainService : LifecycleService() {
    /**
     * Lazy, so the sentry view model is only built when the first sentry command arrives.
     */
    private val sentryConfig by lazy {
        SentrySettingViewModel()
    }
    /**
     * At most one overlay is shown at a time, and it is only replaced through updateVoiceView.
     */
    private var voiceView: EscortVoiceView? = null

    override fun onCreate() {
        super.onCreate()
        WakeupByVoiceService.register(this)
        observeSpeechState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null fades out the current overlay and drops the reference, so no view stays in
        // the window after the service ends.
        updateVoiceView(null)
        WakeupByVoiceService.unregister(this)
    }

    private fun observeSpeechState() {
        SpeechStateLiveData.observe(
            this,
            object : Observer<SpeechRecognitionResult?> {
                override fun onChanged(result: SpeechRecognitionResult?) {
                    if (result == null) return

                    // Idle or force-stop removes the overlay. Any other update creates one only if
                    // none is shown, so repeated partial results reuse the same view.
                    if (result.isIdle || result.isForceStop) {
                        updateVoiceView(null)
                    } else if (voiceView == null) {
                        updateVoiceView(EscortVoiceView(this@SpeechMainService))
                    }

                    // Idle shows a fixed prompt. Otherwise the recognition results go through
                    // xm.l_2.Q, and the text falls back to empty when there are none.
                    val recognizedText = if (result.isIdle) {
                        "试试说“违章拍摄”"
                    } else {
                        val text = result.result?.recognitionResults
                        text?.let { xm.l_2.Q(it) } ?: ""
                    }
                    voiceView?.showText(recognizedText)
                    // The wave keeps running only while recognition is still in progress.
                    if (result.isIdle || result.isFinished || result.isForceStop) {
                        voiceView?.stopWave()
                    }
                }
            }
        )

        val observer = object : Observer<SpeechRecognitionResult?> {
            override fun onChanged(result: SpeechRecognitionResult?) {
                if (result == null) return
                // Partial and in-progress updates are skipped, so commands run only on finished
                // results.
                if (result.status != STATUS_FINISHED) return

                val errText = result.errorText
                // After an error is shown, command resolution still continues. The final else
                // branch skips its own "again" event when error text exists, so the event is not
                // sent twice.
                if (!errText.isNullOrBlank()) {
                    ToastManager.show(errText)
                    WakeupByVoiceService.notifyEvent(this@SpeechMainService, "again")
                }
                val command = result.resolveCommand()
                if (command is TextCommand.IllegalRecord || command == TextCommand.IllegalRecordDefault) { // 违章拍摄
                    Logger2.info(LOG_TAG, "record status: ${CameraController.recordStatus().value}", null)
                    // Comparing with != true treats a null status the same as not recording.
                    if (CameraController.recordStatus().value?.isActive() != true) {
                        WakeupByVoiceService.notifyEvent(this@SpeechMainService, "please_start_record")
                        ToastManager.show("请开启录制")
                        return
                    }
                    ToastManager.show("执行【${command?.texts?.let { it.joinToString() }}】")
                    // The current time is used as the queue timestamp. If IllegalMediaMainService
                    // was never started, the request is only logged and dropped there.
                    IllegalMediaMainService.sendAddQueue(this@SpeechMainService, System.currentTimeMillis())
                    handleIllegalVoiceBroadcast()
                } else if (command is TextCommand.StartRecord) { // 开始录制
                    val status = CameraController.recordStatus().value
                    val isRecording = status?.isActive() ?: false
                    // A start request while already recording is refused with a toast, and
                    // startRecord is not called.
                    if (isRecording) {
                        ToastManager.show("当前正在录制视频")
                        return
                    }
                    ToastManager.show("执行【${command.texts?.let { it.joinToString() }}】")
                    CameraController.startRecord()
                    WakeupByVoiceService.notifyEvent(this@SpeechMainService, "start_record")
                } else if (command is TextCommand.StopRecord) { // 停止录制
                    val status = CameraController.recordStatus().value
                    val isRecording = status?.isActive() ?: false
                    // A stop request while not recording is refused the same way.
                    if (!isRecording) {
                        ToastManager.show("当前暂未开始录制视频")
                        return
                    }
                    ToastManager.show("执行【${command.texts?.let { it.joinToString() }}】")
                    CameraController.stopRecord()
                    WakeupByVoiceService.notifyEvent(this@SpeechMainService, "stop_record")
                } else if (command is TextCommand.TakePhoto || command == TextCommand.TakePhotoDefault) { // 拍照
                    ToastManager.show("执行【${command?.texts?.let { it.joinToString() }}】")
                    SnapshotRegistry.takePhoto()
                    WakeupByVoiceService.notifyEvent(this@SpeechMainService, "take_photo")
                } else if (command is TextCommand.OpenApp) {
                    // MainActivity is launched only when StateLiveData.isReady is false; otherwise
                    // the command does nothing and shows no toast.
                    if (!StateLiveData.isReady) {
                        MainActivity.launch(AppContextHolder.getContext(), false)
                        ToastManager.show("执行【${command.texts?.let { it.joinToString() }}】")
                    }
                } else if (command is TextCommand.BringAppToFront) { // 前台拉起APP
                    if (!StateLiveData.isReady) {
                        MainActivity.launch(AppContextHolder.getContext(), false)
                        ToastManager.show("执行【${command.texts?.let { it.joinToString() }}】")
                    }
                } else if (command is TextCommand.LockVideo) { // 锁定文件
                    ToastManager.show("执行【${command.texts?.let { it.joinToString() }}】")
                    EmergencyHelper.trigger()
                    WakeupByVoiceService.notifyEvent(this@SpeechMainService, "lock_video")
                } else if (command is TextCommand.OpenSentry) { // 打开哨兵模式
                    ToastManager.show("执行【${command.texts?.let { it.joinToString() }}】")
                    // This broadcast is sent even when sentry is already enabled, before
                    // enableSentry decides whether to toggle.
                    sendBroadcast(Intent("escort.service.camera.record.voice.command.open.sentry"))
                    enableSentry()
                    WakeupByVoiceService.notifyEvent(this@SpeechMainService, "open_sentry")
                } else if (command is TextCommand.CloseSentry) { // 关闭哨兵模式
                    ToastManager.show("执行【${command.texts?.let { it.joinToString() }}】")
                    disableSentry()
                    WakeupByVoiceService.notifyEvent(this@SpeechMainService, "close_sentry")
                } else {
                    // An unrecognised command with no error text asks the user to repeat.
                    if (errText.isNullOrBlank()) {
                        WakeupByVoiceService.notifyEvent(this@SpeechMainService, "again")
                        ToastManager.show("没听清你在说什么")
                    }
                }
            }
        }
        SpeechStateLiveData.observe(this, observer)
    }

    private fun updateVoiceView(newView: EscortVoiceView?) {
        if (voiceView != null) {
            // The old view fades out before the reference is replaced, so passing a new view swaps
            // overlays rather than stacking them.
            voiceView?.fadeOut()
        }
        voiceView = newView
        if (voiceView != null) {
            voiceView?.addToWindow()
        }
    }

    private fun handleIllegalVoiceBroadcast() {
        WakeupByVoiceService.notifyEvent(this, "start_illegal_record")
        // Announce the end of the illegal recording after 15 seconds, on the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            delay(15000L)
            withContext(Dispatchers.Main) {
                WakeupByVoiceService.notifyEvent(this@SpeechMainService, "stop_illegal_record")
            }
        }
    }

    private fun enableSentry() {
        // Only an explicit true skips the toggle, so a null state still toggles.
        val isEnabled = sentryConfig.state3.value?.isEnabled
        if (isEnabled == true) {
            Logger2.warn(LOG_TAG, "sentry already enabled", null)
            return
        }
        sentryConfig.toggleSentry()
    }

    private fun disableSentry() {
        val isEnabled = sentryConfig.state3.value?.isEnabled
        // Only an explicit false skips the toggle. Because both paths use toggleSentry, a null
        // state toggles from either command.
        if (isEnabled != null && !isEnabled) {
            Logger2.warn(LOG_TAG, "sentry already disabled", null)
            return
        }
        sentryConfig.toggleSentry()
        // The refresh broadcast is sent only after disabling, not after enabling.
        sendBroadcast(Intent("action.refresh.sentry.config.by.remote"))
    }

    companion object ServiceLauncher {
        private const val LOG_TAG = "SpeechMainService"

        /**
         * While this is non-null, startService does nothing. This differs from
         * IllegalMediaMainService, whose launcher restarts a running service.
         */
        private var serviceIntent: Intent? = null
        fun startService(context: Context) {
            if (serviceIntent == null) {
                val intent = Intent(context, SpeechMainService::class.java)
                runCatching {
                    context.startService(intent)
                }.onSuccess {
                    serviceIntent = intent
                    Logger2.info(LOG_TAG, "start service success", null)
                }.onFailure {
                    Logger2.error(LOG_TAG, "start service fail", it)
                }
            }
        }

        fun stopService(context: Context) {
            stopServiceWithIntent(context, serviceIntent)
        }

        private fun stopServiceWithIntent(context: Context, intent: Intent?) {
            if (intent == null) return
            runCatching {
                context.stopService(intent)
            }.onSuccess {
                // Cleared only when stopService did not throw, so a failed stop keeps later
                // startService calls from doing anything.
                serviceIntent = null
                Logger2.info(LOG_TAG, "stop service success", null)
            }.onFailure {
                Logger2.error(LOG_TAG, "stop service fail", it)
            }
        }
    }
}
