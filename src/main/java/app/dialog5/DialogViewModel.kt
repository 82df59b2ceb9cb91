package app.dialog5

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Holds one DialogState, starting at Idle. Each post method sends a replacement state.
 */
open class DialogViewModel : ViewModel() {
    val state = MutableLiveData<DialogState>(DialogState.Idle)
    fun postIdle() = state.postValue(DialogState.Idle)
    fun postError(code: Int, e: Throwable) {
        state.postValue(DialogState.Error(code, e))
    }

    fun postProgress(type: Int) {
        state.postValue(DialogState.Progress(type))
    }

    fun postDone(type: Int) {
        state.postValue(DialogState.Done(type))
    }
}
