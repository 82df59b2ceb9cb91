/*
 * Exposes an enum's constants array as a read-only list. `contains` and `indexOf` look up the slot
 * at the entry's ordinal and check identity, so they take constant time. Serialization stores an
 * `EnumEntriesSerialized` in place of the array.
 */
package app.enums

import java.io.Serializable

@OptIn(ExperimentalStdlibApi::class)
@SinceKotlin("1.8")
internal class EnumEntriesList<T : Enum<T>>(
        private val entries: Array<T>
) : AbstractList<T>(), EnumEntries<T>, Serializable {
    override val size: Int
        get() = entries.size

    /**
     * For example, an entry with ordinal 3 in a two-element array gets null from `getOrNull` and
     * yields false.
     */
    override fun contains(element: T): Boolean =
            entries.getOrNull(element.ordinal) === element

    override fun get(index: Int): T {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    override fun indexOf(element: T): Int =
            element.ordinal.let {
                if (entries.getOrNull(it) === element)
                    it
                else
                    -1
            }

    // Each entry occurs only once, so the last index is the first one.
    override fun lastIndexOf(element: T): Int =
            indexOf(element)

    /**
     * Only the enum class is serialized, not the array.
     */
    private fun writeReplace(): Any = EnumEntriesSerialized(entries)
}
