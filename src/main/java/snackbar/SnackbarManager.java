/*
 * Coordinates auto-dismiss timeouts for snackbars through one shared instance. Timeouts are
 * delayed messages on a main-looper Handler that carry the SnackbarRecord as the message object,
 * so they can be cancelled per record; when one fires, handleTimeout dismisses the record if it is
 * still current or next. pauseTimeout and resumeTimeout let touch handling stop and restart the
 * timer of the current record, and the methods that read or change currentRecord do so under lock.
 */
package snackbar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import java.lang.ref.WeakReference;

public class SnackbarManager {

    public static SnackbarManager instance;

    public final Object lock = new Object();
    /**
     * Message what 0 is the timeout; the record travels as obj, which is also the token
     * removeCallbacksAndMessages matches, so cancelling one record leaves other records' timeouts
     * in place.
     */
    public final Handler handler =
            new Handler(
                    Looper.getMainLooper(),
                    new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            switch (message.what) {
                                case 0:
                                    handleTimeout((SnackbarRecord) message.obj);
                                    return true;
                            }
                            return false;
                        }
                    });

    public SnackbarRecord currentRecord;

    public SnackbarRecord nextRecord;

    public static SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

    /**
     * Dismiss the SnackbarRecord via the given callback.
     */
    public final boolean dispatchDismiss(SnackbarRecord record, int event) {
        // If the callback has already been garbage-collected, this returns false and leaves any
        // pending timeout in place; otherwise it cancels the record's timeouts before notifying,
        // so no later timeout fires for it.
        SnackbarManager.DismissCallback callback = record.callback.get();
        if (callback != null) {
            // Make sure we remove any timeouts for the SnackbarRecord
            handler.removeCallbacksAndMessages(record);
            callback.onDismissed(event);
            return true;
        }
        return false;
    }

    /**
     * Runs on the main thread from the Handler; the check drops a timeout whose record is no
     * longer current or next.
     */
    public void handleTimeout(SnackbarRecord record) {
        synchronized (lock) {
            if (currentRecord == record || nextRecord == record) {
                // Event 2 is the dismiss reason passed for a timeout.
                dispatchDismiss(record, 2);
            }
        }
    }

    /**
     * Takes no lock itself; its callers hold lock.
     */
    public final boolean isCurrent(DismissCallback callback) {
        return currentRecord != null && currentRecord.matchesCallback(callback);
    }

    /**
     * Callback to notify when a Snackbar has been dismissed
     */
    public interface DismissCallback {
        void onDismissed(int event);
    }

    public static class SnackbarRecord {
        /**
         * Held weakly so the record does not keep the callback alive; once collected, the record
         * matches no callback and dispatchDismiss does nothing.
         */
        public WeakReference<SnackbarManager.DismissCallback> callback;
        /**
         * Either a positive length in ms or a BaseTransientBottomBar length constant, interpreted
         * by scheduleTimeout.
         */
        public int duration;

        public boolean paused;

        public boolean matchesCallback(DismissCallback callback) {
            // Compares by identity; a null argument never matches.
            return callback != null && this.callback.get() == callback;
        }
    }

    public void pauseTimeout(DismissCallback callback) {
        synchronized (lock) {
            // Only the first pause acts; it removes the pending timeout so the snackbar stays up
            // while paused.
            if (isCurrent(callback) && !currentRecord.paused) {
                currentRecord.paused = true;
                handler.removeCallbacksAndMessages(currentRecord);
            }
        }
    }

    public void resumeTimeout(DismissCallback callback) {
        synchronized (lock) {
            // Resuming restarts the full duration through scheduleTimeout rather than the time
            // that remained before the pause.
            if (isCurrent(callback) && currentRecord.paused) {
                currentRecord.paused = false;
                scheduleTimeout(currentRecord);
            }
        }
    }


    public final void scheduleTimeout(SnackbarRecord record) {

        if (record.duration == BaseTransientBottomBar.LENGTH_INDEFINITE) {
            // If we're set to indefinite, we don't want to set a timeout
            return;
        }

        // Used for non-positive values other than LENGTH_SHORT, such as LENGTH_LONG; positive
        // values are taken as milliseconds (4000 gives 4000 ms) and LENGTH_SHORT gives 1500.
        int durationMs = 2750;
        if (record.duration > 0) {
            durationMs = record.duration;
        } else if (record.duration == BaseTransientBottomBar.LENGTH_SHORT) {
            durationMs = 1500;
        }
        // Clearing first keeps at most one pending timeout per record when this is called
        // repeatedly.
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), durationMs);
    }

}
