/*
 * Stand-in for the BYD car platform SDK class android.hardware.bydauto.safetybelt.BYDAutoSafetyBeltDevice
 * (BYD head units only): the belt state of each seat area. Off a car no belt is fastened (0); a run
 * or a test fastens them as the car would, and each change reaches the listeners.
 */
package android.hardware.bydauto.safetybelt;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BYDAutoSafetyBeltDevice {
    private static BYDAutoSafetyBeltDevice instance;

    private final CopyOnWriteArrayList<AbsBYDAutoSafetyBeltListener> listeners = new CopyOnWriteArrayList<>();
    private final ConcurrentHashMap<Integer, Integer> states = new ConcurrentHashMap<>();

    public static synchronized BYDAutoSafetyBeltDevice getInstance(Context context) {
        if (instance == null) instance = new BYDAutoSafetyBeltDevice();
        return instance;
    }

    public int getSafetyBeltStatus(int area) {
        Integer state = states.get(area);
        return state == null ? 0 : state;
    }

    public void setSafetyBeltStatus(int area, int state) {
        states.put(area, state);
        for (AbsBYDAutoSafetyBeltListener l : listeners) l.onSafetyBeltStatusChanged(area, state);
    }

    public void registerListener(AbsBYDAutoSafetyBeltListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterListener(AbsBYDAutoSafetyBeltListener listener) {
        listeners.remove(listener);
    }
}
