/*
 * Exception for adb operations that carries either a free-text message or a numeric code, which
 * maps to a fixed message. Codes 1001 to 1004 are known, and any other code gets an "invalid code"
 * message.
 */
package app.zentator

import kotlin.properties.Delegates

class AdbException : Exception {
    /**
     * Delegates.notNull makes reading code throw IllegalStateException when the exception was
     * built from a message.
     */
    var code: Int by Delegates.notNull()
    override val message: String

    constructor(message: String) : super(message) {
        this.message = message
    }

    constructor(code: Int) : this(
        when (code) {
            1001 -> "adb连接失败"
            1002 -> "adb连接超时"
            1003 -> "adb命令流意外关闭"
            1004 -> "使用adb前需adb连接成功"
            else -> "invalid code: $code"
        }
    ) {
        this.code = code
    }

    companion object
}
