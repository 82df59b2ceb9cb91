package com.lxj.xpopup.interfaces;

/** Stand-in for XPopup's OnSelectListener (not served here): the item picked in a list popup. */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
