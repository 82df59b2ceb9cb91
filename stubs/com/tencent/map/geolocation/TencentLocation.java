package com.tencent.map.geolocation;

/** Stand-in for the Tencent location SDK (not served here): one location fix. */
public interface TencentLocation {
    int ERROR_OK = 0;

    String getProvider();

    double getLatitude();

    double getLongitude();

    float getSpeed();

    float getBearing();

    float getAccuracy();

    double getAltitude();

    long getTime();
}
