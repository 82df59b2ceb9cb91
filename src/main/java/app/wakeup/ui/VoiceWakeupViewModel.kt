/*
 * Dialog view model for two voice switches, with each mirrored from an AppConfig flag into
 * LiveData. Toggling voice commands only flips the stored flag. Enabling wakeup registers a
 * receiver for ready and error broadcasts and starts a 20-second timer. The first of these to
 * arrive sets the wakeup flag, unregisters the receiver and ends the dialog as done or as an
 * error. Disabling wakeup clears the flag and finishes at once. Both directions send the new value
 * to CameraRecordService.
 */
package app.wakeup.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import android.ext.registerReceiverCompat
import app.config.AppConfig
import app.core.AppContextHolder
import app.dialog5.DialogState
import app.dialog5.DialogViewModel
import com.pelreza.escort_auto.service.CameraRecordService
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class VoiceWakeupViewModel : DialogViewModel() {
    private var subscription: Disposable? = null

    /**
     * Read once when the view model is built: wakeup mirrors AppConfig.voiceCmdSwitch and voice
     * commands mirror voiceBroadcastSwitch.
     */
    private val _wakeupEnabled = MutableLiveData(AppConfig.voiceCmdSwitch)
    private val _voiceCmdEnabled = MutableLiveData(AppConfig.voiceBroadcastSwitch)

    val wakeupEnabled: LiveData<Boolean>
        get() = _wakeupEnabled
    val voiceCmdEnabled: LiveData<Boolean>
        get() = _voiceCmdEnabled

    private object PrintStackTraceHandler {
        val printErrorHandler: (Throwable) -> Unit = { it.printStackTrace() }
    }

    private object VoiceEnableNotifier {
        /**
         * Runs on every successful toggleWakeup, so CameraRecordService receives true as soon as
         * enabling starts, before any ready broadcast arrives.
         */
        val notifier: (Boolean) -> Unit = {
            CameraRecordService.sendAction(
                AppContextHolder.getContext(),
                "action.voice.enable.changed",
                it
            )
        }
    }

    fun toggleVoiceCmd() {
        // Does nothing while the LiveData holds no value.
        val enabled = _voiceCmdEnabled.value ?: return
        AppConfig.voiceBroadcastSwitch = !enabled
        _voiceCmdEnabled.value = !enabled
    }

    private val wakeupReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Either broadcast cancels the pending 20-second timeout first, so the timer only acts
            // when no answer arrives in time.
            subscription?.dispose()
            if (intent?.action == "action.wakeup.on.ready") {
                AppConfig.voiceCmdSwitch = true
                _wakeupEnabled.value = true
                // Unregistering makes the receiver last for one enable attempt; toggleWakeup
                // registers it again on the next try.
                AppContextHolder.getContext().unregisterReceiver(this)
                state.value = DialogState.Done(-1)
            }
            if (intent?.action == "action.wake.on.error") {
                AppConfig.voiceCmdSwitch = false
                _wakeupEnabled.value = false
                AppContextHolder.getContext().unregisterReceiver(this)
                // Reports failure through the dialog state and leaves the wakeup flag off.
                state.value = DialogState.Error(-1, Throwable("首次打开需联网初始化"))
            }
        }
    }

    fun toggleWakeup() {
        val enabled = _wakeupEnabled.value ?: return
        // Example: with the value false, the map step gets true, registers the receiver and arms
        // the timeout, and the dialog stays in progress; the flag itself is set later by the ready
        // broadcast.
        Single.just(!enabled)
            .map { toggleVoiceCmdEnable ->
                if (toggleVoiceCmdEnable) {
                    AppContextHolder.getContext().registerReceiverCompat(wakeupReceiver, IntentFilter().apply {
                        addAction("action.wakeup.on.ready")
                        addAction("action.wake.on.error")
                    })
                    scheduleWakeupTimeout()
                }
                toggleVoiceCmdEnable
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { postProgress(-1) }
            .doOnError { postError(-1, it) }
            .doOnSuccess {
                // Turning off takes effect immediately, without waiting for any broadcast.
                if (!it) {
                    AppConfig.voiceCmdSwitch = false
                    _wakeupEnabled.value = false
                }
            }
            .doOnSuccess(VoiceEnableNotifier.notifier)
            .doOnSuccess { if (!it) postDone(-1) }
            .subscribe()
    }

    private fun scheduleWakeupTimeout() {
        // Kept so the receiver and onCleared can cancel it; when it fires, it mirrors the
        // receiver's error branch.
        subscription = Single.timer(20, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                AppConfig.voiceCmdSwitch = false
                _wakeupEnabled.value = false
                AppContextHolder.getContext().unregisterReceiver(wakeupReceiver)
                state.value = DialogState.Error(-1, Throwable("语音唤醒初始化超时"))
            }, PrintStackTraceHandler.printErrorHandler)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels a pending timeout so it cannot change LiveData or unregister the receiver after
        // the view model is cleared.
        subscription?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }
}
