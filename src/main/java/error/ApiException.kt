/*
 * Defines the closed set of API errors, each subclass fixing its own numeric code. create maps a
 * code and an optional message back to one of these exceptions.
 */
package error

/**
 * code is kept as a property, and msg becomes the Exception message unchanged.
 */
sealed class ApiException(
    val code: Int,
    msg: String,
    cause: Throwable? = null
) : Exception(msg, cause) {

    // 内部未知异常
    class UnknownException constructor(
        msg: String,
        cause: Throwable? = null
    ) : ApiException(0, msg, cause)

    // 不支持的方法
    class NotSupportedException(msg: String) : ApiException(-1, msg)

    // 操作权限异常
    class PermissionDeniedException : ApiException(-2, "permission denied")

    // 相机操作异常
    class GlCameraException constructor(
        msg: String,
        cause: Throwable? = null
    ) : ApiException(-3, msg, cause)

    // 内部异常
    class InternalException constructor(
        msg: String,
        cause: Throwable? = null
    ) : ApiException(-4, msg, cause)

    // 超时异常
    class UnusedTimeoutException constructor(
        msg: String,
        cause: Throwable? = null
    ) : ApiException(-5, msg, cause)

    // 超时异常
    class TimeoutException2 constructor(
        msg: String,
        cause: Throwable? = null
    ) : ApiException(-5, msg, cause)

    // 编码异常
    class EncoderException constructor(
        msg: String,
        cause: Throwable? = null
    ) : ApiException(-6, msg, cause)

    companion object {

        /**
         * Codes -1 to -6 map to their subclass, and -5 yields TimeoutException2. A null msg falls
         * back to a default text, and -2 ignores msg entirely. Any other code gives
         * UnknownException, whose own code is 0: create(-7, null) has message "-7,unknown error"
         * and code 0.
         */
        fun create(code: Int, msg: String?): ApiException {
            return when (code) {
                -1 -> NotSupportedException(msg ?: "not support")
                -2 -> PermissionDeniedException()
                -3 -> GlCameraException(
                    msg ?: "gl camera error"
                )

                -4 -> InternalException(msg ?: "internal error")
                -5 -> TimeoutException2(msg ?: "$code,timeout")
                -6 -> EncoderException(msg ?: "$code,encoder error")
                else -> UnknownException(msg ?: "$code,unknown error")
            }
        }
    }

}
