/*
 * Polls every 60 seconds to see which named processes are running and reports the result to
 * registered listeners. `addListener` maps each listener to its process names, and adding the
 * first listener starts the polling stream. On each tick, on a single background scheduler, the
 * stream copies the map under its lock and looks up the processes with
 * `ProcessUtil.getProcessByName2`. It then builds one `ProcessStatus` per requested name, with the
 * pid or null. Results are delivered to the listeners on the main thread. An error is logged and
 * ends the stream.
 */
package app.daemon

import app.storage.ProcessUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import log.Logger2
import process.ProcessObserverStub
import java.util.concurrent.TimeUnit

class ProcessMonitor {
    private val observer by lazy {
        ProcessObserver()
    }

    private val listeners = mutableMapOf<StatusListener, List<String>>()

    private var subscription: Disposable? = null

    /**
     * Adding the same listener again replaces its names; polling starts only when the map goes
     * from empty to one entry.
     */
    fun addListener(niceNames: List<String>, listener: StatusListener) {
        synchronized(listeners) {
            listeners[listener] = niceNames
            if (listeners.size == 1) {
                startPolling()
            }
        }
    }

    /**
     * Disposes any earlier stream so that only one poller is active.
     */
    private fun replaceSubscription(newSubscription: Disposable) {
        subscription?.also {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        subscription = newSubscription
    }

    private fun startPolling() {
        // An initial delay of 0 makes the first check run immediately on subscribe.
        replaceSubscription(
            Flowable.interval(0, 60000, TimeUnit.MILLISECONDS)
                .map {
                    // The map is copied under the lock, so the process lookups run without holding
                    // it.
                    synchronized(listeners) { listeners.toList() }.map {
                        val (listener, processes) = it
                        val existProcess =
                            ProcessUtil.getProcessByName2(processes)
                        Logger2.debug(TAG, "process:${existProcess.joinToString()}", null)
                        // Example: names ["a","b"] with only "a" running as pid 123 give
                        // [ProcessStatus(a,123), ProcessStatus(b,null)]. If two processes share a
                        // name, `find` takes the first.
                        listener to processes.map {
                            ProcessStatus(it, existProcess.find { p ->
                                p.name == it
                            }?.pid)
                        }
                    }
                }.subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    it.forEach { (listener, status) ->
                        listener.onProcessStatuses(status)
                    }
                }.doOnError {
                    Logger2.error(TAG, "occur error", it)
                }.onErrorResumeNext(Flowable.empty())
                .onBackpressureLatest()
                .subscribe()
        )
    }

    interface StatusListener {
        fun onProcessStatuses(status: List<ProcessStatus>)
    }

    data class ProcessStatus(val name: String, val pid: Int?) {
        /**
         * True when a process with this name was found on the last poll.
         */
        fun hasPid() = pid != null

        override fun toString(): String {
            return "ProcessStatus(name='$name', pid=$pid)"
        }
    }

    /**
     * Each callback only logs its arguments.
     */
    private inner class ProcessObserver : ProcessObserverStub() {
        override fun onForegroundActivitiesChanged(pid: Int, uid: Int, p: Boolean) {
            Logger2.debug(TAG, "onForegroundActivitiesChanged:$pid,$uid,$p", null)
        }

        override fun onForegroundServicesChanged(pid: Int, uid: Int, type: Int) {
            Logger2.debug(TAG, "onForegroundServicesChanged:$pid,$uid,$type", null)
        }

        override fun onProcessDied(pid: Int, uid: Int) {
            Logger2.debug(TAG, "onProcessDied:$pid,$uid", null)
        }

        override fun onProcessStateChanged(pid: Int, uid: Int, type: Int) {
            Logger2.debug(TAG, "onProcessStateChanged:$pid,$uid,$type", null)
        }
    }

    companion object {
        private const val TAG = "ProcessStatusObserver"
    }
}
