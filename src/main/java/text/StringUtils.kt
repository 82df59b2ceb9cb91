/*
 * @JvmStatic wrappers over Kotlin's isNullOrEmpty and isNullOrBlank; null counts as both empty and
 * blank.
 */
package text

/** Null-safe string checks for Kotlin and Java callers. */
object StringUtils {

    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()

    @JvmStatic
    fun isBlank(s: CharSequence?): Boolean = s.isNullOrBlank()
}
