/*
 * Confirmation callback that asks the given dialog to disconnect only when the user confirmed.
 */
package com.pelreza.escort_auto.ui.main.filemanager.remote

class DisconnectConfirmCallback(
    private val dialog: RemoteServerConnectingDialog
) : (Boolean) -> Unit {
    override fun invoke(confirm: Boolean) {
        if (confirm) {
            dialog.requestDisconnect()
        }
    }
}
