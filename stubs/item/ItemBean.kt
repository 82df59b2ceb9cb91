package item

import filter.ItemFilter

/**
 * Stand-in for the vendored file picker's list item (the library isn't served by the registries here): one file or
 * folder of the listed directory. [type] is the lower-case extension the filters match against.
 */
class ItemBean(val name: String, val path: String, val isDir: Boolean) {
    var isChecked = false
    var filter: ItemFilter? = null
    val type: String get() = if (isDir) "" else name.substringAfterLast('.', "").lowercase()
}
