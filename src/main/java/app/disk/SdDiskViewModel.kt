/*
 * Copies media files to a target folder over ADB and reports progress and a final tally through
 * progressMutable. writeFiles turns each MediaEntity into a CopyFile and passes the list to
 * startCopy, which handles the files one at a time in a background coroutine. For each file it
 * races the ADB copy command against a poller that watches the target file grow, estimates the
 * remaining time and compares MD5 hashes once the sizes match. The ref holders made in startCopy
 * carry state across all files of one run, and cancel() shares the cancelled flag with the loop
 * until the run ends.
 */
package app.disk

import adb.function.CopyFile
import androidx.lifecycle.viewModelScope
import app.adb.AdbHelper
import app.agent.MediaFileAgent
import app.media.FileUtils
import app.media.model.MediaEntity
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.LongRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import log.Logger2 as Logger
import java.io.File

class SdDiskViewModel : ProgressViewModel() {

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
        AdbHelper.disconnectIfIdle()
    }

    /**
     * Set by cancel() and read before each file and on every poll tick; startCopy clears it only
     * after the whole list has been walked.
     */
    private var cancelled = false

    override fun cancel() {
        cancelled = true
    }


    /**
     * Each CopyFile gets the parent folder with a trailing separator, because copyFileWithProgress
     * appends the file name to it.
     */
    override fun writeFiles(parentPath: String, medias: List<MediaEntity>) {
        medias
            .map {
                CopyFile(
                    it.path,
                    parentPath + File.separator,
                    MediaFileAgent.getMediaKey(it)
                )
            }
            .let {
                startCopy(it)
            }
    }

    fun startCopy(files: List<CopyFile>) {
        // These holders are shared by every file of one run: the last posted state, the time of
        // the last estimate, and the cumulative progress in units of index*100+percent.
        val progressState = ObjectRef<ProgressState>()
        val relTimeSpent = LongRef()
        var progressCounter = IntRef() //进度计数器

        var failedCount = 0 //失败的文件数
        var lastException: Throwable? = null
        viewModelScope.launch(Dispatchers.IO + SupervisorJob()) {
            // Without the car's ADB each copy below fails and the run ends with its message, not a crash.
            runCatching { AdbHelper.waitForConnection() }

            // The tasks are children of this supervisor rather than of the loop, so a failing task
            // does not cancel the loop; its failure comes back through select instead.
            val jobTasks = SupervisorJob()
            for ((index, file) in files.withIndex()) {
                try {
                    if (cancelled) {
                        throw IllegalArgumentException("cancel write tasks")
                    }
                    val copyTask = async(jobTasks) {
                        AdbHelper.runCmd(file)
                    }
                    val progressTask = async(jobTasks) {
                        copyFileWithProgress(
                            this@SdDiskViewModel, files, progressState,
                            relTimeSpent, progressCounter,
                            index = index, copyFile = file,
                        )
                    }
                    // Waits for whichever task completes first; if that task failed, its exception
                    // is rethrown here and the catch counts the file as failed.
                    val tag = select<String> {
                        copyTask.onAwait { "tag.copy.file.task" }
                        progressTask.onAwait { "tag.write.progress.task" }
                    }
                    when (tag) {
                        "tag.copy.file.task" -> {
                            //cancel the write progress...
                            progressTask.cancel()
                        }
                        else -> {
                            //cancel the copy...
                            copyTask.cancel()
                        }
                    }
                } catch (e: Throwable) {
                    // Stops the task still running for this file, but keeps jobTasks usable for
                    // the next file.
                    jobTasks.cancelChildren()
                    failedCount++
                    lastException = e
                    continue
                }
            }
            withContext(Dispatchers.Main) {
                // Example: 5 files with 2 failures gives Finished(3, 5, message of the last
                // failure).
                progressMutable.value =
                    (ProgressState.Finished(
                        kotlin.math.max(
                            files.size - failedCount,
                            0
                        ), files.size,
                        lastException?.message
                    ))
            }
            jobTasks.cancel()
            cancelled = false
        }
    }

    private fun computeRemainingTime(
        vm: SdDiskViewModel,
        relTimeSpent: LongRef,
        files: List<CopyFile>,
        progressCounter: IntRef,
        progressState: ObjectRef<ProgressState>,
        fileIndex: Int,
        progress: Int
    ): Double {
        return try {
            val currentTimeMillis = System.currentTimeMillis()
            // relTimeSpent starts at 0, so the first call measures from the epoch and gets a speed
            // near zero.
            val timeSpent = currentTimeMillis - relTimeSpent.element
            relTimeSpent.element = currentTimeMillis
            val jobCount = files.size * 100 //计算总共需要多少进度参数（需要处理进度数值概念可以处理很多次）

            val currentTaskProgress = fileIndex * 100 + progress

            val taskCount = currentTaskProgress - progressCounter.element  //通过当前任务进度减去上一次任务的进度数

            progressCounter.element = currentTaskProgress //记录当前任务进度

            // Example: 3 files, index 1 at 40% gives 140; if the last tick was 120 and 1000 ms
            // passed, speed is 0.02 per ms, and the 160 units left give 8000 ms.
            val speed = taskCount.toDouble() / timeSpent //每毫秒完成的进度数
            if (speed > 0) {
                val taskCountLeft = (jobCount - currentTaskProgress) //剩余任务数
                val timeWaitToWaste = taskCountLeft / speed//剩余等待的毫秒数
                timeWaitToWaste //等待此任务需要何时
            } else {
                // No progress since the last tick gives speed 0, and this path then reuses the
                // previous estimate.
                throw IllegalStateException("The speed value < 0.")
            }
        } catch (e: Throwable) {
            fallbackSpeed(progressState)
        }
    }

    companion object {
        const val TAG = "SDDiskViewModel"
    }


    private suspend fun copyFileWithProgress(
        vm: SdDiskViewModel,
        files: List<CopyFile>,
        progressState: ObjectRef<ProgressState>,
        relTimeSpent: LongRef,
        progressCounter: IntRef,
        index: Int,
        copyFile: CopyFile
    ) {
        withContext(Dispatchers.Default) {
            val filename = copyFile.sourcePath.split("/").last()
            val oldFile = File(copyFile.sourcePath)
            val newFile = File(copyFile.targetPath + filename)
            var oldSize = 0L
            var size = 0L
            var needWaitTimes = 0

            while (true) {
                // A missing target and an empty source both report length 0, so that case ends the
                // loop at once and goes straight to the MD5 check.
                if (oldFile.length() == newFile.length()) break//完成了同名文件的创建，就退出
                // The cancel flag stays set until every file has been visited, so each remaining
                // file fails in turn.
                if (vm.cancelled) {
                    throw IllegalArgumentException("cancel write tasks")
                }

                val length = newFile.length()
                if (length == oldSize) {
                    needWaitTimes++
                } else {
                    oldSize = size
                    size = length
                    needWaitTimes = 0
                }
                // Example: 50 MB written of a 200 MB source gives 25.
                val progress = (size * 100F / oldFile.length()).toInt()

                val actualWaitToMs = computeRemainingTime(
                    vm,
                    relTimeSpent,
                    files,
                    progressCounter,
                    progressState,
                    index,
                    progress
                ).let {
                    // The millisecond estimate is divided by 1000 and truncated; a result of 0
                    // falls back to the last posted remainTime.
                    val timeCount =it.div(1000).toLong()
                    if (timeCount == 0L) {
                        fallbackSpeed(progressState).toLong()
                    }else timeCount
                }


                val element = ProgressState.Progressing(
                    index + 1, files.size,
                    progress, actualWaitToMs
                )
                progressState.element = element
                // postValue is needed because this code runs on Dispatchers.Default.
                vm.progressMutable.postValue(element)

                delay(1000) //阻塞协程
            }

            // Reached only when the lengths match; if the copy task finishes first, select cancels
            // this task before the check.
            val oldMd5 = FileUtils.fileMd5Hex(oldFile)
            val newMd5 = FileUtils.fileMd5Hex(newFile)

            Logger.log(TAG, "oldMd5: $oldMd5 newMd5: $newMd5", null)
            if(oldMd5!=newMd5) {
                // The target is deleted, and the exception fails this file through select.
                newFile.delete()
                throw FileSystemException(newFile, reason = "The md5 auth fail so delete it, path: ${newFile.absolutePath}")
            }
        }
    }

    private fun fallbackSpeed(progressState: ObjectRef<ProgressState>): Double {
        // Gives the remainTime of the last Progressing state, or 0.0 before any progress has been
        // posted or when the state is of another kind.
        return (progressState.element as? ProgressState.Progressing)?.remainTime?.toDouble() ?: 0.0
    }

}
