/*
 * A GridLayoutManager that defaults to one vertical span and swallows any Exception thrown during
 * a layout pass.
 */
package com.pelreza.escort_auto.widget

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CommonGridLayoutManager(
    ctx: Context,
    spanCount: Int = 1,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
) : GridLayoutManager(ctx, spanCount, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // A throwing pass is dropped without logging or rethrowing, so layout errors leave no
        // trace in the logs.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            // ignore
        }
    }
}
