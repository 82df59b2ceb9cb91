/*
 * Stand-in for the BYD car platform SDK class android.hardware.bydauto.ota.AbsBYDAutoOtaListener
 * (BYD head units only). Callbacks of the OTA device; only the members the app uses.
 */
package android.hardware.bydauto.ota;

public abstract class AbsBYDAutoOtaListener {
    public void onBatteryPowerVoltageChanged(double voltage) {
    }
}
