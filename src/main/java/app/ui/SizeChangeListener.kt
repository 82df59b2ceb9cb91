/*
 * Single-method callback that receives an int size.
 */
package app.ui

/**
 * Told each new size.
 */
interface SizeChangeListener {
    fun onSizeChanged(size: Int)
}
