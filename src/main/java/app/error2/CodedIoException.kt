/*
 * An IOException subclass carrying an integer error code alongside its message.
 */
package app.error2

import java.io.IOException

/**
 * 带错误码的异常
 * @see ErrorResponseException
 */
open class CodedIoException(
    val errorCode: Int,
    override val message: String
) : IOException(message) {
    companion object ErrorCompanion
}
