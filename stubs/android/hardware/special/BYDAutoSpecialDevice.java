/*
 * Stand-in for the BYD car platform SDK class android.hardware.special.BYDAutoSpecialDevice
 * (BYD head units only). Off a BYD car there is no device behind it: every set is refused.
 */
package android.hardware.special;

import android.content.Context;
import android.hardware.bydauto.BYDAutoEventValue;

public class BYDAutoSpecialDevice {
    /** Result of a set that reached no device. */
    public static final int RESULT_DEVICE_ABSENT = -1;

    private static BYDAutoSpecialDevice instance;

    private BYDAutoSpecialDevice() {
    }

    public static synchronized BYDAutoSpecialDevice getInstance(Context context) {
        if (instance == null) {
            instance = new BYDAutoSpecialDevice();
        }
        return instance;
    }

    public int set(int[] ids, BYDAutoEventValue value) {
        return RESULT_DEVICE_ABSENT;
    }
}
