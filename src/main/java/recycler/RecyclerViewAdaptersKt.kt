package recycler

import androidx.recyclerview.widget.RecyclerView
import app.dialog.Dialog2

fun Dialog2.getListAdapter(): RecyclerView.Adapter<*>? {
    // Yields null when the content layout has no recycler view.
    return this.view.contentLayout.recyclerView?.adapter
}
