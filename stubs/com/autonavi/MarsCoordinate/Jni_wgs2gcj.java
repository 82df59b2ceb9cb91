package com.autonavi.MarsCoordinate;

/**
 * Stand-in for AutoNavi's native WGS-84 to GCJ-02 converter (not served). Without its native
 * library no conversion is made: a() answers false and leaves the output as it was.
 */
public class Jni_wgs2gcj {

    public static boolean a(double[] wgs, double[] gcj, int precision) {
        return false;
    }
}
