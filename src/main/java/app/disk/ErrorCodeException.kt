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
     * yields the literal "-1" rather than a resource string. 11: source file missing, 21: device not
     * open, 31: no USB device, 32: no storage folder, 33: no UsbManager, 41: not enough free space.
     */
    constructor(code: Int) : this(
        Throwable(
            when (code) {
                11 -> AppContextHolder.getContext().getString(R.string.kutils_str_error_usb_disk_not_found)
                21 -> AppContextHolder.getContext().getString(R.string.kutils_str_not_authorized_usb_disk)
                41 -> AppContextHolder.getContext().getString(R.string.kutils_str_space_enough)
                51 -> "-1"
                31 -> AppContextHolder.getContext().getString(R.string.kutils_str_insert_usb_disk)
                32 -> AppContextHolder.getContext().getString(R.string.kutils_str_error_no_disk_part)
                33 -> AppContextHolder.getContext().getString(R.string.kutils_str_error_usb_ishost_mode)
                else -> AppContextHolder.getContext().getString(R.string.unknownError)
            }
        )
    )
}
