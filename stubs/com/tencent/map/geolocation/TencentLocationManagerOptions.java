package com.tencent.map.geolocation;

/** Stand-in for the Tencent location SDK: the app key. */
public final class TencentLocationManagerOptions {
    private static String key;

    private TencentLocationManagerOptions() {
    }

    public static void setKey(String appKey) {
        key = appKey;
    }
}
