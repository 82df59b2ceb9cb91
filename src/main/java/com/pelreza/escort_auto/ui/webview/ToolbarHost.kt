/*
 * A web view screen implements this; the callback receives the id of the menu item tapped.
 */
package com.pelreza.escort_auto.ui.webview

import com.pelreza.escort_auto.entity.jsbridge.JsToolbarConfiguration

/** A screen whose toolbar the web page it shows configures (the JS bridge's configToolbar). */
interface ToolbarHost {
    fun setupToolbar(config: JsToolbarConfiguration, menuItemClickCallback: (menuId: Int) -> Unit)
}
