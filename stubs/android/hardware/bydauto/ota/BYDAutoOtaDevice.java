/*
 * Stand-in for the BYD car platform SDK class android.hardware.bydauto.ota.BYDAutoOtaDevice
 * (BYD head units only). Off a BYD car there is no battery sensor behind it: it answers as an
 * absent device (no voltage reading, 0 V) and keeps its listeners but never calls them.
 */
package android.hardware.bydauto.ota;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public class BYDAutoOtaDevice {
    private static BYDAutoOtaDevice instance;

    private final CopyOnWriteArrayList<AbsBYDAutoOtaListener> listeners = new CopyOnWriteArrayList<>();

    private BYDAutoOtaDevice() {
    }

    public static synchronized BYDAutoOtaDevice getInstance(Context context) {
        if (instance == null) {
            instance = new BYDAutoOtaDevice();
        }
        return instance;
    }

    /** Volts; 0 when no reading is available. */
    public double getBatteryPowerVoltage() {
        return 0;
    }

    public void registerListener(AbsBYDAutoOtaListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoOtaListener listener) {
        listeners.remove(listener);
    }
}
