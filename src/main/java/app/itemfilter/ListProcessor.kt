/*
 * Base contract for a step that takes a whole item list and returns a list.
 */
package app.itemfilter

import item.ItemBean

abstract class ListProcessor {
    abstract fun processAll(listData: ArrayList<ItemBean>): ArrayList<ItemBean>
}
