package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 SDK's answer to a page's JavaScript dialog (not served here). The X5 WebView here is the
 * system one, so confirming confirms the system WebView's dialog.
 */
public interface JsResult {
    void confirm();
}
