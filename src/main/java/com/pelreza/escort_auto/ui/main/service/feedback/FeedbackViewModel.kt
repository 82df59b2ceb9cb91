/*
 * Holds a feedback form's text, contact string and selected images in one LiveData model, and
 * sends it in a single reactive chain. Submitting checks the text, uploads each image, then
 * submits the feedback request. The value that request emits is passed to uploadLog, which copies
 * three log directories into the cache, zips them, uploads the archive and attaches its URL to
 * that value. The update methods change the shared FeedbackModel in place and then reassign it so
 * observers are notified. Progress, success and error are reported to the dialog base class under
 * code 1.
 */
package com.pelreza.escort_auto.ui.main.service.feedback

import app.adb.AdbHelper
import androidx.lifecycle.MutableLiveData
import com.luck.picture.lib.entity.LocalMedia
import adb.function.GrantedFilePermission
import datetime.DateFormat2
import datetime.DateFormatter
import app.camera3.DeviceInfoLiveData
import app.dialog5.DialogException
import app.dialog5.DialogViewModel
import feedback.FeedbackReq
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import log.Logger2
import network.AppRepository
import app.rx.ToastSubscriber
import app.storage.StoragePaths
import app.media.FileUtils
import java.io.File

class FeedbackViewModel : DialogViewModel() {


    /**
     * The fields are mutable because every update edits the current instance and then reassigns
     * state2.value, rather than building a copy.
     */
    data class FeedbackModel(
            var inputText: String = "",
            var contactStr: String = "",
            var selectedImg: List<UploadImage> = ArrayList()
    )

    private val repository = AppRepository()

    /**
     * It starts with an empty model, and the non-null reads in removeSelectedImage and
     * updateFeedback rely on that.
     */
    val state2 = MutableLiveData(FeedbackModel())


    /**
     * The archive name ends in log.zip, which is the suffix the doFinally cleanup matches, so the
     * cache is cleared whether the chain succeeds or fails.
     */
    private fun uploadLog(id: String): Completable {
        return Single
                .create<String> { emitter ->
                    requestAdbPermission()
                    val time = DateFormatter.format(System.currentTimeMillis(),
                            DateFormat2.STANDARD_YYYY_MM_DD_HH_MM_SS_SSS)
                    // The name is the device id, three underscores, then the timestamp with its
                    // spaces, dashes, colons and dots turned into underscores.
                    val zipName = DeviceInfoLiveData.getDeviceId() +
                            "___" +
                            time.replace(" ", "_").replace("-", "_").replace(":", "_").replace(".", "_") +
                            "log.zip"
                    val resultFile = File(FileUtils.getCacheDir(), zipName).absolutePath
                    val logDir = File(FileUtils.getCacheDir(), "logs")
                    FileUtils.logDirPath = logDir.absolutePath
                    if (!logDir.exists()) {
                        logDir.mkdirs()
                    }

                    // This counts failed copies out of three. If at least one copy succeeds, a
                    // partial archive is still zipped.
                    var errorCount = 0

                    val processDestDir = File(logDir, "process")
                    try {
                        // Overwrite is true, so files left in the cache from an earlier run are
                        // replaced instead of raising an error.
                        File(StoragePaths.getProcessDir()).copyRecursively(processDestDir, true)
                    } catch (e: Exception) {
                        errorCount++
                        Logger2.e("FeedbackViewModel", "process dir copy failed", e)
                    }


                    val daemonDestDir = File(logDir, "daemon")
                    try {
                        File(StoragePaths.getDaemonDir()).copyRecursively(daemonDestDir, true)
                    } catch (e: Exception) {
                        errorCount++
                        Logger2.e("FeedbackViewModel", "daemon dir copy failed", e)
                    }

                    val mainDestDir = File(logDir, "main")
                    try {
                        File(FileUtils.getLogDir()).copyRecursively(mainDestDir, true)
                    } catch (e: Exception) {
                        errorCount++
                        Logger2.e("FeedbackViewModel", "main dir copy failed", e)
                    }

                    // every copy failed, nothing to archive
                    if (errorCount == 3) {
                        emitter.onError(DialogException(1, "复制日志失败，请稍后重试"))
                        return@create
                    }

                    try {
                        // The resulting file path flows into the map below as the path to upload.
                        FileUtils.zipFolder(logDir.absolutePath, resultFile)
                        emitter.onSuccess(resultFile)
                    } catch (e: Exception) {
                        emitter.onError(DialogException(1, "文件压缩失败，请稍后重试", e))
                    }
                }
                .subscribeOn(Schedulers.io())
                .map {
                    val logUrl = repository.uploadLogFile(it)
                    // A blank URL is turned into an error, so submitFeedbackFile is never called
                    // without a link.
                    if (logUrl.isBlank()) throw DialogException(1, "文件上传失败，请检查网络后再试")
                    logUrl
                }
                .flatMapCompletable {
                    repository.submitFeedbackFile(id, it)
                }
                .doFinally {
                    // remove the generated archives and reset the log directory
                    File(FileUtils.getCacheDir()).listFiles { _, name -> name.endsWith("log.zip") }
                            ?.forEach { it.delete() }
                    // logDirPath is set back to the cache logs path after every outcome.
                    FileUtils.logDirPath = File(FileUtils.getCacheDir(), "logs").absolutePath
                }
    }

