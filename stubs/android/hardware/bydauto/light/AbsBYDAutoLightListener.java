/*
 * Stand-in for the BYD car platform SDK class android.hardware.bydauto.light.AbsBYDAutoLightListener
 * (BYD head units only): callbacks of the light device; only the members the app uses.
 */
package android.hardware.bydauto.light;

public abstract class AbsBYDAutoLightListener {
    public void onLightOn(int type) {
    }

    public void onLightOff(int type) {
    }
}
