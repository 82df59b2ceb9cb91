/*
 * Recorder errors, each subclass with a fixed code that is prefixed onto the message.
 */
package error

/**
 * The message joins the code and the text, so InitException("no surface") reads "-1,init error:no
 * surface".
 */
sealed class RecorderException(val code: Int, msg: String, cause: Throwable?) :
    Exception("$code,$msg", cause) {

    class InitException(msg: String? = null, cause: Throwable? = null) :
        RecorderException(-1, "init error:$msg", cause)

    class EncodeException(msg: String? = null, cause: Throwable? = null) :
        RecorderException(-2, "encode error:$msg", cause)

    class UnknownRecorderException(msg: String? = null, cause: Throwable? = null) :
        RecorderException(-3, "unknown error:$msg", cause)

    class MuxerException(msg: String? = null, cause: Throwable? = null) :
        RecorderException(-4, "muxer error:$msg", cause)

    companion object {

        /**
         * Only -1 and -2 get their own subclass. Every other code, -4 included, becomes
         * UnknownRecorderException with code -3.
         */
        fun create(code: Int, msg: String?): RecorderException {
            return when (code) {
                -1 -> InitException(msg)
                -2 -> EncodeException(msg)
                else -> UnknownRecorderException(msg)
            }
        }
    }

}
