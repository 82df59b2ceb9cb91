/*
 * Stand-in for the BYD car platform SDK class android.hardware.bydauto.light.BYDAutoLightDevice
 * (BYD head units only): the on (1) / off (0) state of each light by its type. Off a car every light
 * is off; a run or a test switches them as the car would, and each switch reaches the listeners.
 */
package android.hardware.bydauto.light;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BYDAutoLightDevice {
    private static BYDAutoLightDevice instance;

    private final CopyOnWriteArrayList<AbsBYDAutoLightListener> listeners = new CopyOnWriteArrayList<>();
    private final ConcurrentHashMap<Integer, Integer> states = new ConcurrentHashMap<>();

    public static synchronized BYDAutoLightDevice getInstance(Context context) {
        if (instance == null) instance = new BYDAutoLightDevice();
        return instance;
    }

    public int getLightStatus(int type) {
        Integer state = states.get(type);
        return state == null ? 0 : state;
    }

    public void setLightStatus(int type, int state) {
        states.put(type, state);
        for (AbsBYDAutoLightListener l : listeners) {
            if (state == 0) l.onLightOff(type);
            else l.onLightOn(type);
        }
    }

    public void registerListener(AbsBYDAutoLightListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterListener(AbsBYDAutoLightListener listener) {
        listeners.remove(listener);
    }
}
