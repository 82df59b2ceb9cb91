/*
 * Exception for adb failures that carries a numeric code and derives its message from it.
 */
package com.pelreza.lib_adb.lib

import kotlin.properties.Delegates

class AdbException private constructor(override val message: String) : Exception(message) {

    constructor(code: Int) : this(
        when (code) {
            // Each of the four TYPE_ codes maps to a fixed message, and any other code gets an
            // invalid-code text.
            TYPE_CONNECTION_FAIL -> "adb连接失败"
            TYPE_CONNECTION_TIMEOUT -> "adb连接超时"
            TYPE_STREAM_CLOSED -> "adb命令流意外关闭"
            TYPE_CONNECT_BEFORE_USE -> "使用adb前需adb连接成功"
            else -> "invalid code: $code"
        }
    ) {
        this.code = code
    }

    companion object {
        const val TYPE_CONNECTION_FAIL = 1001
        const val TYPE_CONNECTION_TIMEOUT = 1002
        const val TYPE_STREAM_CLOSED = 1003
        const val TYPE_CONNECT_BEFORE_USE = 1004
    }

    /**
     * Delegates.notNull throws if read before being set; the code constructor, the only public
     * one, always sets it.
     */
    var code: Int by Delegates.notNull()

}
