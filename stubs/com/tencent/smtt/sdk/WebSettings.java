package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 SDK's WebView settings (not served here). The X5 WebView here is the system one, whose own
 * settings apply; this holds the cache mode its callers read, with the system value.
 */
public abstract class WebSettings {

    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    private WebSettings() {
    }
}
