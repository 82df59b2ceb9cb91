/*
 * Builds an exception whose cause is a plain Throwable carrying a localized message chosen by a
 * numeric code, so callers can raise failures by code and show the cause's text.
 */
package com.pelreza.escort_auto.util.disk

import app.core.AppContextHolder
import com.pelreza.escort_auto.R

class USBDiskDeviceException(throwable: Throwable?) : Exception(throwable) {

    /**
     * 错误码：
     * 11：源文件不存在
     * 21：设备未打开
     * 31：未找到USB设备
     * 32：未找到存储目录
     * 33：无法获取UsbManager
     * 41：磁盘的可用空间不足
     * 51：写入任务被取消
     */
    constructor(code: Int) : this(
        when (code) {
            // Each listed code resolves its string resource through the app-wide context when the
            // exception is constructed. Any unlisted code falls to the generic message in the else
            // branch.
            11 -> Throwable(AppContextHolder.getContext().getString(R.string.kutils_str_error_usb_disk_not_found))
            21 -> Throwable(AppContextHolder.getContext().getString(R.string.kutils_str_not_authorized_usb_disk))
            31 -> Throwable(AppContextHolder.getContext().getString(R.string.kutils_str_insert_usb_disk))
            32 -> Throwable(AppContextHolder.getContext().getString(R.string.kutils_str_error_no_disk_part))
            33 -> Throwable(AppContextHolder.getContext().getString(R.string.kutils_str_error_usb_ishost_mode))
            41 -> Throwable(AppContextHolder.getContext().getString(R.string.kutils_str_space_enough))
            51 -> Throwable("-1")
            else -> Throwable(AppContextHolder.getContext().getString(R.string.kutils_str_error_insert_usb_disk))
        }
    )
}
