/*
 * Returns the adapter of the dialog's content RecyclerView, or null when either is missing.
 */
package recycler

import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog as Dialog2

fun Dialog2.getListAdapter(): RecyclerView.Adapter<*>? {
    return this.view.contentLayout.recyclerView?.adapter
}
