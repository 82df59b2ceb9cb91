package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * Stand-in for Tencent's X5 WebView SDK entry point (not served here). Its browser core can't be loaded on this
 * machine, so initialisation reports what the SDK reports without a core: the system WebView is used.
 */
public final class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }

    private QbSdk() {
    }

    public static void setUserID(Context context, Bundle bundle) {
    }

    public static void setDownloadWithoutWifi(boolean allowed) {
    }

    public static void initTbsSettings(Map<String, Object> settings) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        // Calls back at once on the caller's thread; the SDK calls back later, after its
        // asynchronous load attempt.
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
