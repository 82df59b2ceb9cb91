package com.pelreza.escort_auto.ui.main.filemanager

import app.itemfilter.b_2

/**
 * 过滤文件列表，仅保留 d() 为 true 的条目。
 */
class SelectedItemFilter : b_2() {
    /**
     * Builds a new list and leaves the input untouched; an empty input gives an empty result.
     */
    override fun a(listData: ArrayList<kr.b_2>): ArrayList<kr.b_2> {
        return listData.filterTo(arrayListOf()) { it.d() }
    }
}
