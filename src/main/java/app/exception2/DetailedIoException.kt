package app.exception2

/**
 * 带错误码的IOException子类
 */
class DetailedIoException(
    code: Int,
    msg: String
) : CodedIoException(code, msg){

}
