package app.dialog5

import androidx.lifecycle.ViewModel
import androidx.lifecycle.d0_2

/**
 * Holds one DialogState, starting at Idle. Each post method sends a replacement state.
 */
open class DialogViewModel : ViewModel() {
    val state = d0_2<DialogState>(DialogState.Idle)
    fun postIdle() = state.n(DialogState.Idle)
    fun postError(code: Int, e: Throwable) {
        state.n(DialogState.Error(code, e))
    }

    fun postProgress(type: Int) {
        state.n(DialogState.Progress(type))
    }

    fun postDone(type: Int) {
        state.n(DialogState.Done(type))
    }
}
