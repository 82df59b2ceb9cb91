/*
 * Holds the voice-command and voice-wakeup switches as LiveData read from VoiceSettings, and runs
 * wakeup toggling through an Rx chain. Turning wakeup off saves false, stops WakeupByVoiceService
 * and ends loading at once. Turning it on registers wakeupReceiver first and then starts the
 * service. The broadcast that comes back saves the final state, unregisters the receiver and posts
 * a result. Loading, errors and results all use the key -1.
 */
package com.pelreza.escort_auto.ui.main.voice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppContextHolder
import com.pelreza.escort_auto.service.WakeupByVoiceService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import receiver.ReceiverCompat
import settings.VoiceSettings
import viewmodel.BaseViewModel
import viewmodel.UnbindResult

/**
 * 语音指令与语音唤醒页的 ViewModel。
 *
 * 1. 负责语音唤醒开关的异步切换流程，包括是否要注册 receiver、启停服务、结果回传。
 * 2. 提供可观察的语音唤醒与语音指令开关状态。
 */
class VoiceCmdViewModel : BaseViewModel() {

    /**
     * Both switches are read from VoiceSettings only once, when the ViewModel is created; later
     * changes made outside this class are not picked up.
     */
    private val wakeupEnabled = MutableLiveData(VoiceSettings.isWakeupEnabled())
    private val _voiceCmdEnabled = MutableLiveData(VoiceSettings.isVoiceCmdEnabled())

    /** 当前语音唤醒总开关状态。 */
    val wakeUpEnabled: LiveData<Boolean>
        get() = wakeupEnabled

    /** 当前语音指令开关状态。 */
    val voiceCmdEnabled: LiveData<Boolean>
        get() = _voiceCmdEnabled

    /**
     * 只切换语音指令开关。
     * 这里整个过程是同步的，不需要额外的异步流程。
     */
    fun toggleVoiceCmd() {
        // A null value makes the call do nothing; otherwise true becomes false (or the reverse),
        // saved before it is posted.
        val current = _voiceCmdEnabled.value ?: return
        val next = !current
        VoiceSettings.setVoiceCmdEnabled(next)
        _voiceCmdEnabled.postValue(next)
    }

    /**
     * 切换语音唤醒开关。
     *
     * 1. 计算下一个状态。
     * 2. 如果要打开唤醒，先注册结果广播 receiver。
     * 3. 开始 loading，出错时回传错误。
     * 4. 如果没有打开，就立即还原持久化状态和开关状态。
     * 5. 启动或停止唤醒服务。
     * 6. 没有打开时直接结束 loading；打开时等广播回来再决定最终结果。
     */
    fun toggleWakeup() {
        // The flipped value is the requested state, so true means the user is turning wakeup on.
        val current = wakeupEnabled.value ?: return
        Observable.just(!current)
            .map { toggleVoiceCmdEnable ->
                if (toggleVoiceCmdEnable) {
                    // This map runs before the doOnNext that starts the service, so the receiver
                    // is already listening when the service reports ready or error.
                    ReceiverCompat.registerReceiver(
                        AppContextHolder.getContext(),
                        wakeupReceiver,
                        IntentFilter().apply {
                            addAction("action.wakeup.on.ready")
                            addAction("action.wake.on.error")
                        })
                }
                toggleVoiceCmdEnable
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { beginLoading(-1) }
            .doOnError { postError(-1, it) }
            .doOnNext {
                // Turning wakeup off saves false and updates the page right away, with no
                // broadcast needed.
                if (!it) {
                    // 未打开时回滚持久化状态与页面状态
                    VoiceSettings.setWakeupEnabled(false)
                    wakeupEnabled.postValue(false)
                }
            }
            .doOnNext { toggleVoiceCmdEnable ->
                if (toggleVoiceCmdEnable) {
                    // Starting the service does not save true here; only the ready broadcast does
                    // that.
                    WakeupByVoiceService.start(AppContextHolder.getContext())
                } else {
                    WakeupByVoiceService.stop(AppContextHolder.getContext())
                }
            }
            .doOnNext { if (!it) endLoading(-1) }
            .subscribe()
    }

    /** 监听唤醒初始化的结果广播，并回传最终结果。 */
    private val wakeupReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Each branch unregisters this receiver, so one registration handles exactly one
            // outcome.
            if (intent?.action == "action.wakeup.on.ready") {
                VoiceSettings.setWakeupEnabled(true)
                wakeupEnabled.postValue(true)

                AppContextHolder.getContext().unregisterReceiver(this)
                result.postValue(UnbindResult.Success(-1))
            }

            // The error path rolls both the setting and the page back to off and posts a Failure,
            // which ends the pending loading.
            if (intent?.action == "action.wake.on.error") {
                VoiceSettings.setWakeupEnabled(false)
                wakeupEnabled.postValue(false)

                AppContextHolder.getContext().unregisterReceiver(this)
                result.postValue(
                    UnbindResult.Failure(
                        -1,
                        Throwable("首次打开需联网初始化")
                    )
                )
            }
        }
    }
}
