/*
 * Stand-in for the car platform's power-status manager (garvevel.device.PowerStatusManager, GarveVel head units
 * only), which tells listeners when the car's power state changes. Off such a car there is no power controller
 * behind it: it keeps its listeners but never calls them, as the other BYD power stand-ins do.
 */
package garvevel.device;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public class PowerStatusManager {

    public interface PowerStatusListener {
        void onStatusChanged(int status);
    }

    private final CopyOnWriteArrayList<PowerStatusListener> listeners = new CopyOnWriteArrayList<>();

    public PowerStatusManager(Context context) {
    }

    public void addListener(PowerStatusListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(PowerStatusListener listener) {
        listeners.remove(listener);
    }
}
