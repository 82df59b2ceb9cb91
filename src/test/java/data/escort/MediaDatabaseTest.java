/*
 * Stores two recordings through the app's Room DAO and reads one back with its end time and event
 * types. It counts rows by type and lock, then deletes one recording and checks that both the
 * lookup and the count drop. The test method sets the app context, then runs storeAndRead on a
 * worker thread and blocks on its Future.
 */
package data.escort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.core.AppContextHolder;
import app.dao.MediaItemDao;
import app.media.model.EventList;
import app.media.model.MediaEntity;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaDatabaseTest {

    /**
     * Builds a recording of type 1 whose end is 60,000 ms, one minute, after its start; events may
     * be null, as for b.mp4.
     */
    private static MediaEntity video(String path, int lockFlag, EventList events) {
        MediaEntity media = new MediaEntity(path, 1);
        media.setStartTime(1_700_000_000_000L);
        media.setEndTime(1_700_000_060_000L);
        media.setLockFlag(lockFlag);
        media.setEvents(events);
        return media;
    }

    @Test
    public void recordingsAreStoredWithTheirLockAndAlertEvents() throws Exception {
        // The context is set before the database holder is first used on the worker thread.
        AppContextHolder.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        // the app reads and writes its database off the main thread, as Room requires
        Executors.newSingleThreadExecutor().submit(this::storeAndRead).get();
    }

    /**
     * Returns Void so the method reference fits Callable; get() then rethrows any assertion
     * failure wrapped in an ExecutionException, which fails the test.
     */
    private Void storeAndRead() {
        // the database outlives a test class in this JVM: start from empty tables
        AppDatabaseHolder.INSTANCE.getDatabase().clearAllTables();
        MediaItemDao dao = AppDatabaseHolder.INSTANCE.getDatabase().getMediaDao();

        // updateItem writes (insert or replace) and insertItem removes: the names the DAO declares
        dao.updateItem(video("/video/a.mp4", 1, EventList.Companion.fromTypes(3, 1)));
        dao.updateItem(video("/video/b.mp4", 0, null));

        MediaEntity stored = dao.findByPath("/video/a.mp4");
        assertEquals(1_700_000_060_000L, stored.getEndTime());
        assertTrue(stored.getEvents().containsEvent(1));
        assertTrue(stored.getEvents().containsEvent(3));
        // Only a.mp4 has lock flag 1, so the count is 1; with -1 both type-1 rows are counted,
        // giving 2, and after a.mp4 is deleted, 1.
        assertEquals(1, dao.countByTypeAndLock(1, 1));
        assertEquals(2, dao.countByTypeAndLock(1, -1));

        // deleteMedia goes through the database holder rather than the DAO; its true result is
        // asserted before the row is looked up again.
        assertTrue(AppDatabaseHolder.INSTANCE.getDatabase().deleteMedia(stored));
        assertNull(dao.findByPath("/video/a.mp4"));
        assertEquals(1, dao.countByTypeAndLock(1, -1));
        return null;
    }
}
