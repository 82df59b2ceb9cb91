package app.disk

import com.pelreza.escort_auto.R
import app.core.AppContextHolder

/**
 * The message lives in the cause, not in this exception's own message.
 */
class ErrorCodeException : Exception {
    constructor(cause: Throwable?) : super(cause)

    /**
     * Codes map to localized strings, and any unlisted code gets the unknown-error text. Code 51
     * yields the literal "-1" rather than a resource string.
     */
    constructor(code: Int) : this(
        Throwable(
            when (code) {
                11 -> AppContextHolder.getContext().getString(R.string.diskFullError)
                21 -> AppContextHolder.getContext().getString(R.string.diskNoWriteError)
                41 -> AppContextHolder.getContext().getString(R.string.pleaseReinsertError)
                51 -> "-1"
                31 -> AppContextHolder.getContext().getString(R.string.fileIsExisted)
                32 -> AppContextHolder.getContext().getString(R.string.pleaseReformatError)
                33 -> AppContextHolder.getContext().getString(R.string.fileSystemError)
                else -> AppContextHolder.getContext().getString(R.string.unknownError)
            }
        )
    )
}
