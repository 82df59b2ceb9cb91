/*
 * Lazily created singleton that relays byte counts to at most one listener. NetworkStats calls
 * notifySent and notifyReceived, which do nothing while no listener is set.
 */
package app.server;

public class TrafficMonitor {

    public Listener listener;

    public static class Holder {
        /**
         * Created when getInstance first touches Holder, because class initialization runs once.
         */
        public static TrafficMonitor instance = new TrafficMonitor();
    }

    /**
     * Get singleton instance of this class
     */
    public static TrafficMonitor getInstance() {
        return Holder.instance;
    }

    public interface Listener {

        void onBytesSent(long bytes);

        void onBytesReceived(long bytes);
    }

    /**
     * Synchronized, so listener callbacks for sent and received bytes never overlap.
     */
    public synchronized void notifyReceived(long bytes) {
        if (listener != null) {
            listener.onBytesReceived(bytes);
        }
    }

    public synchronized void notifySent(long bytes) {
        if (listener != null) {
            listener.onBytesSent(bytes);
        }
    }

    public void setListener(final Listener listener) {
        // A new listener replaces the previous one, and only one ever receives callbacks.
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }
}
