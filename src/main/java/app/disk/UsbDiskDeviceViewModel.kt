/*
 * Copies a list of media files to a USB disk in the background and reports progress, remaining
 * time and the outcome through progressMutable as ProgressState values. writeFiles builds an
 * Observable that opens the device and emits one keyed file entry per media item, then writes them
 * one at a time through UsbDiskManager.writeFile. Per-file progress updates feed
 * calcRemainingSeconds, which smooths the write speed into a time estimate. Failures go through
 * showError, and every run ends by clearing the task maps and closing the device.
 */
package app.disk

import app.agent.MediaFileAgent
import app.core.AppContextHolder
import com.pelreza.escort_auto.R
import app.media.model.MediaEntity
import app.rx.ToastSubscriber
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import log.Logger2

class UsbDiskDeviceViewModel : ProgressViewModel() {

    /**
     * Captured in doOnSubscribe so that onCleared can stop a write that is still running when the
     * view model is destroyed.
     */
    private var disposable: Disposable? = null

    init {

        progressMutable.postValue(ProgressState.Idle)
    }

    companion object {
        private val TAG = "USBDiskDeviceViewModel"
    }

    override fun onCleared() {
        super.onCleared()
        if (disposable != null && (disposable?.isDisposed!!.not())) {
            disposable?.dispose()
        }
        UsbDiskManager.closeDevice()
    }

    override fun cancel() {
        UsbDiskManager.cancelTask()
    }

