/*
 * Stand-in for the BYD car platform SDK class android.hardware.bydauto.safetybelt.AbsBYDAutoSafetyBeltListener
 * (BYD head units only): callbacks of the safety belt device; only the members the app uses.
 */
package android.hardware.bydauto.safetybelt;

public abstract class AbsBYDAutoSafetyBeltListener {
    public void onSafetyBeltStatusChanged(int area, int status) {
    }
}
