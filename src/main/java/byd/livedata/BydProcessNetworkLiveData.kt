/*
 * Exposes whether the main process reports a usable network as a Boolean LiveData. init registers
 * a broadcast receiver for ACTION and a binder death listener, then resets the value to false.
 * Each broadcast's extra and each binder death flow into updateState, which drops repeats and
 * picks setValue or postValue by thread. The initialized flag makes repeated init or release calls
 * no-ops, so the two must alternate for registration to change.
 */
package byd.livedata

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import process.bridge.BinderRegistry
import android.ext.registerReceiverCompat
import app.core.AppContextHolder
import log.Logger2
import app.sdk.MainThreadChecker

/**
 * 监听主进程的网络状态变化
 * - 如果主进程挂掉，无法发送网络变更广播，此时我们需要将网络状态置为false，避免一直为true
 * - `init` 可能被多次调用，需要增加过滤
 */
class BydProcessNetworkLiveData : LiveData<Boolean>() {

    companion object {
        private const val TAG = "BYDProcessNetworkLiveData"

        const val ACTION = "action.byd.process.network"
        const val EXTRA_NETWORK_STATE = "extra.network.state"
    }

    /**
     * Volatile so that a flag written by init or release on one thread is seen by calls from
     * another.
     */
    @Volatile
    private var initialized: Boolean = false

    private val context: Context
        get() = AppContextHolder.getContext()

    fun init() {
        Logger2.debug(TAG, "init", null)
        if (initialized) {
            Logger2.warn(TAG, "already initialized, return", null)
            return
        }
        runCatching {
            context.registerReceiverCompat(networkReceiver, IntentFilter(ACTION))
            BinderRegistry.registerDeathListener(binderDeathListener)
        }.onSuccess {
            // Set only when both registrations succeed; a failure leaves it false, so a later init
            // tries again.
            initialized = true
            // Starts from false. The value is null before this, so the first update always
            // dispatches.
            updateState(false)
        }.onFailure { e ->
            Logger2.warn(TAG, "registerReceiver failed, e: $e", null)
        }
    }

    fun release() {
        Logger2.debug(TAG, "release", null)
        if (!initialized) {
            Logger2.warn(TAG, "not initialized, return", null)
            return
        }
        runCatching {
            context.unregisterReceiver(networkReceiver)
        }.onSuccess {
            BinderRegistry.unregisterDeathListener(binderDeathListener)
        }.onSuccess {
            // Reached only after the receiver was unregistered, so a failed unregister keeps
            // initialized true.
            initialized = false
        }.onFailure { e ->
            Logger2.warn(TAG, "unregisterReceiver failed, e: $e", null)
        }
    }

    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            val action = intent.action ?: return
            Logger2.debug(TAG, "onReceive, action: $action", null)
            if (action != ACTION) {
                Logger2.warn(TAG, "invalid action($action), return", null)
                return
            }
            // A broadcast without the extra counts as no network.
            updateState(intent.getBooleanExtra(EXTRA_NETWORK_STATE, false))
        }
    }

    private val binderDeathListener = object : BinderRegistry.DeathListener {
        override fun onBinderDead() {
            updateState(false)
        }
    }

    private fun updateState(newState: Boolean) {
        // 相同则不回调
        if (newState == value) return
        // setValue must run on the main thread, so postValue is used from any other thread.
        if (MainThreadChecker.isMainThread()) {
            value = newState
        } else {
            postValue(newState)
        }
    }

}
