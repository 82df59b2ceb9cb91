/*
 * Copies a list of media files into a target folder one at a time on an IO thread and posts each
 * step to progressMutable on the main thread. writeFiles first builds an ordered map from
 * destination key to source file, then copies each entry in turn. Each progress item becomes a
 * Progressing state with an estimated remaining time, and the run ends with one Finished state. A
 * failed copy is recorded and skipped, while a missing source file or a cancel ends the whole run.
 */
package app.disk

import app.agent.MediaFileAgent
import app.disk.ProgressViewModel.ProgressState
import app.disk.ProgressViewModel.ProgressState.Finished
import app.disk.ProgressViewModel.ProgressState.Progressing
import app.media.model.MediaEntity
import app.rx.ToastSubscriber
import app.media.FileUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import log.Logger2
import java.io.File
import java.io.FileNotFoundException

class LocalDiskViewModel : ProgressViewModel() {
    private val TAG = "LocalDiskViewModel"

    /**
     * Holds only the latest run's subscription; onCleared disposes it so a copy in flight stops
     * along with the ViewModel.
     */
    private var disposable: Disposable? = null

    private var writing: Boolean = false

    override fun onCleared() {
        super.onCleared()
        disposable?.let { if (!it.isDisposed) it.dispose() }
    }

    /**
     * Does not stop the copy itself: the next progress item sees the flag and throws, which ends
     * the stream through the error path with the message cancel write tasks.
     */
    override fun cancel() {
        writing = true
    }

    /**
     * ️Desc: 记录写入进度
     */
    override fun writeFiles(parentPath: String, medias: List<MediaEntity>) {
        // 读写任务列表，使用LinkedHashMap以保持顺序并能根据Key快速查询
        val writeTasks = LinkedHashMap<String, Pair<String, File>>()
        // 失败任务列表
        val writeFailTasks = LinkedHashMap<String, Throwable>()
        // 上一次的写入状态缓存
        var writeStatusCache: ProgressState? = null
        // 缓存当前正在写入的任务索引
        var taskIndex = -1
        // 记录上次更新时间 & 写入进度
        var lastTime = 0L
        var lastWritten = 0

        // Falls back to the remainTime of the last Progressing state, or 0 when none has been
        // published yet.
        fun getLastRemainTime() = (writeStatusCache as? Progressing)?.remainTime?.toDouble() ?: 0.0
        // 根据写入速度估算剩余时间（毫秒）
        fun getSpeed(writeProgress: Int): Double {
            // Returns the estimated remaining milliseconds, or the fallback when less than a
            // second has passed since the last estimate or no progress was made. Example: 3 tasks
            // give 300 units, and task index 1 at 50% means 150 written; 50 new units over 2000 ms
            // is 0.025 per ms, so 150 / 0.025 = 6000 ms.
            return kotlin.runCatching {
                // 当前时间
                val time = System.currentTimeMillis()
                val gap = time - lastTime
                if (gap <= 1000) throw IllegalStateException("The time gap < 1000ms.")
                lastTime = time

                // 总进度
                val totalProgress = writeTasks.size * 100
                // 已经写入的进度
                val hasWrittenProgress = taskIndex * 100 + writeProgress
                // 这一次更新到现在的进度差
                val diffProgress = hasWrittenProgress - lastWritten
                lastWritten = hasWrittenProgress

                // 每毫秒
                val speed = (diffProgress.toDouble()) / (gap)
                if (speed > 0) {
                    (totalProgress - hasWrittenProgress) / speed
                } else throw IllegalStateException("The speed value < 0.")
            }.getOrElse { getLastRemainTime() }

        }

        // Reports the run as finished with a failure. successCount is the given index, never below
        // 0, and the message prefers the cause's text.
        fun onError(throwable: Throwable, taskIndex: Int, writeTasks: HashMap<String, Pair<String, File>>) {
            Logger2.error(TAG, "onError", throwable)
            val message = throwable.cause?.message ?: throwable.message ?: "未知错误"
            progressMutable.value = Finished(
                successCount = (taskIndex + 1 - 1).coerceAtLeast(0),
                count = writeTasks.size,
                failMessage = message
            )
        }

        Observable.create<Pair<String, File>> { emitter ->
            try {
                lastTime = System.currentTimeMillis()
                writeStatusCache = null

                medias.forEach {
                    val file = File(it.path)
                    val key = parentPath + File.separator + MediaFileAgent.getMediaKey(it)
                    if (!file.exists()) {
                        // Ends the run before any copy starts; the emitter then ignores the
                        // onComplete in finally.
                        emitter.onError(FileNotFoundException("file[${it.path}] not found."))
                        return@create
                    }
                    // A later media with the same key replaces the earlier entry, so a duplicate
                    // is copied only once.
                    writeTasks[key] = key to file
                }

                writeTasks.values.forEach { emitter.onNext(it) }
            } catch (e: Exception) {
                emitter.onError(e)
            } finally {
                emitter.onComplete()
            }
        }.concatMap { task ->
            FileUtils.copyFileWithProgress(
                task.second.absolutePath,
                task.first
            ).onErrorResumeNext { error: Throwable ->
                Logger2.error(TAG, "Write failed for task: ${task.second.absolutePath}", error)
                // Swallowing the error lets concatMap move on to the next file, and the failure is
                // reported at completion.
                writeFailTasks[task.first] = error
                Observable.empty()
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable = it }
            .doOnNext { (key, currentProgress) ->
                if (writing) throw IllegalArgumentException("cancel write tasks")

                // The key's position in the ordered map gives the task index used for current and
                // for the time estimate.
                val index = writeTasks.keys.indexOf(key)
                if (index == -1) throw IllegalStateException("The writeTasks is dirty data.")

                taskIndex = index
                // Converts milliseconds to whole seconds, and a result of 0 reuses the previous
                // estimate.
                val remainTime = getSpeed(currentProgress).div(1000).toLong()
                progressMutable.value = Progressing(
                    current = taskIndex + 1,
                    count = writeTasks.size,
                    currentProgress = currentProgress,
                    remainTime = if (remainTime == 0L) getLastRemainTime().toLong() else remainTime
                ).apply { writeStatusCache = this }
            }.doOnError { throwable -> onError(throwable, taskIndex, writeTasks) }
            .doOnComplete {
                if (writeFailTasks.isNotEmpty())
                    // Example: 5 tasks with 2 failures report 3 successes along with the first
                    // failure's message.
                    onError(writeFailTasks.values.first(), writeTasks.size - writeFailTasks.size, writeTasks)
                else {
                    progressMutable.value = Finished(writeTasks.size, writeTasks.size)
                }
            }
            .doFinally {
                // Clearing the maps and the cancel flag lets a later writeFiles start fresh.
                writeTasks.clear()
                writeFailTasks.clear()
                writing = false
            }.subscribe(ToastSubscriber.create())
    }
}
