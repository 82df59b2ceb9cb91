package com.baidu.vis.unified.license;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Stand-in for the Baidu vision SDK's licence checker (the vendor SDK and its native licence
 * library are not served). The real one verifies the licence file in native code; here that part
 * is absent, so authorisation fails, the way the SDK answers when its native part cannot load.
 */
public final class AndroidLicenser {
    private static final String TAG = "AndroidLicenser";
    private static final AndroidLicenser INSTANCE = new AndroidLicenser();

    public enum ErrorCode {
        SUCCESS,
        FAILED
    }

    private AndroidLicenser() {
    }

    public static AndroidLicenser getInstance() {
        return INSTANCE;
    }

    public ErrorCode authFromFile(Context context, String licenseId, String licensePath, boolean remote, int algorithmId) {
        if (licensePath == null || !new File(licensePath).isFile()) {
            Log.w(TAG, "licence file not found: " + licensePath);
            return ErrorCode.FAILED;
        }
        Log.w(TAG, "licence " + licenseId + " not verified: native licence library is not available");
        // Even an existing licence file gives FAILED here; the SDK answers SUCCESS for a valid
        // one.
        return ErrorCode.FAILED;
    }
}
