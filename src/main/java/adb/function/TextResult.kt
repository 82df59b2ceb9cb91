/*
 * Holds optional text, and displayText reads null as an empty string.
 */
package adb.function

class TextResult : AdbCommand() {

    var text: String? = null

    val displayText: String
        get() = text ?: ""

    companion object
}
