/*
 * IOException subclass that carries a numeric error code alongside its message.
 */
package app.exception2

import java.io.IOException

/**
 * 携带错误码和错误信息的IOException
 */
open class CodedIoException(
    val errorCode: Int,
    val msg: String,
) : IOException(msg) {
    companion object
}
