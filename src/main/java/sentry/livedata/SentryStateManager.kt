/*
 * A process-wide LiveData singleton that can be written from any thread, while observers receive
 * every value on the main thread.
 */
package sentry.livedata

import androidx.lifecycle.LiveData
import app.sdk.MainThreadChecker
import log.Logger2

/**
 * The flameout sentry's own state: -1 off, 0 starting, 1 ready. DaemonKeepAlive sets it when the
 * daemon starts or stops, ProcessNotificationAgent while the helper's notification service is bound
 * (1) or lost (0); byd.livedata.BydSentryStateLiveData mirrors it for the screens.
 */
object SentryStateManager : LiveData<Int>() {

    private const val TAG = "SentryStateManager"

    fun updateState(state: Int) {
        Logger2.debug(TAG, "updateState: $state", null)
        // On the main thread, the value is set and dispatched at once; postValue hands it to the
        // main thread, and several posts before it runs deliver only the last.
        if (MainThreadChecker.isMainThread()) {
            value = state
        } else {
            postValue(state)
        }
    }

    /**
     * Drops the held state, so a later start does not replay it.
     */
    fun release() {
        Logger2.debug(TAG, "release", null)
        if (MainThreadChecker.isMainThread()) {
            value = null
        } else {
            postValue(null)
        }
    }
}
