package com.pelreza.escort_auto.ui.main.filemanager

import android.view.View
import jr.b_2
import app.itemfilter.g_2

/**
 * 文件选择页的条目点击回调。
 */
class ItemClickCallback : g_2 {
    /**
     * Each callback returns a fixed result, whatever the adapter, view or position.
     */
    override fun a(itemAdapter: b_2, itemView: View, position: Int): Boolean = true

    override fun b(itemAdapter: b_2, itemView: View, position: Int): Boolean = false

    override fun c(itemAdapter: b_2, itemView: View, position: Int): Boolean = false
}
