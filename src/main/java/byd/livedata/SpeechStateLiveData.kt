/*
 * Holds one app-wide speech recognition state, a status paired with an optional result, and turns
 * finished results into text commands. Recognition events come in through the emit methods. Each
 * one copies the current state with a new status and passes it to publish, which skips repeats and
 * drops updates while force-stopped. setValue records the state, then delivers it directly on the
 * main thread or posts it from other threads. A finished or force-stopped state schedules a reset
 * to idle one second later through run.
 */
package byd.livedata

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.pelreza.escort_auto.entity.remote.resp.VoiceCmdResp
import command.TextCommand
import app.config.AppConfig
import app.core.GsonHelper
import java.lang.reflect.Type
import app.sdk.MainThreadChecker
import app.speech.SpeechListener.RecognitionListener.RecognitionCallbacks.RecognitionResult

/**
 * The object is its own Runnable, so removeCallbacks(this) cancels exactly the pending idle reset
 * and nothing else.
 */
object SpeechStateLiveData : LiveData<SpeechStateLiveData.SpeechRecognitionResult?>(), Runnable {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set synchronously in setValue even when delivery is posted, so off the main thread it can be
     * ahead of the LiveData value.
     */
    private var currentResult: SpeechRecognitionResult? = null

    enum class RecognitionStatus {
        STATUS_IDLE, STATUS_READY, STATUS_RECOGNIZING, STATUS_FAILED, STATUS_FINISHED, STATUS_FORCE_STOP
    }

    init {
        // Starting from a non-null idle state matters because publish ignores everything while
        // currentResult is null.
        resetToIdle()
    }

    /**
     * Substring match against any entry. A null or empty list yields false.
     */
    fun String.containsAnyText(voiceCmdTextList: List<String>?): Boolean {
        return voiceCmdTextList?.any { this.contains(it) } ?: false
    }

