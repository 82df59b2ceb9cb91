/*
 * Stores only the enum class, taken from the array's component type. On deserialization,
 * `readResolve` rebuilds the list from that class's constants.
 */
package app.enums

import java.io.Serializable

@OptIn(ExperimentalStdlibApi::class)
@SinceKotlin("1.8")
internal class EnumEntriesSerialized<E : Enum<E>>(
        entries: Array<E>
) : Serializable {
    @Suppress("UNCHECKED_CAST")
    private val enumClass: Class<E> = entries.javaClass.componentType as Class<E>

    private fun readResolve(): Any = enumEntries(enumClass.enumConstants)

    companion object {
        private const val serialVersionUID: Long = 0L
    }
}
