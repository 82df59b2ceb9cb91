package app.itemfilter

import android.view.View
import adapter.ItemAdapter

/**
 * Each callback also receives the ItemAdapter, so one listener can tell which adapter raised the
 * event.
 */
interface ItemClickListener {

    /**
     * Called when an item has been clicked
     * @param v The clicked view
     * @param position The position of the item
     */
    fun onItemClick(itemAdapter:ItemAdapter, v: View, position: Int): Boolean

    /**
     * Called when an item has been long clicked
     * @param v The long clicked view
     * @param position The position of the item
     */
    fun onItemLongClick(itemAdapter:ItemAdapter, v: View, position: Int): Boolean

    /**
     * Called when a child view of an item has been clicked
     * @param v The clicked view
     * @param position The position of the item
     */
    fun onItemChildClick(itemAdapter:ItemAdapter,v: View, position: Int): Boolean
}
