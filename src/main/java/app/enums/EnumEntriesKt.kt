package app.enums

/**
 * Returns a new, unmodifiable [List]-like [EnumEntries] which contains all the entries of
 * the enum [E].
 */
@ExperimentalStdlibApi
@SinceKotlin("1.8")
fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = EnumEntriesList(entries)
