/*
 * Stand-in for the BYD car platform's android.hardware.GarveVelManager, the head unit's "auto" system
 * service (BYD head units only; the app reaches it by reflection). It holds the car's readings by
 * device type and event type; off a car nothing is set and a read answers as the platform does for an
 * unknown event. A run or a test sets the readings as the car would.
 */
package android.hardware;

import java.util.concurrent.ConcurrentHashMap;

public class GarveVelManager {
    /** What the platform answers for an event it has no reading for. */
    public static final int VALUE_UNKNOWN = -99999;

    private final ConcurrentHashMap<Long, Integer> ints = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, byte[]> buffers = new ConcurrentHashMap<>();

    private static long key(int deviceType, int eventType) {
        return ((long) deviceType << 32) | (eventType & 0xffffffffL);
    }

    public int getInt(int deviceType, int eventType) {
        Integer value = ints.get(key(deviceType, eventType));
        return value == null ? VALUE_UNKNOWN : value;
    }

    public byte[] getBuffer(int deviceType, int eventType) {
        byte[] value = buffers.get(key(deviceType, eventType));
        return value == null ? new byte[0] : value.clone();
    }

    public int setInt(int deviceType, int eventType, int value) {
        ints.put(key(deviceType, eventType), value);
        return 0;
    }

    public int setBuffer(int deviceType, int eventType, byte[] value) {
        buffers.put(key(deviceType, eventType), value.clone());
        return 0;
    }
}