    override fun writeFiles(parentPath: String, medias: List<MediaEntity>) {
        /**
         * 待写入数据的 Entry
         */
        val writeTasks: MutableMap<String, Pair<String, File>> = LinkedHashMap()
        /**
         * 写入数据失败的 Entry
         */
        val writeFailTasks: MutableMap<String, Throwable> = LinkedHashMap()

        // State shared by the stream callbacks and calcRemainingSeconds: index is the zero-based
        // position of the file being written, and -1 means none has started yet.
        var index = -1
        var lastTime: Long = 0L
        var prevIndex = 0
        var speed = 0F

        val writeTask =
            Observable.create(ObservableOnSubscribe<Pair<String, File>> { emitter ->
                try {
                    val latch = CountDownLatch(1)
                    // If the device is already open, the latch is released at once, so the await
                    // below returns without waiting for a state change.
                    if (UsbDiskManager.isOpen) latch.countDown()
                    UsbDiskManager.addListener(WriteLatchListener(latch))
                    UsbDiskManager.open()
                    // Waits at most 10 seconds for the device, then carries on whether or not a
                    // state change arrived.
                    latch.await(10000, TimeUnit.MILLISECONDS)
                    index = -1
                    lastTime = System.currentTimeMillis()
                    for (media in medias) {
                        val file = File(media.path)
                        val entryKey = MediaFileAgent.getMediaKey(media)
                        if (!file.exists()) {
                            emitter.onError(FileNotFoundException("file[${media.path}] not found."))
                            return@ObservableOnSubscribe
                        }
                        // Keys from getMediaKey that collide collapse into one entry. The
                        // LinkedHashMap keeps the first insertion position, and that order is also
                        // the write order.
                        writeTasks[entryKey] = Pair(entryKey, file)
                    }
                    for (value in writeTasks.values) {
                        emitter.onNext(value)
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                } finally {
                    emitter.onComplete()
                }
            }).concatMap { fileTask ->
                val key = fileTask.first
                val file = fileTask.second
                // A failed file is recorded in writeFailTasks and replaced by an empty stream, so
                // concatMap moves on to the next file instead of ending the run.
                UsbDiskManager.writeFile(key, file).onErrorResumeNext { err: Throwable ->
                    Logger2.error(TAG, "Write failed for task: ${file.absolutePath}", err)
                    writeFailTasks[key] = err
                    Observable.empty()
                }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        // Treats each file as 100 progress units and blends the latest speed into the old one,
        // weighted by timeDiff/totalTime. Example: 3 files give 300 units, index 1 with progress
        // 50 gives 150, prevIndex 90 gives 60 units in 2000 ms (0.03 per ms), the weight is 0.4,
        // and an old speed of 0.02 gives 0.024, so 150/0.024 = 6250. The result is in
        // milliseconds.
        fun calcRemainingSeconds(progress: Int, totalTime: Long): Float {
            return runCatching {
                val currTime = System.currentTimeMillis()
                val timeDiff: Long = currTime - lastTime
                // Updates closer than one second apart skip the estimate and fall back to the last
                // reported remaining time.
                if (timeDiff > 1000) {
                    lastTime = currTime
                } else {
                    error("The time gap < 1000ms.")
                }
                val totalCount = writeTasks.size * 100
                val currCount = index * 100 + progress
                val progDiff: Int = currCount - prevIndex
                prevIndex = currCount

                val currSpeed = progDiff / timeDiff.toFloat()
                val per = timeDiff / totalTime.toFloat()
                speed = per * currSpeed + (1 - per) * speed
                val remainingSeconds = if (speed > 0) {
                    (totalCount - currCount) / speed
                } else {
                    error("The speed value < 0.")
                }
                remainingSeconds
            }.getOrElse {
                remainTimeOfProgress()
            }
        }

        writeTask.doOnSubscribe { d -> disposable = d }.doOnNext { data ->
            val key = data.first
            val progress = data.second

            // Finds the emitted key's position in write order. An unknown key throws, which ends
            // the stream through doOnError.
            val newSize: Int = writeTasks.keys.indexOf(key)
            if (newSize != -1) {
                index = newSize
            } else {
                throw IllegalStateException("The writeTasks is dirty data.")
            }
            val remainTime = calcRemainingSeconds(progress, 5000)
            progressMutable.value = (ProgressState.Progressing(
                current = index + 1,
                count = writeTasks.size,
                currentProgress = progress,
                remainTime = (remainTime / 1000).toLong().let {
                    // When the estimate rounds down to zero seconds, the previously published
                    // remaining time is shown again.
                    if (it == 0L) {
                        remainTimeOfProgress().toLong()
                    } else {
                        it
                    }
                }
            ))
        }.doOnError {
            showError(it, index, writeTasks)
        }.doOnComplete {
            if (writeFailTasks.isNotEmpty()) {
                // Reports the first recorded failure, with the number of files that did not fail
                // as the success count.
                showError(writeFailTasks.values.first(), writeTasks.size - writeFailTasks.size, writeTasks)
            } else {
                progressMutable.value =
                    ProgressState.Finished(successCount = writeTasks.size, count = writeTasks.size)
            }
        }.doFinally {
            // Runs after success, error or disposal, so the maps are cleared and the device closed
            // on every path.
            writeTasks.clear()
            writeFailTasks.clear()
            UsbDiskManager.closeDevice()
        }.subscribe(ToastSubscriber.create())
    }

    /**
     * Returns the remainTime of the last Progressing state, or 0 if no progress has been published
     * yet.
     */
    private fun remainTimeOfProgress(): Float {
        return if (progressMutable.value is ProgressState.Progressing) {
            (progressMutable.value as ProgressState.Progressing).remainTime.toFloat()
        } else {
            0F
        }
    }

    private fun showError(
        throwable: Throwable,
        index: Int,
        writeTasks: MutableMap<String, Pair<String, File>>
    ) {
        Logger2.error(TAG, "onError", throwable)
        val msg = when {
            // An IOException cause or an IllegalArgumentException becomes the generic write-failed
            // string. Any other error shows its cause's message, its own message, or an
            // unknown-error string.
            throwable.cause is IOException || throwable is IllegalArgumentException -> {
                AppContextHolder.getContext().getString(R.string.file_manager_usb_write_failed)
            }
            else -> {
                val msg = throwable.cause?.message ?: throwable.message
                msg ?: AppContextHolder.getContext().getString(R.string.str_usb_exception_unknown)
            }
        }
        // An ErrorCodeException whose message is "-1" finishes with an empty message. The success
        // count is the index passed in, never below 0.
        progressMutable.value = if (throwable is ErrorCodeException && msg == "-1") {
            ProgressState.Finished(
                successCount = (index + 1 - 1).coerceAtLeast(0),
                count = writeTasks.size,
                ""
            )
        } else {
            ProgressState.Finished(
                successCount = (index + 1 - 1).coerceAtLeast(0),
                count = writeTasks.size,
                msg
            )
        }
    }

    /**
     * Releases the latch on the first state change and unregisters itself, so it fires only once.
     */
    private class WriteLatchListener(private val latch: CountDownLatch) : UsbDiskManager.UsbDiskListener {

        override fun onStateChanged() {
            UsbDiskManager.removeListener(this)
            latch.countDown()
        }
    }
}
