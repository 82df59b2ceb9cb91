package com.lxj.xpopup.enums;

/** Stand-in for XPopup's PopupAnimation (com.github.li-xiaojun:XPopup, not served by the registry here): how a popup enters. */
public enum PopupAnimation {
    ScaleAlphaFromCenter,
    ScrollAlphaFromTop,
    ScrollAlphaFromBottom,
    NoAnimation
}
