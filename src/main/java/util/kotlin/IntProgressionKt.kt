/*
 * Finds the last element a stepped integer progression actually reaches, using modulo that never
 * returns a negative value.
 */
package util.kotlin

internal fun differenceModulo(a: Int, b: Int, c: Int): Int {
    return mod(mod(a, c) - mod(b, c), c)
}

/**
 * Example: start 1, end 10, step 4 gives differenceModulo(10, 1, 4) = 1, so the last element is 9.
 */
internal fun progressionLastElement(start: Int, end: Int, step: Int): Int {
    return when {
        step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
        step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}

internal fun mod(x: Int, y: Int): Int = (x % y).let { if (it < 0) it + y else it }
