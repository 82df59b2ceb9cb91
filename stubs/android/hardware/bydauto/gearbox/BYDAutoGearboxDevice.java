/*
 * Stand-in for the BYD car platform SDK class android.hardware.bydauto.gearbox.BYDAutoGearboxDevice
 * (BYD head units only): the gearbox and parking brake readings. Off a car every reading is 0 (parked,
 * nothing engaged); a run or a test sets them as the car would, and each change reaches the listeners.
 */
package android.hardware.bydauto.gearbox;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public class BYDAutoGearboxDevice {
    private static BYDAutoGearboxDevice instance;

    private final CopyOnWriteArrayList<AbsBYDAutoGearboxListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int epbState;
    private volatile int gearboxType;
    private volatile int gearboxAutoModeType;
    private volatile int gearboxManualModeLevel;
    private volatile int parkBrakeSwitch;

    public static synchronized BYDAutoGearboxDevice getInstance(Context context) {
        if (instance == null) instance = new BYDAutoGearboxDevice();
        return instance;
    }

    public int getEpbState() { return epbState; }

    public int getGearboxType() { return gearboxType; }

    public int getGearboxAutoModeType() { return gearboxAutoModeType; }

    public int getGearboxManualModeLevel() { return gearboxManualModeLevel; }

    public int getParkBrakeSwitch() { return parkBrakeSwitch; }

    public void setGearboxType(int type) { gearboxType = type; }

    public void setEpbState(int state) {
        epbState = state;
        for (AbsBYDAutoGearboxListener l : listeners) l.onEPBStateChanged(state);
    }

    public void setParkBrakeSwitch(int state) {
        parkBrakeSwitch = state;
        for (AbsBYDAutoGearboxListener l : listeners) l.onParkBrakeSwitchChanged(state);
    }

    public void setGearboxAutoModeType(int type) {
        gearboxAutoModeType = type;
        for (AbsBYDAutoGearboxListener l : listeners) l.onGearboxAutoModeTypeChanged(type);
    }

    public void setGearboxManualModeLevel(int level) {
        gearboxManualModeLevel = level;
        for (AbsBYDAutoGearboxListener l : listeners) l.onGearboxManualModeLevelChanged(level);
    }

    public void registerListener(AbsBYDAutoGearboxListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterListener(AbsBYDAutoGearboxListener listener) {
        listeners.remove(listener);
    }
}
