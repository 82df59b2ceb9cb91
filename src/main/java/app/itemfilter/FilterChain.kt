/*
 * Holds one shared, lazily created, ordered list of item filters and tags each item with the first
 * filter that accepts the item's type. initFilters must run to fill the list and set the ready
 * flag, and reset empties the list and clears the flag. process returns the same item it was
 * given, leaving its filter unchanged when the list is empty or no filter matches.
 */
package app.itemfilter

import item.ItemBean
import filter.Filter1
import filter.Filter2
import filter.Filter3
import filter.Filter4
import filter.Filter5
import filter.Filter6
import filter.Filter7
import filter.Filter8
import filter.Filter9
import filter.ItemFilter
import filter.ZipUtil

class FilterChain : ItemProcessor() {

    companion object {
        val instance by lazy { FilterChain() }
    }

    private var ready = false

    private val filterList: ArrayList<ItemFilter> by lazy {
        ArrayList()
    }
    override fun process(itemBean: ItemBean): ItemBean {
        for (filter in getFilters()) {
            // Order decides: a filter added earlier in initFilters wins over later ones that
            // accept the same type.
            if (filter.matches(itemBean.type)) {
                itemBean.filter = filter
                break
            }
        }
        return itemBean
    }

    fun reset() {
        getFilters().clear()
        ready = false
    }

    fun getFilters(): ArrayList<ItemFilter> {
       return filterList
    }

    fun isReady(): Boolean {
        return ready
    }

    /**
     * 重新填充过滤器列表
     */
    fun initFilters() {
        val list = getFilters()
        list.clear()

        list.add(Filter1())
        list.add(Filter2())
        list.add(Filter3())
        list.add(Filter4())
        list.add(Filter5())
        list.add(Filter6())
        list.add(Filter7())
        list.add(Filter8())
        list.add(Filter9())
        list.add(ZipUtil())
        ready = true
    }
}
