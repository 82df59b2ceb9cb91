/*
 * Process-wide traffic counters held in static AtomicLongs, so any thread can update them without
 * locking. Byte counts are also forwarded to the TrafficMonitor singleton, which passes them to
 * its listener, if one is set. Connection, request and error counters are only counted here.
 */
package app.server;

import java.util.concurrent.atomic.AtomicLong;

public final class NetworkStats {

    public static final AtomicLong sentBytes = new AtomicLong();
    public static final AtomicLong receivedBytes = new AtomicLong();
    public static final AtomicLong connections = new AtomicLong();
    public static final AtomicLong requests = new AtomicLong();
    public static final AtomicLong errors = new AtomicLong();

    public static void recordBytesReceived(long byteCount) {
        receivedBytes.addAndGet(byteCount);
        // The counter is updated first and the monitor notified second. The notify method is
        // synchronized, so concurrent callers queue there even though the add itself does not
        // lock.
        TrafficMonitor.getInstance().notifyReceived(byteCount);
    }

    public static void recordBytesSent(long byteCount) {
        sentBytes.addAndGet(byteCount);
        TrafficMonitor.getInstance().notifySent(byteCount);
    }

    public static long getReceivedBytes() {
        return receivedBytes.get();
    }

    public static long getSentBytes() {
        return sentBytes.get();
    }

    public static void incrementRequests() {
        requests.incrementAndGet();
    }

    public static void incrementErrors() {
        errors.incrementAndGet();
    }

    public static void incrementConnections() {
        connections.incrementAndGet();
    }

    public static void reset() {
        // lazySet does not wait for other threads to see zero, and the five counters are not reset
        // as one unit, so an add running alongside may land just before or after.
        sentBytes.lazySet(0L);
        receivedBytes.lazySet(0L);
        connections.lazySet(0L);
        requests.lazySet(0L);
        errors.lazySet(0L);
    }
}