    data class SpeechRecognitionResult(
        @SerializedName("status")
        val status: RecognitionStatus,

        @SerializedName("result")
        val result: RecognitionResult?
    ) {

        val isIdle: Boolean
            get() {
                return status == RecognitionStatus.STATUS_IDLE
            }
        val isForceStop: Boolean
            get() {
                return status == RecognitionStatus.STATUS_FORCE_STOP
            }
        val isFinished: Boolean get() = status == RecognitionStatus.STATUS_FINISHED
        val errorText: String?
            get() {
                return when {
                    this.result == null -> null
                    !this.result.isError -> null
                    // Only these two code pairs get the fixed message. Every other error falls
                    // back to the result's own desc.
                    this.result.errorCode == 3 && this.result.subErrorCode == 3101 -> "没听清你在说什么"
                    this.result.errorCode == 7 && this.result.subErrorCode == 7001 -> "没听清你在说什么"
                    else -> this.result.desc
                }
            }

        /**
         * 解析语音识别结果，返回对应的文本命令。
         * 语音指令表来自缓存配置，为空时使用 [VoiceCmdResp.DEFAULT]，每种指令包含一个 isXxx 判断字段和一个 cmdTextList 文本列表。
         */
        fun resolveCommand(): TextCommand? {
            // 读取缓存的语音指令 JSON 配置，为空时写入默认值
            val json = AppConfig.voiceCmdCache.let {
                // A blank cache is filled with the serialized default and written back, so later
                // calls find it cached.
                if (it.isBlank()) GsonHelper.toJson(VoiceCmdResp.DEFAULT).also { v ->
                    AppConfig.voiceCmdCache = v
                }
                else it
            }
            // The anonymous TypeToken subclass keeps the List<VoiceCmdResp> element type, which a
            // plain class literal would lose.
            val type: Type = object : TypeToken<List<VoiceCmdResp>>() {}.type
            val list: List<VoiceCmdResp>? = GsonHelper.fromJsonType<List<VoiceCmdResp>>(json, type)

            // 只有最终结果才匹配命令
            if (!this.isFinished) return null
            // The config is read, and the cache possibly written, before these checks, so that
            // happens even for unfinished results.
            val texts = this.result?.recognitionResults ?: return null

            // The two default commands are checked before any configured command. The first match
            // in the order below wins, and only the first table entry carrying each flag is used.
            if (texts.any { it.containsAnyText(TextCommand.IllegalRecordDefault.cmdTextList) }) {
                return TextCommand.IllegalRecordDefault
            }
            if (texts.any { it.containsAnyText(TextCommand.TakePhotoDefault.cmdTextList) }) {
                return TextCommand.TakePhotoDefault
            }
            // TakePhoto：拍摄照片
            list?.firstOrNull { it.isTakePhotoCmd() }?.getCmdTextList()?.let { cmds ->
                if (texts.any { it.containsAnyText(cmds) }) {
                    // For example, if the first take-photo entry lists "拍照" and neither default
                    // matched, the text "我要拍照。" contains it and returns TakePhoto with that list.
                    return TextCommand.TakePhoto(cmds)
                }
            }
            // IllegalRecord：违章录像
            list?.firstOrNull { it.isIllegalVideoRecordCmd() }?.getCmdTextList()?.let { cmds ->
                if (texts.any { it.containsAnyText(cmds) }) {
                    return TextCommand.IllegalRecord(cmds)
                }
            }
            // StartRecord：开始录像
            list?.firstOrNull { it.isStartRecordCmd() }?.getCmdTextList()?.let { cmds ->
                if (texts.any { it.containsAnyText(cmds) }) {
                    return TextCommand.StartRecord(cmds)
                }
            }
            // StopRecord：停止录像
            list?.firstOrNull { it.isStopRecordCmd() }?.getCmdTextList()?.let { cmds ->
                if (texts.any { it.containsAnyText(cmds) }) {
                    return TextCommand.StopRecord(cmds)
                }
            }
            // OpenMiniProgram：打开小程序
            list?.firstOrNull { it.isOpenMiniProgram() }?.getCmdTextList()?.let { cmds ->
                if (texts.any { it.containsAnyText(cmds) }) {
                    return TextCommand.OpenMiniProgram(cmds)
                }
            }
            // CloseMiniProgram：关闭小程序
            list?.firstOrNull { it.isCloseMiniProgram() }?.getCmdTextList()?.let { cmds ->
                if (texts.any { it.containsAnyText(cmds) }) {
                    return TextCommand.CloseMiniProgram(cmds)
                }
            }
            // LockVideo：锁定视频
            list?.firstOrNull { it.isLockVideo() }?.getCmdTextList()?.let { cmds ->
                if (texts.any { it.containsAnyText(cmds) }) {
                    return TextCommand.LockVideo(cmds)
                }
            }
            // OpenSentry：开启哨兵模式
            list?.firstOrNull { it.isOpenSentry() }?.getCmdTextList()?.let { cmds ->
                if (texts.any { it.containsAnyText(cmds) }) {
                    return TextCommand.OpenSentry(cmds)
                }
            }
            // CloseSentry：关闭哨兵模式
            list?.firstOrNull { it.isCloseSentry() }?.getCmdTextList()?.let { cmds ->
                if (texts.any { it.containsAnyText(cmds) }) {
                    return TextCommand.CloseSentry(cmds)
                }
            }
            // No default or configured entry matched any recognized text.
            return null
        }
    }

    override fun setValue(newResult: SpeechRecognitionResult?) {
        currentResult = newResult
        // 检查是否在主线程
        if (MainThreadChecker.isMainThread()) {
            // On the main thread, observers are notified immediately.
            super.setValue(newResult)
        } else {
            // A null set off the main thread is not delivered, but currentResult is already null,
            // so publish blocks until resetToIdle.
            if (newResult == null) return
            postValue(newResult) // 切换到主线程
        }
        // This runs on either thread, because posting to the main-looper Handler is thread-safe.
        if (newResult?.isFinished == true || newResult?.isForceStop == true) {
            scheduleIdleReset()
        }
    }

