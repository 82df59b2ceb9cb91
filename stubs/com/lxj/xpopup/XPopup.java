package com.lxj.xpopup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Stand-in for XPopup's entry point (com.github.li-xiaojun:XPopup, not served by the registry here): the builder of
 * the list popup attached to a view. The animation is kept but the PopupWindow shows without it.
 */
public class XPopup {

    public static class Builder {
        private final Context context;
        private View atView;
        private boolean hasShadowBg = true;
        private int maxWidth;
        private int popupWidth;
        private PopupAnimation popupAnimation;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder atView(View view) {
            this.atView = view;
            return this;
        }

        public Builder hasShadowBg(boolean value) {
            this.hasShadowBg = value;
            return this;
        }

        public Builder maxWidth(int width) {
            this.maxWidth = width;
            return this;
        }

        public Builder popupWidth(int width) {
            this.popupWidth = width;
            return this;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            this.popupAnimation = animation;
            return this;
        }

        /** The list popup; iconIds are not drawn by this stand-in. */
        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            int width = popupWidth > 0 ? popupWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
            // Without popupWidth the width is WRAP_CONTENT (-2), which maxWidth never caps here,
            // unlike XPopup, where maxWidth bounds any popup.
            if (maxWidth > 0 && width > maxWidth) {
                width = maxWidth;
            }
            return new AttachListPopupView(atView, data, width, hasShadowBg, listener);
        }
    }
}
