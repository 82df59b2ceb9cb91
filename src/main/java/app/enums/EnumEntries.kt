package app.enums

/**
 * A generic list which allows getting all the entries of an enum class.
 */
interface EnumEntries<E : Enum<E>> : List<E>
