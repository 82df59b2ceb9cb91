/*
 * Collects Boolean flags and serialises them into a comma-separated string of --key-value items,
 * the form ArgsParser splits back into a map.
 */
package process.bridge

class ArgsBuilder {

    val args = mutableMapOf<String, Any>()

    fun put(key: String, value: Boolean): ArgsBuilder {
        args[key] = value
        return this
    }

    fun toArgString(): String {
        val sb = StringBuilder()
        args.keys.forEach {
            // Keys starting with bundle: are left out and quotes in values are backslash-escaped,
            // e.g. {a=true, b=false} gives --a-true,--b-false.
            if (!it.startsWith("bundle:")) {
                sb.append("--$it-${args[it].toString().replace("\"", "\\\"")}").append(',')
            }
        }
        if (sb.endsWith(',')) {
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }
}
