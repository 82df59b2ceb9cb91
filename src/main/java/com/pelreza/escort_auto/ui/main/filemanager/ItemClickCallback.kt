/*
 * Click callback for the file picker: a plain item click returns true, while long clicks and child
 * clicks return false, with no other work done.
 */
package com.pelreza.escort_auto.ui.main.filemanager

import android.view.View
import adapter.ItemAdapter
import app.itemfilter.ItemClickListener

/**
 * 文件选择页的条目点击回调。
 */
class ItemClickCallback : ItemClickListener {
    override fun onItemClick(itemAdapter: ItemAdapter, itemView: View, position: Int): Boolean = true

    override fun onItemLongClick(itemAdapter: ItemAdapter, itemView: View, position: Int): Boolean = false

    override fun onItemChildClick(itemAdapter: ItemAdapter, itemView: View, position: Int): Boolean = false
}
