/*
 * Stand-in for the BYD vendor table of camera event names (byd.helper.CameraEventNames), used to
 * log the events a BYD camera reports. Off a BYD car there is no vendor table, so an event is named
 * by its code.
 */
package byd.helper;

public final class CameraEventNames {

    private CameraEventNames() {
    }

    public static String eventName(int event) {
        return "event(" + event + ")";
    }
}
