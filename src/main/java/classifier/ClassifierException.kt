/*
 * Unchecked error with a message, an optional cause and an integer type, default 0.
 */
package classifier

class ClassifierException(
    val type: Int = 0,
    val msg: String,
    cause: Throwable? = null,
) : RuntimeException(msg, cause) {
    companion object Code
}
