/*
 * Base contract for a step that takes one item and returns an item as its result.
 */
package app.itemfilter

import item.ItemBean

abstract class ItemProcessor {
    abstract fun process(itemBean: ItemBean): ItemBean
}
