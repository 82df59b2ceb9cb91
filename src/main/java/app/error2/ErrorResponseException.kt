package app.error2

/**
 * 错误响应异常
 */
class ErrorResponseException(code: Int, msg: String) : CodedIoException(code, msg)
