/*
 * Declares menu show/dismiss and five selection callbacks.
 */
package app.solletec

interface ExportActions {
    fun showMenu()
    fun dismissMenu()

    fun onPrimarySelected()
    fun onSecondarySelected()
    fun onTertiarySelected()
    fun onQuaternarySelected()
    fun onQuinarySelected()
}
