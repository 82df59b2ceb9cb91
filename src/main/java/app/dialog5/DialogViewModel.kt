package app.dialog5

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Holds one DialogState, starting at Idle. Each post method sends a replacement state; each one
 * reaches the observers in turn on the main thread (postValue would drop a Done or Error that the
 * Idle posted right after it replaces before delivery).
 */
open class DialogViewModel : ViewModel() {
    val state = MutableLiveData<DialogState>(DialogState.Idle)
    private val mainHandler = Handler(Looper.getMainLooper())
    private fun send(value: DialogState) {
        mainHandler.post { state.value = value }
    }
    fun postIdle() = send(DialogState.Idle)
    fun postError(code: Int, e: Throwable) {
        send(DialogState.Error(code, e))
    }

    fun postProgress(type: Int) {
        send(DialogState.Progress(type))
    }

    fun postDone(type: Int) {
        send(DialogState.Done(type))
    }
}
