package app.itemfilter

import android.app.Activity
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemAdapter
import item.ItemBean
import java.io.File

/**
 * Stand-in for the vendored file picker's screen (the library isn't served by the registries here): lists a folder of
 * external storage through [SessionManager.config]'s filter; a click on a folder opens it (unless the click listener
 * returns false), a click on a file checks it; OK returns the checked paths, or the open folder when none is checked,
 * through [SessionManager.setNames] with RESULT_OK. Back goes up a folder, then cancels.
 */
class FilePickerActivity : Activity() {

    private val config get() = SessionManager.config
    private val root: File = Environment.getExternalStorageDirectory()
    private var current: File = root
    private lateinit var pathView: TextView
    private lateinit var itemAdapter: ItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        itemAdapter = ItemAdapter(config.showCheckBox, ::onItemClick) { adapter, view, position ->
            position != RecyclerView.NO_POSITION &&
                config.itemClickListener?.onItemLongClick(adapter, view, position) == true
        }
        pathView = TextView(this)
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@FilePickerActivity)
            adapter = itemAdapter
        }
        val ok = Button(this).apply {
            setText(android.R.string.ok)
            setOnClickListener { confirm() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(pathView)
            addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(ok)
        })
        show(root)
    }

    private fun show(dir: File) {
        current = dir
        pathView.text = dir.path
        val beans = (dir.listFiles() ?: emptyArray())
            .filter { !it.isHidden }
            .sortedWith(compareBy<File>({ !it.isDirectory }, { it.name.lowercase() }))
            .mapTo(ArrayList()) { FilterChain.instance.process(ItemBean(it.name, it.path, it.isDirectory)) }
        itemAdapter.setItems(config.listProcessor?.processAll(beans) ?: beans)
    }

    private fun onItemClick(adapter: ItemAdapter, view: View, position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        if (config.itemClickListener?.onItemClick(adapter, view, position) == false) return
        val item = adapter.items[position]
        if (item.isDir) {
            show(File(item.path))
            return
        }
        if (config.singleChoice) adapter.items.forEach { if (it !== item) it.isChecked = false }
        item.isChecked = !item.isChecked
        adapter.notifyDataSetChanged()
    }

    private fun confirm() {
        val picked = itemAdapter.items.filter { it.isChecked }.mapTo(mutableListOf()) { it.path }
        if (picked.isEmpty()) picked.add(current.path)
        SessionManager.setNames(picked)
        setResult(RESULT_OK)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val parent = current.parentFile
        if (current != root && parent != null) show(parent) else super.onBackPressed()
    }
}
