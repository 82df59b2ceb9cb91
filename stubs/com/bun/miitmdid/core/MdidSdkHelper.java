package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the MSA OAID SDK (not served by any registry). There is no vendor id service here,
 * so it answers as the SDK does on a device it does not support: INIT_ERROR_DEVICE_NOSUPPORT, and
 * the listener is never called.
 */
public final class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        // Fixed here; on supported devices the SDK calls the listener.
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
