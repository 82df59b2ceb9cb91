/*
 * Base for ViewModels that copy media into a folder and expose the progress as LiveData.
 * Subclasses write progressMutable and observers read progress. A run passes through Progressing
 * states to one Finished state, and Idle means no run.
 */
package app.disk

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.media.model.MediaEntity
import java.io.Serializable

abstract class ProgressViewModel : ViewModel() {
    val progressMutable = MutableLiveData<ProgressState>()
    val progress: LiveData<ProgressState> = progressMutable

    abstract fun writeFiles(
        parentPath: String,
        medias: List<MediaEntity>
    )

    abstract fun cancel()

    sealed class ProgressState : Serializable {
        object Idle : ProgressState()
        data class Progressing(
            val current: Int,
            val count: Int,
            val currentProgress: Int,
            // 估算的剩余时间（秒）
            val remainTime: Long
        ) : ProgressState()

        data class Finished(
            val successCount: Int,
            val count: Int,
            val failMessage: String? = null
        ) : ProgressState()
    }
}
