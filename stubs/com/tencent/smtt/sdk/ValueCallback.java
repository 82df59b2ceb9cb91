package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 SDK's value callback (not served here): the system WebView's, under X5's name.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
