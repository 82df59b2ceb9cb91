package com.tencent.map.geolocation;

import android.content.Context;

/**
 * Stand-in for the Tencent location SDK's manager. The SDK's native location library is not on this machine, so a
 * request is refused the way the SDK refuses it when that library can't be loaded (code 3), and no fix ever arrives;
 * the app's system location source still works.
 */
public class TencentLocationManager {
    private static final int ERROR_LOAD_LIBRARY = 3;

    public TencentLocationManager(Context context) {
    }

    public static void setUserAgreePrivacy(boolean agreed) {
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return ERROR_LOAD_LIBRARY;
    }

    public void removeUpdates(TencentLocationListener listener) {
    }
}
