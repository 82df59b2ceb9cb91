/*
 * Frees space for a recording by enqueuing the free-up worker, then chains two LiveData
 * observations: first the enqueue operation, then the worker's run. Whichever observation ends the
 * chain answers the callback once.
 */
package repository

import android.content.Context
import androidx.lifecycle.Observer
import androidx.work.Operation
import androidx.work.WorkInfo
import app.core.AppContextHolder
import com.pelreza.escort_auto.worker.FreeUpLoopRecordingSpaceWorker

/**
 * Storage checks made before a new recording segment starts.
 */
object MediaRepository {

    /**
     * Makes room for one new segment before it starts: the free-up run (FreeUpLoopRecordingSpaceWorker) frees the
     * oldest unlocked media while the storage or the loop quota is short, and the callback answers on the main thread
     * whether it succeeded.
     */
    fun checkStorageSpace(callback: (Boolean) -> Unit) {
        val context = AppContextHolder.getContext()
        val enqueued = FreeUpLoopRecordingSpaceWorker.enqueue(context).state
        // observeForever must be called on the main thread, so checkStorageSpace must be too; each
        // observer removes itself before calling back, so the callback fires only once.
        enqueued.observeForever(object : Observer<Operation.State> {
            override fun onChanged(value: Operation.State) {
                if (value is Operation.State.IN_PROGRESS) return
                enqueued.removeObserver(this)
                // SUCCESS here only means the work was enqueued, so the answer waits for the run
                // itself.
                if (value is Operation.State.FAILURE) callback(false) else awaitFreeUp(context, callback)
            }
        })
    }

    private fun awaitFreeUp(context: Context, callback: (Boolean) -> Unit) {
        val runs = FreeUpLoopRecordingSpaceWorker.getWorkInfoLiveData(context)
        runs.observeForever(object : Observer<List<WorkInfo>> {
            override fun onChanged(value: List<WorkInfo>) {
                // An empty list means no run is known yet, so observation keeps waiting; a
                // cancelled or failed run answers false.
                val run = value.firstOrNull() ?: return
                if (!run.state.isFinished) return
                runs.removeObserver(this)
                callback(run.state == WorkInfo.State.SUCCEEDED)
            }
        })
    }
}
