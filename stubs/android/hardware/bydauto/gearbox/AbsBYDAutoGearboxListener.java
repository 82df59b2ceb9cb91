/*
 * Stand-in for the BYD car platform SDK class android.hardware.bydauto.gearbox.AbsBYDAutoGearboxListener
 * (BYD head units only): callbacks of the gearbox device; only the members the app uses.
 */
package android.hardware.bydauto.gearbox;

public abstract class AbsBYDAutoGearboxListener {
    public void onGearboxAutoModeTypeChanged(int type) {
    }

    public void onGearboxManualModeLevelChanged(int level) {
    }

    public void onEPBStateChanged(int state) {
    }

    public void onParkBrakeSwitchChanged(int state) {
    }
}
