/*
 * A ViewModel that keeps the last preview arguments set, so screens sharing the same ViewModel
 * owner read them, and they survive configuration changes.
 */
package preview

import androidx.lifecycle.ViewModel
import com.pelreza.escort_auto.ui.preview.PreviewArgs

/** Holds the arguments of the preview screens, shared by the launcher and the image or video preview it opens. */
class PreviewArgsHolder : ViewModel() {

    private var args: PreviewArgs? = null

    val previewArgs: PreviewArgs?
        get() = args

    fun setPreviewArgs(args: PreviewArgs) {
        this.args = args
    }
}