    /**
     * The list is copied, filtered and reassigned so LiveData emits again. If nothing matches, the
     * same contents are still re-posted.
     */
    fun removeSelectedImage(data: LocalMedia) {
        val uiState = state2.value!!
        val newList = uiState.selectedImg.toMutableList()
        newList.removeAll {
            it.localMedia == data
        }

        uiState.selectedImg = newList
        state2.value = uiState
    }

    /**
     * It returns early when adb is not connected. Otherwise runCatching discards any failure, so
     * log collection continues either way.
     */
    fun requestAdbPermission() {
        if (!AdbHelper.isConnected()) {
            Logger2.e("FeedbackViewModel", "adb not connected", null)
            return
        }

        runCatching {
            runBlocking {
                AdbHelper.waitForConnection()
                AdbHelper.runCmd(GrantedFilePermission(StoragePaths.getLogDir()))
                AdbHelper.disconnectIfIdle()
            }
        }
    }


    fun submitFeedback() {
        Single
                .create<FeedbackModel> { emitter ->
                    val data = state2.value
                    val text = data?.inputText
                    // A null model or blank text fails with code 0 before any network call is
                    // made.
                    if (text == null || text.isBlank()) {
                        emitter.onError(DialogException(0, "内容不可为空"))
                        return@create
                    }
                    emitter.onSuccess(data)
                }
                .subscribeOn(Schedulers.io())
                .map {
                    // Images are uploaded one at a time, using compressPath when present and
                    // realPath otherwise. An exception and a blank result both become the same
                    // error naming the file, and the first failure stops the remaining uploads.
                    for (upLoadImage in it.selectedImg) {
                        val uploadedImg = try {
                            repository.uploadFeedbackFile(
                                    upLoadImage.localMedia.compressPath ?: upLoadImage.localMedia.realPath)
                        } catch (e: Exception) {
                            ""
                        }

                        if (uploadedImg.isBlank()) {
                            val errorMessage = "图片上传失败，文件名为：" + upLoadImage.localMedia.fileName
                            throw DialogException(1, errorMessage)
                        }
                        upLoadImage.uploadedUrl = uploadedImg
                    }
                    // URLs are comma-joined in selection order. For example, two images with URLs
                    // u1 and u2 give "u1,u2", and no images give an empty string.
                    FeedbackReq(
                            it.inputText,
                            it.selectedImg.joinToString(",") { image -> image.uploadedUrl },
                            it.contactStr)
                }
                .flatMap {
                    // The value this emits is what uploadLog receives as its id.
                    repository.submitFeedback(it)
                }
                .flatMapCompletable {
                    uploadLog(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { postProgress(1) }
                .doOnComplete { postDone(1) }
                .doOnError { postError(1, it) }
                .doFinally { postIdle() }
                .subscribe(ToastSubscriber.create<Any>())
    }

    /**
     * Equality and hashing depend only on localMedia, so entries match a LocalMedia regardless of
     * uploadedUrl.
     */
    class UploadImage(val localMedia: LocalMedia) {
        var uploadedUrl: String = ""

        override fun hashCode(): Int {
            return localMedia.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as UploadImage

            if (localMedia != other.localMedia) return false

            return true
        }
    }


    /**
     * A null argument leaves that field unchanged. For images, the existing UploadImage is reused
     * when its media matches. For example, if the current list is [A with a URL] and images is [A,
     * B], the result is [that same A, new B], so A keeps its uploadedUrl.
     */
    fun updateFeedback(inputText: String? = null, contactStr: String? = null, images: List<LocalMedia>? = null) {
        val uiState = state2.value!!

        if (inputText != null) {
            uiState.inputText = inputText
        }
        if (contactStr != null) {
            uiState.contactStr = contactStr
        }
        if (images != null) {
            uiState.selectedImg = images.map { item ->
                uiState.selectedImg.firstOrNull { it.localMedia == item }
                        ?: UploadImage(item)
            }
        }
        state2.value = uiState
    }

    companion object {

    }
}
