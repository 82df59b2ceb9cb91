/*
 * Stand-in for the BYD car platform SDK class android.hardware.bydauto.power.BYDAutoPowerDevice
 * (BYD head units only). Off a BYD car there is no power controller behind it: it answers as an
 * absent device, keeps its listeners but never calls them, and refuses every set.
 */
package android.hardware.bydauto.power;

import android.content.Context;
import android.hardware.bydauto.BYDAutoEventValue;

import java.util.concurrent.CopyOnWriteArrayList;

public class BYDAutoPowerDevice {
    /** Result of a set that reached no device. */
    public static final int RESULT_DEVICE_ABSENT = -1;
    /** MCU status reported when no MCU answers (neither active nor OTA). */
    public static final int MCU_STATUS_UNKNOWN = 0;

    private static BYDAutoPowerDevice instance;

    private final CopyOnWriteArrayList<AbsBYDAutoPowerListener> listeners = new CopyOnWriteArrayList<>();

    private BYDAutoPowerDevice() {
    }

    public static synchronized BYDAutoPowerDevice getInstance(Context context) {
        if (instance == null) {
            instance = new BYDAutoPowerDevice();
        }
        return instance;
    }

    public int set(int[] ids, BYDAutoEventValue value) {
        return RESULT_DEVICE_ABSENT;
    }

    public int getMcuStatus() {
        return MCU_STATUS_UNKNOWN;
    }

    public void registerListener(AbsBYDAutoPowerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoPowerListener listener) {
        listeners.remove(listener);
    }
}
