/*
 * Spreads columnSpace across each row of a spanCount-wide grid and adds rowSpace above every row
 * after the first.
 */
package ui.chart

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class GridSpacingItemDecoration(private val spanCount:Int, private val rowSpace:Int, private val columnSpace:Int):
    RecyclerView.ItemDecoration(){

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition =  parent.getChildAdapterPosition(view)
        // With spanCount 3 and columnSpace 30, columns 0, 1 and 2 get left/right offsets of 0/20,
        // 10/10 and 20/0, so every item gives up 20 and each gap between neighbours is 30.
        val column = itemPosition % spanCount
        outRect.left = column * columnSpace / spanCount //当前item的左偏移量
        outRect.right = columnSpace-(column+1) * columnSpace / spanCount //当前item的右偏移量
        if (itemPosition >= spanCount) { //如果不是第一行则设置行间偏移量
            outRect.top = rowSpace
        }
    }


}
