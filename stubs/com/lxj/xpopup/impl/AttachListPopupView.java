package com.lxj.xpopup.impl;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Stand-in for XPopup's AttachListPopupView (not served here): a list of texts under the anchor; a tap reports the
 * item and closes the popup.
 */
public class AttachListPopupView extends BasePopupView {

    public AttachListPopupView(View anchor, String[] data, int width, boolean shadowBg, OnSelectListener listener) {
        super(anchor, new ListView(anchor.getContext()), width, shadowBg);
        ListView list = (ListView) window.getContentView();
        list.setAdapter(new ArrayAdapter<>(anchor.getContext(), android.R.layout.simple_list_item_1, data));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onSelect(position, data[position]);
            }
            dismiss();
        });
    }
}
