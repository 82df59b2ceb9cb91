package app.itemfilter

import android.content.Intent

/**
 * Stand-in for the vendored file picker's session config (the library isn't served by the registries here): set up
 * through [SessionManager.start], then [forResult] opens [FilePickerActivity], which returns the picked paths through
 * [SessionManager.setNames].
 */
class LogEntry(private val manager: SessionManager) {
    var singleChoice = false
        private set
    var listProcessor: ListProcessor? = null
        private set
    var itemClickListener: ItemClickListener? = null
        private set
    var showCheckBox = true
        private set

    fun singleChoice(): LogEntry = apply { singleChoice = true }

    fun filter(processor: ListProcessor): LogEntry = apply { listProcessor = processor }

    fun itemClickListener(listener: ItemClickListener): LogEntry = apply { itemClickListener = listener }

    fun showCheckBox(show: Boolean): LogEntry = apply { showCheckBox = show }

    @Suppress("DEPRECATION")
    fun forResult(requestCode: Int) {
        val fragment = manager.getFragment()?.get()
        val activity = manager.getActivity()?.get() ?: fragment?.activity ?: return
        val intent = Intent(activity, FilePickerActivity::class.java)
        if (fragment != null) fragment.startActivityForResult(intent, requestCode)
        else activity.startActivityForResult(intent, requestCode)
    }

    fun reset() {
        singleChoice = false
        listProcessor = null
        itemClickListener = null
        showCheckBox = true
    }
}
