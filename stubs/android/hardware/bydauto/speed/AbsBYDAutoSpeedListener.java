/*
 * Stand-in for the BYD car platform SDK class android.hardware.bydauto.speed.AbsBYDAutoSpeedListener
 * (BYD head units only): callbacks of the speed device; only the members the app uses.
 */
package android.hardware.bydauto.speed;

public abstract class AbsBYDAutoSpeedListener {
    public void onAccelerateDeepnessChanged(int value) {
    }

    public void onBrakeDeepnessChanged(int value) {
    }
}
