/*
 * Lazily builds the Room TrackDatabase in the file lib_track.db, behind double-checked locking on
 * a volatile field.
 */
package app.track;

import android.content.Context;

import androidx.room.Room;

import app.exception.InvalidCodeException;

import com.dorvero.lib_track.TrackManager;
import com.dorvero.lib_track.database.TrackDatabase;

/**
 * Opens the track database once per process, on first use, with the application TrackManager
 * holds. Fails while the SDK has no application.
 */
public final class TrackDatabaseHolder {

    private static volatile TrackDatabase database;

    private TrackDatabaseHolder() {
    }

    public static TrackDatabase getDatabase() {
        if (database == null) {
            synchronized (TrackDatabaseHolder.class) {
                if (database == null) {
                    Context context;
                    try {
                        context = TrackManager.getInstance().getApplication();
                    } catch (InvalidCodeException e) {
                        // The checked exception is rethrown unchecked, and database stays null, so
                        // the next call tries again.
                        throw new IllegalStateException(e.getMessage(), e);
                    }
                    // Built once; every later call returns this same instance.
                    database = Room.databaseBuilder(context, TrackDatabase.class, "lib_track.db").build();
                }
            }
        }
        return database;
    }
}
