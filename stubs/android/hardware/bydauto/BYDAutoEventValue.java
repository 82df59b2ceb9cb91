/*
 * Stand-in for the BYD car platform SDK class android.hardware.bydauto.BYDAutoEventValue, which is
 * only on BYD head units. Holds the value of one device event; only the members the app uses.
 */
package android.hardware.bydauto;

public class BYDAutoEventValue {
    public int intValue;
}
