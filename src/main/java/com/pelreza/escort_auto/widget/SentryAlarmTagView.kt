/*
 * Draws a compact badge strip: up to three coloured segments for person, vehicle and non-motor
 * tags, each with a small icon, followed by a wider segment that shows a resolution label. Callers
 * pass an EventList or raw tag values. FilterTag.sortTags turns these into a fixed three-slot list
 * held under a lock, and onDraw copies that list and lays the segments out in equal-width columns.
 * Icons are decoded when the view is attached and recycled when it is detached, so they exist only
 * while the view is attached. Setters compare against the current state and call postInvalidate
 * only when something changes.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.pelreza.escort_auto.R
import kotlin.math.roundToInt
import app.media.model.EventList

class SentryAlarmTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 分辨率文案画笔
     */
    private val mResolutionTextPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
            // This is the starting size only; setResolutionTextSize can replace it at runtime.
            textSize = resources.getDimension(R.dimen.event_detail_resolution_text_size)
        }
    }

    /**
     * 分辨率背景画笔
     */
    private val mResolutionPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF7D71E3.toInt()
            style = Paint.Style.FILL
        }
    }
    private val mCarPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFFFC471.toInt()
            style = Paint.Style.FILL
        }
    }
    private val mManPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF6C9CFF.toInt()
            style = Paint.Style.FILL
        }
    }
    private val mBikePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF6DCAF6.toInt()
            style = Paint.Style.FILL
        }
    }
    /**
     * Used as the top-right corner radius of every segment; the bottom-left corner uses
     * mBackgroundCornerLBRadius, and the other two corners are square.
     */
    private val mBackgroundCornerRadius by lazy { resources.getDimension(R.dimen.common_di4) }
    private val mBackgroundCornerLBRadius by lazy { resources.getDimension(R.dimen.common_di13) }
    /**
     * Side length in pixels of the square icons, rounded to an integer because createScaledBitmap
     * takes int sizes.
     */
    private val dp13 by lazy { resources.getDimension(R.dimen.common_dp13).roundToInt() }

    /**
     * 行人区域
     */
    private val mManRectF by lazy { RectF() }

    /**
     * 车辆区域
     */
    private val mCarRectF by lazy { RectF() }

    /**
     * 非机动车区域
     */
    private val mBikeRectF by lazy { RectF() }

    /**
     * 分辨率区域
     */
    private val mResolutionRectF by lazy { RectF() }

    private val mManPath by lazy { Path() }
    private val mCarPath by lazy { Path() }
    private val mBikePath by lazy { Path() }
    private val mResolutionPath by lazy { Path() }

    /**
     * 人像小图标
     */
    private var manBitmap: Bitmap? = null

    /**
     * 车辆小图标
     */
    private var carBitmap: Bitmap? = null

    /**
     * 非机动车小图标
     */
    private var bikeBitmap: Bitmap? = null

    /**
     * Holds one slot per tag type, in the order person, vehicle, non-motor, with null where a type
     * is absent. It is read and written only while synchronized on itself.
     */
    private val tags = mutableListOf<Int?>()

    /**
     * Shown until setResolutionText supplies a non-null value.
     */
    private var resolutionText: String = "0P"

    /**
     * Maps event codes to tags: 2 to vehicle, 1 to person and 3 to non-motor. A null list is
     * forwarded as an empty tag set.
     */
    fun setFilterTags(events: EventList?) {
        val list = mutableListOf<Int>()
        if (events == null) {
            // 初始化显示
            setFilterTags(*list.toIntArray())
            return
        }
        if (events.containsEvent(2)) {
            list.add(FilterTag.TAG_CAR)
        }
        if (events.containsEvent(1)) {
            list.add(FilterTag.TAG_MAN)
        }
        if (events.containsEvent(3)) {
            list.add(FilterTag.TAG_NON_MOTOR)
        }
        setFilterTags(*list.toIntArray())
    }

    /**
     * Null and unchanged values are ignored, so the previous label stays and no redraw is
     * scheduled.
     */
    fun setResolutionText(resolutionText: String?) {
        if (this.resolutionText == resolutionText) return
        if (resolutionText == null) return
        this.resolutionText = resolutionText
        postInvalidate()
    }

    fun setResolutionTextSize(size: Float) {
        if (mResolutionTextPaint.textSize == size) return
        mResolutionTextPaint.textSize = size
        postInvalidate()
    }

    /**
     * Values other than the three FilterTag constants are dropped. Duplicates collapse because
     * sortTags keeps at most one entry per type.
     */
    fun setFilterTags(@FilterTag vararg filterTags: Int) {
        val sorted = FilterTag.sortTags(filterTags.filter { tag ->
            tag == FilterTag.TAG_MAN || tag == FilterTag.TAG_CAR || tag == FilterTag.TAG_NON_MOTOR
        })
        synchronized(this.tags) {
            // Returning inside the lock skips postInvalidate, so an unchanged tag list causes no
            // redraw.
            if (this.tags == sorted || sorted.isEmpty()) return
            this.tags.clear()
            this.tags.addAll(sorted)
        }

        postInvalidate()
    }

    /**
     * Each field is nulled after recycling, so onDraw skips icons that have not been recreated and
     * a second call does nothing.
     */
    fun recycleBitmaps() {
        if (carBitmap?.isRecycled == false) {
            carBitmap?.recycle()
            carBitmap = null
        }

        if (manBitmap?.isRecycled == false) {
            manBitmap?.recycle()
            manBitmap = null
        }

        if (bikeBitmap?.isRecycled == false) {
            bikeBitmap?.recycle()
            bikeBitmap = null
        }
    }

    /**
     * The icons are rebuilt on every attach as dimension-by-dimension squares, which balances the
     * recycling in onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        carBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.ic_panorama_filter_type_car)
                .let { Bitmap.createScaledBitmap(it, dp13, dp13, true) }
        manBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.ic_panorama_filter_type_man)
                .let { Bitmap.createScaledBitmap(it, dp13, dp13, true) }
        bikeBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.ic_panorama_filter_type_bike)
                .let { Bitmap.createScaledBitmap(it, dp13, dp13, true) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        recycleBitmaps()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (canvas == null) return
        val w = width.toFloat()
        val h = height.toFloat()
        // A copy is taken under the lock so that a concurrent setFilterTags cannot change the list
        // while it is being drawn.
        val tags = synchronized(this.tags) { this.tags.toList() }
        val dimension = tags.size
        // The width is split into the tag slots plus two more columns, which the resolution
        // segment fills. With three slots and a width of 500, itemWidth is 100: tags can start at
        // 0, 100 and 200, and the resolution segment spans 300 to 500.
        val itemWidth = width.toFloat() / (dimension + 1 + 1)
        // The corners follow addRoundRect order: top-left, top-right, bottom-right, bottom-left,
        // each as an x and y pair.
        val radii = floatArrayOf(
            0f, 0f,
            mBackgroundCornerRadius, mBackgroundCornerRadius,
            0f, 0f,
            mBackgroundCornerLBRadius, mBackgroundCornerLBRadius
        )
        val rectDrawers = mutableListOf<(RectF, Path, Paint) -> Unit>()
        val iconDrawers = mutableListOf<(Bitmap) -> Unit>()
        tags.forEachIndexed { index, _ ->
            rectDrawers.add { rectF, path, paint ->
                rectF.set(index * itemWidth, 0f, w, h)
                path.reset()
                path.addRoundRect(rectF, radii, Path.Direction.CW)
                canvas.drawPath(path, paint)
            }
            iconDrawers.add { bitmap ->
                val startX = (index * itemWidth)
                val endX = (index * itemWidth) + itemWidth
                val width = (endX - startX) / 2
                // The same bitmap.width / 3 integer offset applies to all three icons. With
                // itemWidth 100 and a 39-pixel icon, x is 50 - 13 = 37, so the icon's left edge
                // sits at startX + 37.
                val x = width - when (bitmap) {
                    manBitmap -> bitmap.width / 3
                    carBitmap, bikeBitmap -> bitmap.width / 3
                    else -> bitmap.width / 2
                }
                // The icon is centred vertically in the view's height.
                canvas.drawBitmap(bitmap, startX + x, ((h / 2) - (bitmap.height / 2)), null)
            }
        }
        val nonNullTags = tags.filterNotNull()
        // 填充背景
        nonNullTags.forEachIndexed { index, s ->
            val targetRectF: RectF = when (s) {
                FilterTag.TAG_MAN -> mManRectF
                FilterTag.TAG_CAR -> mCarRectF
                FilterTag.TAG_NON_MOTOR -> mBikeRectF
                else -> return@forEachIndexed
            }
            val targetPath: Path = when (s) {
                FilterTag.TAG_MAN -> mManPath
                FilterTag.TAG_CAR -> mCarPath
                FilterTag.TAG_NON_MOTOR -> mBikePath
                else -> return@forEachIndexed
            }
            val targetPaint: Paint = when (s) {
                FilterTag.TAG_MAN -> mManPaint
                FilterTag.TAG_CAR -> mCarPaint
                FilterTag.TAG_NON_MOTOR -> mBikePaint
                else -> return@forEachIndexed
            }
            // 标签靠右对齐
            val relativeIndex = when (nonNullTags.size) {
                1 -> 2
                2 -> 1
                3 -> 0
                else -> return
            }
            // relativeIndex shifts the present tags into the last slots so they sit right-aligned
            // next to the resolution segment. With two tags, indices 0 and 1 use slots 1 and 2,
            // and slot 0 stays empty.
            rectDrawers.getOrNull(index + relativeIndex)?.invoke(targetRectF, targetPath, targetPaint)
        }

        // Icons are placed with the same right-aligned slot mapping as the backgrounds, and they
        // are drawn after all backgrounds so that no later segment covers them.
        nonNullTags.forEachIndexed { index, s ->
            val targetBitmap = when (s) {
                FilterTag.TAG_MAN -> manBitmap
                FilterTag.TAG_CAR -> carBitmap
                FilterTag.TAG_NON_MOTOR -> bikeBitmap
                else -> return@forEachIndexed
            }
            val relativeIndex = when (nonNullTags.size) {
                1 -> 2
                2 -> 1
                3 -> 0
                else -> return
            }
            val drawer = iconDrawers.getOrNull(index + relativeIndex)
            // A recycled or not-yet-created icon is null here and is simply not drawn.
            if (targetBitmap != null && drawer != null) {
                drawer(targetBitmap)
            }
        }

        mResolutionRectF.let { rectF ->
            val path = mResolutionPath
            // Drawn last, so it covers the right-hand ends of all tag segments. When no tags were
            // ever set, dimension is 0 and this segment fills the whole width.
            rectF.set(dimension * itemWidth, 0f, w, h)
            path.reset()
            path.addRoundRect(rectF, radii, Path.Direction.CW)
            canvas.drawPath(path, mResolutionPaint)
        }
        val text = resolutionText
        val textFontMetrics = mResolutionTextPaint.fontMetrics
        // The baseline vertically centres the font box. With top -30 and bottom 8, the baseline
        // lands at centerY + 19 - 8 = centerY + 11.
        canvas.drawText(
            text,
            mResolutionRectF.centerX() - (mResolutionTextPaint.measureText(text) / 2),
            mResolutionRectF.centerY() + (textFontMetrics.bottom - textFontMetrics.top) / 2 - textFontMetrics.bottom,
            mResolutionTextPaint,
        )
    }

    @Retention(AnnotationRetention.SOURCE)
    @Target(
        AnnotationTarget.FUNCTION,
        AnnotationTarget.FIELD,
        AnnotationTarget.VALUE_PARAMETER,
    )
    /**
     * A source-only marker for int values that must be one of the tag constants; it has no runtime
     * effect.
     */
    annotation class FilterTag {
        companion object {
            const val TAG_MAN = 0
            const val TAG_CAR = 1
            const val TAG_NON_MOTOR = 2

            /**
             * Always returns exactly three entries, one per type in the fixed order person,
             * vehicle, non-motor, with null for each missing type. For example, [2, 0] becomes [0,
             * null, 2].
             */
            fun sortTags(tags: List<Int>): List<Int?> = mutableListOf<Int?>().apply {
                add(tags.find { it == TAG_MAN })
                add(tags.find { it == TAG_CAR })
                add(tags.find { it == TAG_NON_MOTOR })
            }
        }

    }
}
