package ui.callback

import android.view.View

/**
 * 点击事件
 *
 */
interface ClickCallback {

    /**
     * 点击回调
     */
    fun onClick2(view: View)

}
