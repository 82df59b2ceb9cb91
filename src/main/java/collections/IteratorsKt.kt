/*
 * Lets an IndexedCollection be looped with for, reading positions from zero until size, which is
 * rechecked at each step.
 */
package collections

public operator fun <T> IndexedCollection<T>.iterator(): Iterator<T> {
    return object : Iterator<T> {
        private var index = 0

        override fun hasNext(): Boolean {
            return this@iterator.size > index
        }

        override fun next(): T {
            return this@iterator[index++]
        }
    }
}
