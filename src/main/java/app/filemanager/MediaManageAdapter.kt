/*
 * Drives a RecyclerView that shows a flat list of date headers and media cards, with the card
 * layout chosen by the media's type predicates. submitList diffs the old snapshot against the new
 * list, and DiffCallback turns field changes into lists of integer payload codes. The
 * payload-aware onBindViewHolder applies those codes through the MediaItemBinder methods, and
 * anything it cannot handle falls back to a full bind. Click handlers find their item through the
 * root view's tag, which bindTag sets on every bind and partial bind, so a recycled holder always
 * reports the row it currently shows.
 */
package app.filemanager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardImageBinding
import app.binding.ItemHeaderBinding
import app.binding.SentryAlarmCardBinding
import app.binding.SentryAlarmCardBinding2
import image.loadImage
import app.media.FileUtils
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.entity.local.MediaManageData
import datetime.DateFormat2
import datetime.DateFormatter

/**
 * Clicks, long clicks and illegal-state clicks from all card types are forwarded to listener with
 * the bound entity.
 */
class MediaManageAdapter(val listener: OnMediaManageListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        /**
         * View type ids returned by getItemViewType and switched on in onCreateViewHolder; any
         * other value makes onCreateViewHolder throw.
         */
        const val TYPE_DATE_TITLE = 1
        const val TYPE_MEDIA_ITEM_VIDEO = 2
        const val TYPE_MEDIA_ITEM_IMAGE = 3
        const val TYPE_MEDIA_ITEM_SENTRY_ALARM = 4


        /**
         * Payload codes are Ints carried inside List payloads and matched one by one in the
         * payload bind, so each code must stay distinct from the others; they never meet the view
         * type ids.
         */
        const val PAYLOAD_MEDIA_ITEM_IS_LOCKED = 3
        const val PAYLOAD_MEDIA_ITEM_CHECK_STATE = 4
        const val PAYLOAD_MEDIA_ITEM_CHECK_ACTIVATED = 5
        const val PAYLOAD_STROKE_COLOR = 6
        const val PAYLOAD_STATE_IS_ILLEGAL = 7

    }

    /**
     * Setting this always notifies every row, even when the value does not change. Media rows get
     * only bindTag and bindChecked through the payload path, while date headers are not
     * MediaItemBinder and get a full bind.
     */
    var selectionMode: Boolean = false
        set(value) {
            field = value
            notifyItemRangeChanged(0, itemCount, listOf(PAYLOAD_MEDIA_ITEM_CHECK_STATE))
        }

    /**
     * Backing list read by position in every bind; only submitList replaces its contents.
     */
    private val mediaList = mutableListOf<MediaManageData>()


    fun submitList(news: List<MediaManageData>) {
        // The old list is copied because DiffResult calls getChangePayload again during
        // dispatchUpdatesTo, after mediaList has been cleared and refilled. Without the copy, both
        // sides would be the new list and every payload would come out empty.
        val diffResult = DiffUtil.calculateDiff(DiffCallback(mediaList.toList(), news))
        mediaList.clear()
        mediaList.addAll(news)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = mediaList.size

    /**
     * Media predicates are tested in order, so a media that matches isTypeTwo is shown as an image
     * even if a later predicate also matches. INVALID_TYPE reaches the else branch of
     * onCreateViewHolder and throws.
     */
    override fun getItemViewType(position: Int): Int = when (val item = mediaList[position]) {
        is MediaManageData.DateTitleEntity -> TYPE_DATE_TITLE
        is MediaManageData.MediaManageEntity -> {
            when {
                item.media.isTypeTwo() -> TYPE_MEDIA_ITEM_IMAGE
                item.media.isTypeOne() || item.media.isTypeThreeFiveSix() -> TYPE_MEDIA_ITEM_VIDEO
                item.media.isTypeFour() -> TYPE_MEDIA_ITEM_SENTRY_ALARM
                else -> RecyclerView.INVALID_TYPE
            }
        }

        else -> RecyclerView.INVALID_TYPE
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Every payload is read, and only when all of them are Lists. Anything else, such as the
        // Boolean that getChangePayload returns for non-media rows, falls through to a full bind.
        val lastPayload =
            if (payloads.all { it is List<*> }) payloads.flatMap { it as List<*> } else null
        // An empty list of codes, a non-media holder or a non-media row all go to a full bind.
        val data = mediaList[position]
        if (lastPayload.isNullOrEmpty() || holder !is MediaItemBinder
            || data !is MediaManageData.MediaManageEntity
        ) {
            // The base implementation forwards to the two-argument onBindViewHolder below, which
            // does the full bind.
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // Partial rebind driven by the payload codes produced by DiffCallback
        holder.bindTag(data)
        // Codes from several merged notifications are all applied. For example, checked and
        // lockFlag both changing gives [5, 3], so bindActivated runs and then bindLocked.
        lastPayload.forEach { payload ->
            when (payload) {
                PAYLOAD_MEDIA_ITEM_CHECK_ACTIVATED -> {
                    holder.bindActivated(data)
                }

                // DiffCallback never produces this code; only the selectionMode setter sends it.
                PAYLOAD_MEDIA_ITEM_CHECK_STATE -> {
                    holder.bindChecked(data)
                }

                PAYLOAD_MEDIA_ITEM_IS_LOCKED -> {
                    holder.bindLocked(data)
                }

                PAYLOAD_STROKE_COLOR -> {
                    holder.bindStrokeColor(data)
                }

                // An illegal-state change triggers a full bind, because bindIllegalState is not
                // part of MediaItemBinder.
                PAYLOAD_STATE_IS_ILLEGAL -> {
                    holder.bind(data)
                }
            }
        }
    }

    /**
     * The image type gets CardImageBinding, the video type gets SentryAlarmCardBinding2, and the
     * sentry alarm type gets SentryAlarmCardBinding with MediaViewHolder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_DATE_TITLE -> {
                val binding = ItemHeaderBinding.inflate(inflater, parent, false)
                DateTitleViewHolder(binding)
            }

            TYPE_MEDIA_ITEM_VIDEO -> {
                val binding = SentryAlarmCardBinding2.inflate(inflater, parent, false)
                VideoViewHolder(binding)
            }

            TYPE_MEDIA_ITEM_IMAGE -> {
                val binding = CardImageBinding.inflate(inflater, parent, false)
                ImageViewHolder(binding)
            }

            TYPE_MEDIA_ITEM_SENTRY_ALARM -> {
                val binding = SentryAlarmCardBinding.inflate(inflater, parent, false)
                MediaViewHolder(binding)
            }

            else -> {
                throw IllegalArgumentException("invalid viewType ($viewType)")
            }
        }
    }

    /**
     * If the row's class does not match the holder, the early return leaves the holder showing
     * whatever it had before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mediaList[position]
        when (holder) {
            is DateTitleViewHolder -> {
                holder.bindDateTitle(data as? MediaManageData.DateTitleEntity ?: return)
            }

            is MediaItemBinder -> {
                holder.bind(data as? MediaManageData.MediaManageEntity ?: return)
            }
        }
    }

    class DiffCallback(
        private val oldList: List<MediaManageData>,
        private val newList: List<MediaManageData>
    ) :
        DiffUtil.Callback() {

        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size


        /**
         * Headers match by dateLong and media rows by path. A header never matches a media row, so
         * a change of kind at one key becomes a remove plus an insert.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val newItem = newList[newItemPosition]
            val oldItem = oldList[oldItemPosition]

            return newItem is MediaManageData.DateTitleEntity
                    && oldItem is MediaManageData.DateTitleEntity && newItem.dateLong == oldItem.dateLong
                    || newItem is MediaManageData.MediaManageEntity
                    && oldItem is MediaManageData.MediaManageEntity && newItem.media.path == oldItem.media.path
        }

        /**
         * Once identity matches, a header is always treated as unchanged, so header rows are never
         * rebound by a diff.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val newItem = (newList[newItemPosition] as? MediaManageData.MediaManageEntity)
                ?: return true
            val oldItem = (oldList[oldItemPosition] as? MediaManageData.MediaManageEntity)
                ?: return true
            // Only these four fields count as content. A change to any other media field, such as
            // title or fileSize, leaves the card as it was. Keep this list in step with
            // getChangePayload, so that every "changed" result yields at least one code.
            return newItem.media.lockFlag == oldItem.media.lockFlag
                    && newItem.checked == oldItem.checked
                    && newItem.isLastClickItem == oldItem.isLastClickItem
                    && newItem.illegalMediaEntity?.mediaStatus == oldItem.illegalMediaEntity?.mediaStatus
        }

        /**
         * Non-media rows get a Boolean rather than a List, which the payload bind treats as a
         * request for a full bind.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val newItem = (newList[newItemPosition] as? MediaManageData.MediaManageEntity)
                ?: return true
            val oldItem = (oldList[oldItemPosition] as? MediaManageData.MediaManageEntity)
                ?: return true
            // Example: checked going from false to true together with a changed mediaStatus gives
            // [5, 7]. The payload bind then calls bindActivated and afterwards a full bind.
            val payload = mutableListOf<Int>()
            if (newItem.checked != oldItem.checked) {
                payload.add(PAYLOAD_MEDIA_ITEM_CHECK_ACTIVATED)
            }
            if (newItem.isLastClickItem != oldItem.isLastClickItem) {
                payload.add(PAYLOAD_STROKE_COLOR)
            }
            if (newItem.media.lockFlag != oldItem.media.lockFlag) {
                payload.add(PAYLOAD_MEDIA_ITEM_IS_LOCKED)
            }
            if (newItem.illegalMediaEntity?.mediaStatus != oldItem.illegalMediaEntity?.mediaStatus) {
                payload.add(PAYLOAD_STATE_IS_ILLEGAL)
            }
            return payload
        }


    }

    interface OnMediaManageListener {

        fun onMediaClick(data: MediaManageData.MediaManageEntity)

        fun onMediaLongClick(data: MediaManageData.MediaManageEntity)

        fun onIllegalMediaClick(data: MediaManageData.MediaManageEntity)

    }

    /**
     * bind must set everything for a fresh or recycled holder. The other methods each refresh one
     * aspect during a partial rebind, and each implementation's bind calls them all.
     */
    interface MediaItemBinder {

        fun bind(data: MediaManageData.MediaManageEntity)

        fun bindChecked(data: MediaManageData.MediaManageEntity)

        fun bindActivated(data: MediaManageData.MediaManageEntity)

        fun bindLocked(data: MediaManageData.MediaManageEntity)

        fun bindTag(data: MediaManageData.MediaManageEntity)

        fun bindStrokeColor(data: MediaManageData.MediaManageEntity)

    }

    inner class DateTitleViewHolder(private val binding: ItemHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindDateTitle(data: MediaManageData.DateTitleEntity) {
            binding.headerTitle.text = data.getFormatDate()
        }

    }

    inner class ImageViewHolder(private val binding: CardImageBinding) :
        RecyclerView.ViewHolder(binding.root),
        MediaItemBinder {

        /**
         * Listeners are attached once per holder and read the tag at click time, so they stay
         * correct across recycling.
         */
        init {
            binding.root.setOnClickListener {
                handleClick(this@MediaManageAdapter, it)
            }
            binding.root.isLongClickable = true
            binding.root.setOnLongClickListener {
                handleLongClick(this@MediaManageAdapter, it)
            }
        }

        private fun handleClick(adapter: MediaManageAdapter, view: View) {
            // Before the first bind the tag is not an entity, and the click is ignored.
            val data = view.tag as? MediaManageData.MediaManageEntity ?: return
            adapter.listener.onMediaClick(data)
        }

        private fun handleLongClick(adapter: MediaManageAdapter, view: View): Boolean {
            // Returning false when no entity is tagged leaves the long press unconsumed.
            val data = view.tag as? MediaManageData.MediaManageEntity ?: return false
            adapter.listener.onMediaLongClick(data)
            return true
        }

        override fun bind(data: MediaManageData.MediaManageEntity) {
            bindTag(data)
            binding.icon.loadImage(data.media.path)
            binding.title.text =
                DateFormatter.format(data.media.startTime, DateFormat2.HH_MM_SS)

            bindChecked(data)
            bindActivated(data)
            bindStrokeColor(data)
        }

        /**
         * Outside selection mode the check layout is hidden and its activated state is left as it
         * was; it is only updated while visible.
         */
        override fun bindChecked(data: MediaManageData.MediaManageEntity) {
            binding.iconLayout.isVisible = selectionMode
            if (selectionMode) {
                binding.iconLayout.isActivated = data.checked
            }
        }

        override fun bindActivated(data: MediaManageData.MediaManageEntity) {
            binding.iconLayout.isActivated = data.checked
        }

        /**
         * Image cards have no lock indicator, so a lock payload changes nothing here.
         */
        override fun bindLocked(data: MediaManageData.MediaManageEntity) {
        }

        override fun bindTag(data: MediaManageData.MediaManageEntity) {
            binding.root.tag = data
        }

        /**
         * The last clicked card gets colorAccent and every other card gets colorPrimaryLight, so
         * when the last click moves, both cards receive a stroke payload.
         */
        override fun bindStrokeColor(data: MediaManageData.MediaManageEntity) {
            val color =
                if (data.isLastClickItem) R.color.colorAccent else R.color.colorPrimaryLight
            binding.root.strokeColor = ContextCompat.getColor(itemView.context, color)
        }
    }

    inner class VideoViewHolder(private val binding: SentryAlarmCardBinding2) :
        RecyclerView.ViewHolder(binding.root), MediaItemBinder {

        init {
            binding.root.setOnClickListener {
                handleClick(this@MediaManageAdapter, it)
            }
            binding.root.isLongClickable = true
            binding.root.setOnLongClickListener {
                handleLongClick(this@MediaManageAdapter, it)
            }
        }

        private fun handleClick(adapter: MediaManageAdapter, view: View) {
            val data = view.tag as? MediaManageData.MediaManageEntity ?: return
            adapter.listener.onMediaClick(data)
        }

        private fun handleLongClick(adapter: MediaManageAdapter, view: View): Boolean {
            val data = view.tag as? MediaManageData.MediaManageEntity ?: return false
            adapter.listener.onMediaLongClick(data)
            return true
        }

        override fun bind(data: MediaManageData.MediaManageEntity) {
            bindTag(data)
            // A non-blank title is used as the thumbnail source; otherwise the file path is used.
            if (data.media.title.isNotBlank()) {
                binding.imageEnd.loadImage(data.media.title)
            } else {
                binding.imageEnd.loadImage(data.media.path)
            }
            binding.overlayTag.text =
                DateFormatter.format(data.media.startTime, DateFormat2.HH_MM_SS)
            // The smaller dimension is shown. For example, 1920 by 1080 passes 1080 into the
            // media_resolution string.
            binding.tagView.setResolutionText(
                itemView.context?.getString(R.string.media_resolution, minOf(data.media.width, data.media.height)))
            binding.titleText.text =
                DateFormatter.formatDate(itemView.context, data.media.startTime)
            // Spaces are stripped from the formatted size, so a result such as "12.5 MB" is shown
            // as "12.5MB".
            binding.speedText.text = FileUtils.formatFileSize(data.media.fileSize).replace(" ", "")
            val tags = data.media.events
            binding.tagView.setFilterTags(tags)
            bindChecked(data)
            bindLocked(data)
            bindActivated(data)
            bindStrokeColor(data)
        }

        /**
         * The selection container is visible only in selection mode, while bindActivated below
         * sets the choose icon independently of the mode.
         */
        override fun bindChecked(data: MediaManageData.MediaManageEntity) {
            binding.container.isVisible = selectionMode
            if (selectionMode) {
                binding.container.isActivated = data.checked
            }
        }

        override fun bindLocked(data: MediaManageData.MediaManageEntity) {
            binding.imageStart.isVisible = data.media.isLocked()
        }

        override fun bindActivated(data: MediaManageData.MediaManageEntity) {
            binding.alarmComeChooseIcon.isActivated = data.checked
        }

        override fun bindTag(data: MediaManageData.MediaManageEntity) {
            binding.root.tag = data
        }

        override fun bindStrokeColor(data: MediaManageData.MediaManageEntity) {
            val color =
                if (data.isLastClickItem) R.color.colorAccent else R.color.colorPrimaryLight
            binding.root.strokeColor = ContextCompat.getColor(itemView.context, color)
        }
    }


    /**
     * This holder serves the sentry alarm type and also has a clickable level tag that reports
     * through onIllegalMediaClick.
     */
    inner class MediaViewHolder(private val binding: SentryAlarmCardBinding) :
        RecyclerView.ViewHolder(binding.root), MediaItemBinder {


        init {
            binding.root.setOnClickListener {
                handleClick(this@MediaManageAdapter, it)
            }
            binding.root.isLongClickable = true
            binding.root.setOnLongClickListener {
                handleLongClick(this@MediaManageAdapter, it)
            }

            // The level tag has its own listener, so tapping it does not also fire the root click.
            binding.tagLevel.setOnClickListener {
                handleIllegalClick(this@MediaViewHolder, this@MediaManageAdapter, it)
            }
        }


        private fun handleClick(adapter: MediaManageAdapter, view: View) {
            val data = view.tag as? MediaManageData.MediaManageEntity ?: return
            adapter.listener.onMediaClick(data)
        }

        private fun handleLongClick(adapter: MediaManageAdapter, view: View): Boolean {
            val data = view.tag as? MediaManageData.MediaManageEntity ?: return false
            adapter.listener.onMediaLongClick(data)
            return true
        }

        private fun handleIllegalClick(
            viewHolder: MediaViewHolder,
            adapter: MediaManageAdapter,
            view: View
        ) {
            // The entity is read from the holder's root rather than from the clicked view, because
            // bindTag only tags the root.
            val data = viewHolder.binding.root.tag as? MediaManageData.MediaManageEntity ?: return
            adapter.listener.onIllegalMediaClick(data)
        }

        override fun bind(data: MediaManageData.MediaManageEntity) {
            bindTag(data)
            if (data.media.title.isNotBlank()) {
                binding.icon.loadImage(data.media.title)
            } else {
                binding.icon.loadImage(data.media.path)
            }

            binding.timeValue.text =
                DateFormatter.format(data.media.startTime, DateFormat2.HH_MM_SS)
            binding.alarmTag.setResolutionText(itemView.context?.getString(
                R.string.media_resolution,
                minOf(data.media.width, data.media.height)
            ))
            // Unlike the video card, this card passes no event list to the tag view.
            binding.alarmTag.setFilterTags()
            binding.title.text =
                DateFormatter.formatDate(itemView.context, data.media.startTime)
            binding.locationValue.text = FileUtils.formatFileSize(data.media.fileSize).replace(" ", "")
            bindChecked(data)
            bindLocked(data)
            bindActivated(data)
            bindStrokeColor(data)
            // Illegal state is bound last, and it is also the branch reached when mediaStatus
            // changes, since that payload causes a full bind.
            bindIllegalState(data)
        }

        /**
         * With no illegalMediaEntity these views are hidden. The icon shows for states
         * 0, 1 and 3. The subtitle shows for state 1, or for state 0 within the interval. The
         * content layout shows for state 3, or for state 0 once the interval has passed and the
         * media is not damaged.
         */
        fun bindIllegalState(data: MediaManageData.MediaManageEntity) {
            data.illegalMediaEntity?.run {
                val state = mediaStatus
                // The elapsed time is measured only at bind, so visibility does not change as time
                // passes until the row is bound again. A push time in the future gives a negative
                // interval, which still counts as within the hour.
                val interval = System.currentTimeMillis() - cmdPushTime
                // 60 * 60 * 1000 ms is one hour. Example: state 0 pushed 30 minutes ago shows
                // icon2 and tagLevel2. State 0 pushed 2 hours ago, with media that fails isValid,
                // shows icon2 and iconLayout instead.
                val isLessHours = interval < 60 * 60 * 1000L
                binding.icon2.isVisible = state == 0 || state == 1 || state == 3
                binding.tagLevel2.isVisible = state == 0 && isLessHours || state == 1
                binding.iconLayout.isVisible =
                    state == 0 && !data.media.isValid() && !isLessHours || state == 3
            } ?: run {
                binding.icon2.isVisible = false
                binding.tagLevel2.isVisible = false
                binding.iconLayout.isVisible = false
            }
        }

        /**
         * The icon container follows selectionMode, and its activated state is only updated while
         * it is visible.
         */
        override fun bindChecked(data: MediaManageData.MediaManageEntity) {
            binding.iconContainer.isVisible = selectionMode
            if (selectionMode) {
                binding.iconContainer.isActivated = data.checked
            }
        }

        /**
         * The lock icon follows isLocked on every full bind and every lock payload.
         */
        override fun bindLocked(data: MediaManageData.MediaManageEntity) {
            binding.icon3.isVisible = data.media.isLocked()
        }

        override fun bindActivated(data: MediaManageData.MediaManageEntity) {
            binding.icon4.isActivated = data.checked
        }

        override fun bindTag(data: MediaManageData.MediaManageEntity) {
            binding.root.tag = data
        }

        /**
         * The stroke color uses the same colors as the other card types, based on isLastClickItem.
         */
        override fun bindStrokeColor(data: MediaManageData.MediaManageEntity) {
            val color =
                if (data.isLastClickItem) R.color.colorAccent else R.color.colorPrimaryLight
            binding.root.strokeColor = ContextCompat.getColor(itemView.context, color)
        }
    }

}
