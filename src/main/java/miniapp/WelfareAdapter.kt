/*
 * Displays a list of welfare entries, each drawn as a background, icon and label taken from
 * resource ids on the entity. onBindViewHolder stores the entity in the item view's tag and the
 * holder reads it back from there, so bindEntity depends on that tag being set first.
 */
package miniapp

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelreza.escort_auto.entity.local.MiniAppWelfareEntity
import app.binding.IconLabelItemBinding

class WelfareAdapter : RecyclerView.Adapter<WelfareAdapter.WelfareViewHolder>() {
    inner class WelfareViewHolder(
        val binding: IconLabelItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindEntity() {
            val entity = itemView.tag as? MiniAppWelfareEntity ?: return

            val ctx = itemView.context ?: return
            binding.run {
                root.setBackgroundResource(entity.backgroundRes)
                icon.setImageResource(entity.iconRes)
                label.text = ctx.getString(entity.descRes)
            }
        }
    }

    private val items = arrayListOf<MiniAppWelfareEntity>()

    override fun onBindViewHolder(holder: WelfareViewHolder, position: Int) {
        // An out-of-range position leaves the holder with its previous content.
        val entity = items.getOrNull(position) ?: return
        holder.itemView.tag = entity
        holder.bindEntity()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WelfareViewHolder {
        val binding = IconLabelItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return WelfareViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<MiniAppWelfareEntity>) {
        // Copies the entries into the adapter's own list, so later structural changes to the
        // caller's list do not affect it; the whole list is then redrawn.
        this.items.clear()
        this.items.addAll(list)

        notifyDataSetChanged()
    }
}
