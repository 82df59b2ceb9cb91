/*
 * Stand-in for the BYD car platform SDK class android.hardware.bydauto.power.AbsBYDAutoPowerListener
 * (BYD head units only). Callbacks of the power device; only the members the app uses.
 */
package android.hardware.bydauto.power;

public abstract class AbsBYDAutoPowerListener {
    public void onMcuStatusChanged(int status) {
    }

    public void onPowerCtlStatusChanged(int type, int state) {
    }
}
