package sequence.buffered

/**
 * A Sequence that buffers the items of a lazily built sequence, so it can be iterated more than once
 *
 */
class BufferedSequence<T>(buildSequence: () -> Sequence<T>) : Sequence<T> {

    private val builder = buildSequence
    private val buffer: MutableList<T> = mutableListOf()

    private val lazyIterator: Lazy<Iterator<T>> = lazy {
        builder().iterator()
    }


    val iterator: Iterator<T> by lazyIterator


    override fun iterator(): Iterator<T> {
        return BufferedIterator()
    }

    inner class BufferedIterator : Iterator<T> {

        private var index = 0
        override fun hasNext(): Boolean {
            return index < buffer.size || iterator.hasNext()
        }


        override fun next(): T {
            // Only the iterator that has reached the end of the shared buffer pulls from the
            // source. The others replay stored items, so the source is built and walked only once
            // across all iterators.
            if (buffer.size == index) {
                buffer.add(iterator.next())
            }
            return buffer[index++]
        }
    }
}
