/*
 * Adds even spacing between the cells of a GridLayoutManager grid. In a vertical grid, the column
 * gap is split between the left and right insets, and every row gets edgeSpacing below it except
 * the row whose index equals itemCount / spanCount. A horizontal grid applies the same split to
 * top and bottom and uses spacing on the right side. Offsets are applied only when each item spans
 * one cell. Both values start at 0 until setSpacing is called.
 */
package app.backlight

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration : RecyclerView.ItemDecoration() {
    private var spacing = 0 // 子 view之间的间距
    private var edgeSpacing = 0 // 纵向布局中行与行之间的间距

    private fun setOffsets(
        layoutManager: GridLayoutManager,
        outRect: Rect,
        position: Int,
        itemCount: Int,
    ) {
        if (layoutManager.orientation == GridLayoutManager.VERTICAL) {
            val spanCount = layoutManager.spanCount
            val rowCount: Int = itemCount / spanCount
            val row = position / spanCount
            val column = position % spanCount
            // Each item gets this much inset in total, so every gap adds up to spacing, for
            // example spacing 10 with 3 spans gives about 6.67 per item: columns get left 0, 3.33,
            // 6.67 and right 6.67, 3.33, 0.
            val space = (spacing * (spanCount - 1)).toFloat() / spanCount
            // rowCount is a floor division, for example 7 items in 3 spans gives 2, so only row
            // index 2 loses its bottom edgeSpacing.
            val bottom = if (row == rowCount) 0 else edgeSpacing
            val left = column * space / (spanCount - 1)
            val right = space - left

            outRect[left.toInt(), 0, right.toInt()] = bottom
        } else {
            val spanCount = layoutManager.spanCount
            val rowCount: Int = itemCount / spanCount
            val column = position / spanCount
            val mod = position % spanCount
            val top = (spacing * (spanCount - 1)).toFloat() / (spanCount)

            val right = if (column == rowCount) 0 else spacing
            // This mirrors the vertical case, with the item's position within its span column
            // deciding how the inset is split between top and bottom.
            val bottom = top * mod / (spanCount - 1)

            outRect[0, bottom.toInt(), right] = (top - bottom).toInt()
        }
    }

    fun setSpacing(spacingSet: Int, edgeSpacingSet: Int) {
        spacing = spacingSet
        edgeSpacing = edgeSpacingSet
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager
        val position = parent.getChildAdapterPosition(view)
        // With no adapter attached, the offsets are left as the superclass set them.
        val itemCount = parent.adapter?.itemCount ?: return
        // The position-based row and column math assumes one span per item, so custom span size
        // lookups are skipped.
        if (layoutManager is GridLayoutManager && layoutManager.spanSizeLookup is GridLayoutManager.DefaultSpanSizeLookup) {
            setOffsets(layoutManager, outRect, position, itemCount)
        }
    }

    companion object {
    }
}
