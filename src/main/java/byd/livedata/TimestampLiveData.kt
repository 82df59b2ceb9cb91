/*
 * Holds the current wall-clock time, refreshed every 500 ms only while the LiveData has active
 * observers. onActive starts an RxJava interval and onInactive disposes it, so the timer is
 * stopped whenever no observer is active.
 */
package byd.livedata

import androidx.lifecycle.LiveData
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import log.Logger2
import app.sdk.MainThreadChecker

/**
 * 定时刷新的时间戳
 */
object TimestampLiveData : LiveData<Long>(System.currentTimeMillis()) {

    private const val TAG = "TimestampLiveData"

    private var timerDisposable: Disposable? = null

    override fun onActive() {
        super.onActive()
        startTimer()
        Logger2.debug(TAG, "onActive", null)
    }

    override fun onInactive() {
        super.onInactive()
        Logger2.debug(TAG, "onInactive", null)
        stopTimer()
    }

    private fun updateTimestamp(newState: Long) {
        if (MainThreadChecker.isMainThread()) {
            value = newState
        } else {
            postValue(newState)
        }
    }

    private fun startTimer() {
        stopTimer()
        // The first tick fires at 0 ms, so a new observer gets a fresh time at once. Ticks are
        // produced on a new thread and delivered on the main thread, where updateTimestamp sets
        // value directly. onBackpressureLatest keeps only the newest time if the main thread falls
        // behind.
        timerDisposable = Flowable.interval(0, 500, TimeUnit.MILLISECONDS, Schedulers.newThread())
            .map {
                System.currentTimeMillis()
            }
            .onBackpressureBuffer(1)
            .onBackpressureLatest()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(::updateTimestamp)
            .doOnError {
                Logger2.error(TAG, "onError: $it", it)
            }.subscribe()
    }

    private fun stopTimer() {
        timerDisposable?.apply {
            // The field is cleared before disposing, so startTimer's own call to stopTimer leaves
            // no stale handle.
            timerDisposable = null
            if (!isDisposed) {
                dispose()
            }
        }
    }
}
