/*
 * Drives device registration with bounded retries. registerNow records itself as current and calls
 * the registrar, which reports back through onAppStarted. A success posts the listener on the
 * application handler, and a failure schedules another attempt.
 */
package app.keepalive;

import app.logupload.AbstractLogger;
import app.symevo.SymevoApplication;

/**
 * Registers the device with the collection cloud before the recogniser starts. Once the cloud has
 * answered (registered or refused), the listener starts the low level; with no answer the
 * registration is tried again every minute, at most MAX_RETRIES times, and an ACC-on after that
 * (resetRetryIfExpired) starts a new round.
 */
public class TrafficInitializer {
    public static final AbstractLogger LOG = AbstractLogger.create("TrafficInitializer");
    public static final int MAX_RETRIES = 5;
    public static final long RETRY_DELAY_MS = 60_000L;

    /** The running initializer, which an ACC-on broadcast starts again. */
    public static TrafficInitializer current;

    public Runnable listener;
    public int retries;

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    public void registerNow() {
        current = this;
        SymevoRegistrar.register(SymevoApplication.getContext(), this);
    }

    public void onAppStarted(Boolean started, Boolean registered) {
        LOG.info("register result: started=" + started + ", registered=" + registered);
        if (started) {
            // A success clears the counter, so a later failure starts a full round again.
            retries = 0;
            if (listener != null) {
                SymevoApplication.getHandler().post(listener);
            }
        } else if (++retries < MAX_RETRIES) {
            SymevoApplication.postDelayed2(this::registerNow, RETRY_DELAY_MS);
        }
    }

    public static void resetRetryIfExpired() {
        TrafficInitializer initializer = current;
        if (initializer != null && initializer.retries >= MAX_RETRIES) {
            initializer.retries = 0;
            initializer.registerNow();
        }
    }
}
