/*
 * Holds a line callback and tag filters for log collection. stopCollect stops any attached
 * collector on the default dispatcher and clears the field, so a repeated call stops nothing.
 */
package adb.function

import adb.collector.LogCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Logcat(val logCallback: (line: String) -> Unit, vararg tags: String) : AdbCommand() {
    val tags = tags

    internal var collector: LogCollector? = null

    suspend fun stopCollect() {
        return withContext(Dispatchers.Default) {
            val collector = collector
            collector?.stop()
            this@Logcat.collector = null
        }
    }

    override fun toString(): String {
        return "Logcat(tags: ${tags.joinToString()})"
    }
}
