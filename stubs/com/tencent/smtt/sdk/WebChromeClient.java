package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Stand-in for the X5 SDK's browser client (not served here). Without its core X5 runs on the system WebView, and
 * so does the X5 WebView here: this is the system browser client, which hands the system's progress, file chooser,
 * full-screen and alert calls on to the X5 forms its callers override. The console form is declared for its
 * callers, which only call the default.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    /** The system WebView's file chooser parameters, under X5's name. */
    public static class FileChooserParams {
        private final android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }

        public Intent createIntent() {
            return params.createIntent();
        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return false;
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onConsoleMessage(ConsoleMessage message) {
        return false;
    }

    @Override
    public final void onProgressChanged(android.webkit.WebView view, int newProgress) {
        // The cast needs the calling view to be this package's WebView; a plain system WebView
        // given this client throws ClassCastException.
        onProgressChanged((WebView) view, newProgress);
    }

    @Override
    public final boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<Uri[]> filePathCallback,
            android.webkit.WebChromeClient.FileChooserParams params) {
        return onShowFileChooser((WebView) view, filePathCallback::onReceiveValue, new FileChooserParams(params));
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        onShowCustomView(view, (IX5WebChromeClient.CustomViewCallback) callback::onCustomViewHidden);
    }

    @Override
    public final boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        return onJsAlert((WebView) view, url, message, result::confirm);
    }
}
