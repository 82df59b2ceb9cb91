/*
 * Stand-in for the BYD car platform SDK class android.hardware.bydauto.speed.BYDAutoSpeedDevice
 * (BYD head units only): the car's speed and pedal readings. Off a car the car stands still with no
 * pedal pressed; a run or a test sets them as the car would, and pedal changes reach the listeners.
 */
package android.hardware.bydauto.speed;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public class BYDAutoSpeedDevice {
    private static BYDAutoSpeedDevice instance;

    private final CopyOnWriteArrayList<AbsBYDAutoSpeedListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int accelerateDeepness;
    private volatile int brakeDeepness;
    private volatile double currentSpeed;

    public static synchronized BYDAutoSpeedDevice getInstance(Context context) {
        if (instance == null) instance = new BYDAutoSpeedDevice();
        return instance;
    }

    public int getAccelerateDeepness() { return accelerateDeepness; }

    public int getBrakeDeepness() { return brakeDeepness; }

    public double getCurrentSpeed() { return currentSpeed; }

    public void setCurrentSpeed(double speed) { currentSpeed = speed; }

    public void setAccelerateDeepness(int value) {
        accelerateDeepness = value;
        for (AbsBYDAutoSpeedListener l : listeners) l.onAccelerateDeepnessChanged(value);
    }

    public void setBrakeDeepness(int value) {
        brakeDeepness = value;
        for (AbsBYDAutoSpeedListener l : listeners) l.onBrakeDeepnessChanged(value);
    }

    public void registerListener(AbsBYDAutoSpeedListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterListener(AbsBYDAutoSpeedListener listener) {
        listeners.remove(listener);
    }
}
