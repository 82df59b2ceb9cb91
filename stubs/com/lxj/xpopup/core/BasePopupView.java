package com.lxj.xpopup.core;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Stand-in for XPopup's BasePopupView (not served here): a popup shown under its anchor view in an
 * android.widget.PopupWindow.
 */
public abstract class BasePopupView {
    protected final View anchor;
    protected final PopupWindow window;

    protected BasePopupView(View anchor, View content, int width, boolean shadowBg) {
        this.anchor = anchor;
        this.window = new PopupWindow(content, width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.window.setOutsideTouchable(true);
        if (shadowBg) {
            // Here the shadow tints the popup's own background; in XPopup it dims the screen
            // around the popup.
            this.window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0x66000000));
        }
    }

    public BasePopupView show() {
        if (!window.isShowing() && anchor != null && anchor.getWindowToken() != null) {
            window.showAsDropDown(anchor);
        }
        return this;
    }

    public void dismiss() {
        window.dismiss();
    }

    public boolean isShow() {
        return window.isShowing();
    }
}
