/*
 * Defines an exception that carries one of four ADB error codes and builds its message from that
 * code. The public constructor takes only the code, looks up a fixed message, and passes it
 * through the private constructor to Exception.
 */
package com.pelreza.escort_auto.util.adb.lib

import kotlin.properties.Delegates

class AdbException private constructor(override val message: String) : Exception(message) {

    /**
     * notNull throws if read before it is set, and the public constructor sets it right after
     * delegating.
     */
    var code: Int by Delegates.notNull()

    constructor(code: Int) : this(messageFor(code)) {
        this.code = code
    }

    companion object {

        const val TYPE_CONNECTION_FAIL = 1001

        const val TYPE_CONNECTION_TIMEOUT = 1002

        const val TYPE_STREAM_CLOSED = 1003

        const val TYPE_CONNECT_BEFORE_USE = 1004

        /**
         * For example, 1002 gives the TYPE_CONNECTION_TIMEOUT message and 42 gives "invalid code:
         * 42".
         */
        private fun messageFor(code: Int): String {
            return when (code) {
                TYPE_CONNECTION_FAIL -> "adb连接失败"
                TYPE_CONNECTION_TIMEOUT -> "adb连接超时"
                TYPE_STREAM_CLOSED -> "adb命令流意外关闭"
                TYPE_CONNECT_BEFORE_USE -> "使用adb前需adb连接成功"
                else -> "invalid code: $code"
            }
        }
    }
}
