package app.dialog5

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Holds one DialogState, starting at Idle. Each post method sends a replacement state.
 */
open class DialogViewModel : ViewModel() {
    val state = MutableLiveData<DialogState>(DialogState.Idle)
    private val main = Handler(Looper.getMainLooper())

    /**
     * Each state reaches the observers in the order it was sent, from any thread: a Done or Error followed at once
     * by Idle is not dropped, as LiveData.postValue would drop it.
     */
    private fun post(value: DialogState) {
        main.post { state.value = value }
    }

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
}
