/*
 * Publishes a sentry-mode state derived from SentryStateManager and the remote power-mode config.
 * init observes SentryStateManager forever and applies its current value. It also registers a
 * receiver whose broadcasts reload the config and run the mapping again. release undoes both and
 * resets the value to -1. applyState maps a requested state and the power-mode switch to the
 * published value.
 */
package byd.livedata

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.backlight.ConfigHelper
import android.ext.registerReceiverCompat
import app.core.AppContextHolder
import log.Logger2
import app.sdk.MainThreadChecker
import sentry.livedata.SentryStateManager

/**
 * 哨兵模式状态
 */
object BydSentryStateLiveData : LiveData<Int>() {

    private const val TAG = "BYDSentryStateLiveData"

    /**
     * Null states are skipped, so only real states reach applyState, which uses a freshly loaded
     * config.
     */
    private val observer = Observer<Int> { state ->
        state ?: return@Observer
        applyState(state)
    }

    fun init() {
        Logger2.debug(TAG, "init", null)
        SentryStateManager.apply {
            observeForever(observer)
            // This return leaves only the apply block, so the config receiver is registered
            // whether or not SentryStateLiveData already holds a value.
            val state = value ?: return@apply
            applyState(state)
        }

        try {
            AppContextHolder.getContext().registerReceiverCompat(
                configReceiver, IntentFilter("action.refresh.sentry.config.by.remote")
            )
        } catch (e: Throwable) {
            Logger2.error(TAG, "registerReceiver failed", e)
        }
    }

    fun release() {
        Logger2.debug(TAG, "release", null)
        SentryStateManager.removeObserver(observer)
        runCatching {
            AppContextHolder.getContext().unregisterReceiver(configReceiver)
        }
        // -1 is the same value that applyState publishes when power mode is off.
        value = -1
    }

    private val configReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val isPowerModeOn = ConfigHelper.loadConfig().enable
            refreshState(isPowerModeOn)
        }
    }

    /**
     * Every assignment to value in this object goes through here, so calls from background threads
     * are posted instead of set directly.
     */
    override fun setValue(value: Int?) {
        Logger2.debug(TAG, "setValue: $value", null)
        if (MainThreadChecker.isMainThread()) {
            super.setValue(value)
        } else {
            postValue(value!!)
        }
    }

    fun refreshState(isPowerModeOn: Boolean) {
        // Nothing happens until SentryStateManager holds a state.
        val sentryState = SentryStateManager.value ?: return
        applyState(sentryState, isPowerModeOn)
    }

    fun applyState(
        stateReq: Int, isPowerModeOn: Boolean = ConfigHelper.loadConfig().enable
    ) {
        val sentryState = -1
        if (isPowerModeOn) {
            // With power mode on, -1, 0 and 1 pass through unchanged, and any other request leaves
            // the current value as it is. Example: stateReq 1 with enable false publishes -1.
            when (stateReq) {
                -1 -> value = sentryState
                0 -> value = 0
                1 -> value = 1
            }
        } else {
            value = sentryState
        }
    }
}
