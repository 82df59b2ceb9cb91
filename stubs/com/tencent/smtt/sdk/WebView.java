package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Tencent X5 WebView (com.tencent.tbs:tbssdk), which no registry here serves. Without
 * the X5 core the real one runs on the system WebView; this one is the system WebView.
 */
public class WebView extends android.webkit.WebView {

    /** The hit-test types its callers compare getHitTestResult()'s type with: the system WebView's. */
    public static class HitTestResult {
        public static final int IMAGE_TYPE = android.webkit.WebView.HitTestResult.IMAGE_TYPE;
        public static final int SRC_IMAGE_ANCHOR_TYPE = android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
    }

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
