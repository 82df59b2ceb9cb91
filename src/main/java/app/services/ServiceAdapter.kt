/*
 * RecyclerView adapter that shows ServiceEntity rows from its own list. setData replaces the whole
 * list and redraws every row. Binding passes each entity through the item view's tag, and the
 * holder reads it back to fill the icon, title and subtitle. A click hands the tapped view to
 * ClickCallback.onClick2, so the callback can get at the entity through the same tag.
 */
package app.services

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.SentryItemBinding
import com.pelreza.escort_auto.entity.local.ServiceEntity
import ui.callback.ClickCallback

class ServiceAdapter(
    private val listener: ClickCallback
) : RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder>() {
    private val items = mutableListOf<ServiceEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        return ServiceViewHolder(
            SentryItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        // A position outside the list returns without rebinding, so the recycled row keeps its
        // previous contents.
        val item = items.getOrNull(position) ?: return
        holder.itemView.tag = item
        holder.bindEntity()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<ServiceEntity>) {
        items.clear()
        // The elements are copied into this adapter's own list, so later changes to the caller's
        // list have no effect until the next setData.
        items.addAll(data)
        notifyDataSetChanged()
    }

    inner class ServiceViewHolder(
        private val binding: SentryItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Set once per holder rather than on each bind. The click reads whatever tag the view
            // holds at click time.
            itemView.setOnClickListener(::onItemClick)
        }

        private inline fun onItemClick(view: View) {
            listener.onClick2(view)
        }

        // The bound entity is carried in the item view's tag
        fun bindEntity() {
            // A missing tag or a tag of another type leaves the views as they were.
            val entity = itemView.tag as? ServiceEntity ?: return
            binding.icon.setImageResource(entity.iconRes)
            binding.titleText.text = entity.titleStr
            binding.subtitleText.apply {
                visibility = if (entity.isSubtitleVisibility()) View.VISIBLE else View.GONE
            }
            binding.subtitleText.text = entity.subTitleStr
        }
    }
}
