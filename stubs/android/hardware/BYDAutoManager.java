/*
 * Stand-in for the BYD car platform class android.hardware.BYDAutoManager, the head unit's "auto"
 * system service through which apps set and watch car devices (the panorama unit among them).
 * Off a BYD car no "auto" service is registered, so Context.getSystemService("auto") gives none; an
 * instance answers as an absent car: a set is refused with -1, listeners are kept but never called.
 */
package android.hardware;

import java.util.concurrent.CopyOnWriteArrayList;

public class BYDAutoManager {

    /** Result of a set that reached no device. */
    public static final int RESULT_DEVICE_ABSENT = -1;

    public interface OnGarveVelListener {
        void onChanged(int deviceType, int eventType, float data, Object extra);

        void onChanged(int deviceType, int eventType, int data, Object extra);

        void onChanged(int deviceType, int eventType, byte[] data, Object extra);

        void onError(int deviceType, String message);
    }

    private final CopyOnWriteArrayList<OnGarveVelListener> listeners = new CopyOnWriteArrayList<>();

    public BYDAutoManager() {
    }

    public int setIntArray(int deviceType, int[] featureIds, int[] values) {
        return RESULT_DEVICE_ABSENT;
    }

    public void registerListener(OnGarveVelListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregisterListener(OnGarveVelListener listener) {
        listeners.remove(listener);
    }

    /** Subscribes to a device's events; no device answers. */
    public int enableDevice(int deviceType, int[] eventTypes) {
        return RESULT_DEVICE_ABSENT;
    }

    public int disableDevice(int deviceType) {
        return RESULT_DEVICE_ABSENT;
    }
}
