package sequence.buffered

import javax.lang.model.SourceVersion

fun String.isValidIdentifier(): Boolean {
    return SourceVersion.isName(this)
}

/**
 * If the receiver is a valid identifier return it, otherwise return "p<argIndex>"
 * @param argIndex index of parameter
 * @return valid identifier
 */
fun String?.identifierOrDefault(argIndex: Int): String {
    // Null and anything that is not a Java name, keywords included, fall back to the same default,
    // e.g. "p2" for argIndex 2.
    return when {
        this == null -> "p$argIndex"
        SourceVersion.isName(this) -> {
            this
        }
        else -> "p$argIndex"
    }
}
