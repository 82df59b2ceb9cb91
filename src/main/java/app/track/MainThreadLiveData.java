/*
 * Holds the lifecycle code in one shared instance and reports whether the app is started or
 * resumed.
 */
package app.track;

/**
 * The app process's lifecycle state as mirrored by ProcessStatusObserver: create 1, start 2,
 * resume 3, pause 4, stop 5, destroy 6. Writes off the main thread are posted to it. A singleton of
 * its own, apart from the screen state in MainThreadIntLiveData's.
 */
public class MainThreadLiveData extends MainThreadIntLiveData {
    public static final MainThreadLiveData INSTANCE = new MainThreadLiveData();

    public static MainThreadLiveData getInstance() {
        return INSTANCE;
    }

    public boolean isSuccess() {
        Integer state = getValue();
        // Only 2 (start) and 3 (resume) count as true. A value never set (null) reads false, and
        // so does pause (4).
        return state != null && (state == 2 || state == 3);
    }
}
