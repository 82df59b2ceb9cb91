/*
 * Shows the picked media as image tiles followed by one trailing add tile, with at most three
 * tiles in all. setData is the only writer of mediaList. It diffs the media rows with DiffUtil and
 * then inserts or removes the add tile itself. Both holder types inflate the same ImagePairBinding
 * layout. A media holder keeps its LocalMedia in the root view's tag, and its click handlers read
 * that tag back to report to the OnMediaActionListener.
 */
package com.pelreza.escort_auto.ui.main.service.feedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.pelreza.escort_auto.R
import app.binding.ImagePairBinding
import image.loadImage

class PhotoAdapter(
    val callback: OnMediaActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for the media rows; row positions 0 until size map one-to-one onto it.
     */
    private val mediaList = mutableListOf<LocalMedia>()

    companion object {
        private const val TYPE_ADD = 1
        private const val TYPE_OTHERS = 2
    }

    // Media items plus one trailing add slot, never more than three slots
    override fun getItemCount(): Int =
        if (mediaList.size in 0..2) {
            // For example, two items give three rows: media at 0 and 1, and the add tile at 2.
            mediaList.size + 1
        } else {
            // With three or more items the count stays at three, so the add tile is dropped and
            // only the first three media rows are shown.
            3
        }

    override fun getItemViewType(position: Int): Int {
        // Any position past the last media item is the add tile, which is always the last row when
        // it exists.
        return if (position in 0 until mediaList.size) {
            TYPE_OTHERS
        } else {
            TYPE_ADD
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder type matches the type chosen in getItemViewType, so indexing mediaList here
        // stays within the media rows.
        when (holder) {
            is MediaViewHolder -> holder.bind(mediaList[position])
            is AddViewHolder -> holder.bindImage()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_OTHERS -> {
                MediaViewHolder(ImagePairBinding.inflate(layoutInflater, parent, false))
            }

            else -> {
                AddViewHolder(ImagePairBinding.inflate(layoutInflater, parent, false))
            }
        }
    }


    fun setData(list: List<LocalMedia>) {
        // Read before the list is overwritten, because the add tile exists exactly when there are
        // fewer than three items.
        val hadAddSlot = mediaList.size < 3
        // The diff must be computed against the old contents before clear() runs.
        val result = DiffUtil.calculateDiff(MediaDiffCallback(mediaList, list))
        mediaList.clear()
        mediaList.addAll(list)
        // The diff is dispatched only after mediaList holds the new data, so the rebinds it
        // triggers read the new items.
        result.dispatchUpdatesTo(this)
        // The diff covers the media rows only, so the add slot after them comes or goes here.
        if (!hadAddSlot && list.size < 3) notifyItemInserted(list.size)
        // For example, going from 2 items to 3: the diff inserts row 2 and pushes the add tile to
        // 3, and this call removes it, leaving three rows.
        if (hadAddSlot && list.size >= 3) notifyItemRemoved(list.size)
    }

    inner class MediaViewHolder(
        private val binding: ImagePairBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Listeners are set once per holder and read the tag at click time, so a recycled holder
         * reports its current item.
         */
        init {
            binding.action1.visibility = View.VISIBLE
            binding.root.setOnClickListener {
                callback.onMediaClick(it.tag as LocalMedia)
            }
            binding.action1.setOnClickListener {
                // The tag is read from action1's parent, so action1 must sit directly in the root
                // view for the tag set by bind to be found.
                val localMedia = (it.parent as View).getTag() as LocalMedia
                callback.onDeleteMedia(localMedia)
            }
        }

        fun bind(data: LocalMedia) {
            binding.root.tag = data
            // Uses the compressed file when there is one, otherwise the original path.
            binding.action2.loadImage(data.compressPath ?: data.realPath)
            binding.action2.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    inner class AddViewHolder(private val binding: ImagePairBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The add tile hides the delete action that media tiles show.
            binding.action1.visibility = View.GONE
            binding.root.setOnClickListener {
                callback.onAddMedia()
            }
        }

        fun bindImage() {
            binding.action2.setImageResource(R.drawable.ic_add_img)
        }

    }

    interface OnMediaActionListener {
        fun onDeleteMedia(media: LocalMedia)

        fun onAddMedia()

        fun onMediaClick(media: LocalMedia)
    }

    /**
     * Items are matched by equals for both checks, so a changed item shows up as a removal plus an
     * insertion rather than as an in-place change.
     */
    class MediaDiffCallback(
        private val oldList: List<LocalMedia>,
        private val newList: List<LocalMedia>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size
        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            return newList[newItemPosition] == oldList[oldItemPosition]
        }

        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            return newList[newItemPosition] == oldList[oldItemPosition]
        }

    }
}
