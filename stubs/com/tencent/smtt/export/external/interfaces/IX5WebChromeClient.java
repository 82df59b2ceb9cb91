package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 SDK's browser-client interface (not served here): only its full-screen callback, which the
 * system WebView's own is handed on as (see com.tencent.smtt.sdk.WebChromeClient).
 */
public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
