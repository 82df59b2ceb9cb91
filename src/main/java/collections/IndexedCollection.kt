/*
 * Declares bracket-style read access through the get operator, alongside a size.
 */
package collections

/**
 * A collection read by index, from 0 until size.
 */
interface IndexedCollection<T> {
    val size: Int

    operator fun get(index: Int): T
}
