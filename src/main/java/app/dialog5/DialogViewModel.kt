package app.dialog5

import android.os.Looper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Holds one DialogState, starting at Idle. Each post method sends a replacement state.
 */
open class DialogViewModel : ViewModel() {
    val state = MutableLiveData<DialogState>(DialogState.Idle)
    fun postIdle() = post(DialogState.Idle)
    fun postError(code: Int, e: Throwable) {
        post(DialogState.Error(code, e))
    }

    fun postProgress(type: Int) {
        post(DialogState.Progress(type))
    }

    fun postDone(type: Int) {
        post(DialogState.Done(type))
    }

    /** On the main thread each state is delivered at once: posted, a result followed by Idle would be lost. */
    private fun post(value: DialogState) {
        if (Looper.myLooper() == Looper.getMainLooper()) state.value = value else state.postValue(value)
    }
}
