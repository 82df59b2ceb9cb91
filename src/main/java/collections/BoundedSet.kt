/*
 * Keeps insertion order in a LinkedHashSet and evicts the oldest element before an add would
 * exceed capacity.
 */
package collections

/**
 * A set in insertion order that holds at most [capacity] elements: adding a new element to a full set drops the
 * oldest one. Without a capacity it is unbounded.
 */
class BoundedSet<E> @JvmOverloads constructor(private val capacity: Int = Int.MAX_VALUE) : java.util.AbstractSet<E>() {

    private val items = LinkedHashSet<E>()

    override val size: Int get() = items.size

    override fun iterator(): MutableIterator<E> = items.iterator()

    override fun add(element: E): Boolean {
        if (element in items) return false
        // Example: capacity 2 holding a, b; adding c removes a and leaves b, c, while adding b
        // again returns false at the check above and keeps its place.
        if (items.size >= capacity) items.remove(items.first())
        return items.add(element)
    }
}
