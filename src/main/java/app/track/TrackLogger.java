/*
 * Gate for debug-level logging from the track code, with a tag taken from the caller.
 */
package app.track;

import android.util.Log;

import com.dorvero.lib_track.TrackStorage;

/**
 * Log output of the track SDK. Writes only once TrackStorage is initialized and its log switch is
 * on. The tag is the class name for a Class or any other object, or the string itself.
 */
public final class TrackLogger {

    private TrackLogger() {
    }

    public static void log(Object owner, String message) {
        // initialized is checked first, so an uninitialized TrackStorage is never asked for its
        // log switch.
        if (!TrackStorage.initialized || !TrackStorage.isLogEnabled()) {
            return;
        }
        String tag;
        if (owner instanceof String) {
            tag = (String) owner;
        } else if (owner instanceof Class) {
            // getSimpleName drops the package, so passing SomeClass.class tags the log as
            // SomeClass.
            tag = ((Class<?>) owner).getSimpleName();
        } else {
            tag = owner.getClass().getSimpleName();
        }
        Log.d(tag, message);
    }
}
