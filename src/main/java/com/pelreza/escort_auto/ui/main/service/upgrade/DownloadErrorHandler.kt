/*
 * Handles errors from the upgrade download by showing a fixed toast message and ignoring the
 * Throwable.
 */
package com.pelreza.escort_auto.ui.main.service.upgrade

import app.toast.ToastManager as ToastUtils

object DownloadErrorHandler : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        ToastUtils.show("下载失败，请稍后重试")
    }
}
