/*
 * Stand-in for the BYD vendor overlay components (byd.helper.OverlayComponents), which map the app's
 * AVM camera indexes to the head unit's. Off a BYD car there is no vendor table: prepare() has
 * nothing to load and every index maps to itself.
 */
package byd.helper;

public final class OverlayComponents {

    private static final OverlayComponents INSTANCE = new OverlayComponents();

    private OverlayComponents() {
    }

    public static OverlayComponents getInstance() {
        return INSTANCE;
    }

    public void prepare() {
    }

    public int mapCameraId(int index) {
        return index;
    }

    public int mapDirection(int index) {
        return index;
    }
}
