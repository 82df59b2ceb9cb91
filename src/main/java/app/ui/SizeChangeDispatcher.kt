/*
 * Forwards each size change to one stored callback; changes before it is set are dropped, and
 * setting again replaces it.
 */
package app.ui

class SizeChangeDispatcher : SizeChangeListener {
    private var onCheckSizeChanged: ((Int) -> Unit)? = null

    override fun onSizeChanged(size: Int) {
        onCheckSizeChanged?.invoke(size)
    }

    fun setOnCheckSizeChanged(onCheckSizeChanged: (Int) -> Unit) {
        this.onCheckSizeChanged = onCheckSizeChanged
    }
}
