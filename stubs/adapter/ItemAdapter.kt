package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import item.ItemBean

/**
 * Stand-in for the vendored file picker's list adapter (the library isn't served by the registries here): one
 * checkable text row per file or folder; clicks go to [onClick] / [onLongClick] with the row's position.
 */
class ItemAdapter(
    private val showCheckBox: Boolean,
    private val onClick: (ItemAdapter, View, Int) -> Unit,
    private val onLongClick: (ItemAdapter, View, Int) -> Boolean
) : RecyclerView.Adapter<ItemAdapter.Holder>() {

    val items = ArrayList<ItemBean>()

    class Holder(val text: CheckedTextView) : RecyclerView.ViewHolder(text)

    fun setItems(list: List<ItemBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false) as CheckedTextView
        if (!showCheckBox) view.checkMarkDrawable = null
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = if (item.isDir) item.name + "/" else item.name
        holder.text.isChecked = item.isChecked
        holder.text.setOnClickListener { onClick(this, it, holder.bindingAdapterPosition) }
        holder.text.setOnLongClickListener { onLongClick(this, it, holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size
}
