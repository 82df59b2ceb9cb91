/*
 * List processor for the picker that keeps only entries whose isDir is true, returned as a new
 * list in the original order.
 */
package com.pelreza.escort_auto.ui.main.filemanager

import app.itemfilter.ListProcessor
import item.ItemBean

/**
 * 过滤文件列表，仅保留 d() 为 true 的条目。
 */
class SelectedItemFilter : ListProcessor() {
    override fun processAll(listData: ArrayList<ItemBean>): ArrayList<ItemBean> {
        return listData.filterTo(arrayListOf()) { it.isDir }
    }
}