    fun isIdleOrNull(): Boolean {
        // Reads the delivered LiveData value, which can lag currentResult after a posted update.
        val current = value
        return current == null || current.isIdle
    }

    private fun publish(result: SpeechRecognitionResult?) {
        // Data class equality compares status and result, so an identical state is not re-sent.
        if (result == currentResult) return
        // After a force stop, only resetToIdle can change the state, because it calls setValue
        // directly.
        if (currentResult == null || currentResult?.isForceStop == true) return
        setValue(result)
    }

    private fun scheduleIdleReset() {
        mainHandler.removeCallbacks(this)
        // Removing first means repeated finished or force-stop states restart the 1000 ms window
        // instead of queuing several resets.
        mainHandler.postDelayed(this, 1000)
    }

    override fun run() {
        resetToIdle()
    }

    fun resetToIdle() {
        // Goes around publish, so this also clears a force-stopped state.
        setValue(SpeechRecognitionResult(RecognitionStatus.STATUS_IDLE, null))
    }

    fun emitReady() {
        // The copy starts from the delivered value. If that is null, publish receives null and
        // drops it.
        publish(value?.copy(status = RecognitionStatus.STATUS_READY, result = null))
    }

    fun emitRecognizing(result: RecognitionResult?) {
        publish(
            value?.copy(
                status = RecognitionStatus.STATUS_RECOGNIZING,
                result = result
            )
        )
    }

    fun emitFinished() {
        // Copies currentResult rather than value, so the latest recognizing result is kept even if
        // its posted delivery has not landed yet.
        publish(currentResult?.copy(status = RecognitionStatus.STATUS_FINISHED))
    }

    // 以模拟的识别结果触发拍照指令
    fun emitTakePhotoResult() {
        // Publishes a finished state, so the idle reset is scheduled, and resolveCommand can run
        // on the parsed result.
        publish(
            value?.copy(
                status = RecognitionStatus.STATUS_FINISHED, result =
                    RecognitionResult.parse(
                        "{\"results_recognition\":[\"我要拍照。\"],\"result_type\":\"final_result\",\"best_result\":\"我要拍照。\",\"origin_result\":{\"err_no\":0,\"result\":{\"word\":[\"我要拍照。\"],\"confident\":[0]},\"corpus_no\":7302309169306833966,\"sn\":\"da6274ed-a5ff-4ea2-b234-35d8235ab205\",\"product_id\":1537,\"product_line\":\"open\",\"result_type\":\"TS_RESULT_TYPE_ONEBSET\"},\"error\":0}"
                    )
            )
        )
    }

    // 以模拟的识别结果触发违章抓拍指令
    fun emitIllegalCaptureResult() {
        publish(
            value?.copy(
                status = RecognitionStatus.STATUS_FINISHED, result = RecognitionResult.parse(
                    "{\"results_recognition\":[\"违章抓拍。\"],\"result_type\":\"final_result\",\"best_result\":\"违章抓拍。\",\"origin_result\":{\"err_no\":0,\"result\":{\"word\":[\"违章抓拍。\"],\"confident\":[0]},\"corpus_no\":7302309169306833966,\"sn\":\"da6274ed-a5ff-4ea2-b234-35d8235ab205\",\"product_id\":1537,\"product_line\":\"open\",\"result_type\":\"TS_RESULT_TYPE_ONEBSET\"},\"error\":0}"
                )
            )
        )
    }

    fun emitFailed(result: RecognitionResult?) {
        // A failed state does not schedule the idle reset. Only finished and force-stop states do.
        publish(value?.copy(status = RecognitionStatus.STATUS_FAILED, result = result))
    }

    fun emitForceStop() {
        // Clears the result, schedules the idle reset, and makes publish ignore further emits
        // until the reset runs.
        publish(value?.copy(status = RecognitionStatus.STATUS_FORCE_STOP, result = null))
    }

}
