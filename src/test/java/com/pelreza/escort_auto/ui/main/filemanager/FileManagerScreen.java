/*
 * Drives the app's file manager in Robolectric tests the way a user reaches it, and sets up the
 * media it shows. Static helpers reset permissions, storage folders and database, write recordings
 * and photos, and index them through MediaFileAgent on a separate thread. An instance wraps the
 * MainActivity that open starts, and finds the file-manager home, its pager tabs and their grids.
 * Database and indexing work runs off the main thread, while Robolectric's main looper runs only
 * when told. idle and waitFor therefore interleave looper time with short real sleeps, and waitFor
 * fails after a bounded number of tries.
 */
package com.pelreza.escort_auto.ui.main.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.StartDevice;
import com.pelreza.escort_auto.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import app.agent.MediaFileAgent;
import app.config.AppConfig;
import app.constant.MediaType;
import app.media.FileUtils;
import app.media.model.MediaEntity;
import data.escort.AppDatabaseHolder;
import device2.SdCardInfo;

/**
 * The file manager as a user reaches it: recordings written into the app's storage folders and indexed by the app's
 * own MediaFileAgent, MainActivity started with its permissions granted, the recording home's file-manager row tapped.
 * Robolectric parses no MP4, so the platform's metadata for each recording is registered with its shadow.
 */
final class FileManagerScreen {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    static final long DAY = 86_400_000L;

    /**
     * The activity the screen was opened in; tests reach its fragment manager to find dialogs.
     */
    final MainActivity main;

    private FileManagerScreen(MainActivity main) {
        this.main = main;
    }

    /**
     * Must run before record and open, since it empties the folders and tables the new recordings
     * go into.
     */
    static void grant() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartDevice.grantAll(app);
        AppConfig.INSTANCE.setFirstGrantedRequirePermissions(true);
        AppConfig.INSTANCE.setHasAgreedPrivacyAgreement(true);
        // The app's database and storage folders outlive a test in the JVM: each test starts from empty ones.
        for (int type : new int[] {1, 2}) {
            // Only files directly in each folder are deleted; listFiles is null when the folder
            // cannot be listed, and then nothing is deleted.
            File[] files = folderOf(type).listFiles();
            if (files != null) for (File file : files) file.delete();
        }
        // Run on another thread because Room does not allow clearAllTables on the main thread.
        offMain(() -> {
            AppDatabaseHolder.INSTANCE.getDatabase().clearAllTables();
            return null;
        });
    }

    /** The recording home's file-manager row, tapped. */
    static FileManagerScreen open() throws Exception {
        // setup brings the activity to resumed; half a second of looper time lets its first screen
        // settle before the row is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        main.findViewById(R.id.btn_file_manage).performClick();
        FileManagerScreen screen = new FileManagerScreen(main);
        // Waits until the shown fragment is the file-manager home, then idles another second so
        // its tabs get created.
        screen.waitFor(() -> screen.home() instanceof FileManagerHomeFragment);
        idle(1000);
        return screen;
    }

    /** Runs the main looper while background work (Rx io threads, WorkManager) goes on. */
    static void idle(long ms) throws InterruptedException {
        // Steps in 20 ms slices, each followed by a 5 ms real sleep so background threads can post
        // results before the next slice. For example, idle(200) runs 10 slices: 200 ms of looper
        // time and about 50 ms of real time.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 300 times with idle(40) between tries, which is two slices each. That is at
        // most 12 s of looper time and about 3 s of sleep; then one last check, and AssertionError
        // "timed out".
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) idle(40);
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /**
     * Runs work on a new thread and joins it, then returns its value or rethrows on the caller any
     * Exception it threw, checked or not.
     */
    static <T> T offMain(Callable<T> work) throws Exception {
        // One-element arrays because the lambda can only write into effectively final locals; join
        // makes the thread's writes visible here.
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        Thread thread = new Thread(() -> {
            try {
                result[0] = work.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        thread.start();
        thread.join();
        if (error[0] != null) throw error[0];
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /** The folder the recorder writes a media type into on the built-in storage. */
    static File folderOf(int type) {
        // Type 2 maps to the photo folder and every other type to the default card's video folder;
        // mkdirs recreates the folder after grant has emptied it.
        File dir = new File(type == 2 ? FileUtils.INSTANCE.getPhotoDir() : SdCardInfo.Companion.getDefault().getVideoDir());
        dir.mkdirs();
        return dir;
    }

    /** A recording of the type that started at start, named as the recorder names it, indexed by MediaFileAgent. */
    static MediaEntity record(int type, long start, boolean locked) throws Exception {
        return record(folderOf(type), type, start, locked);
    }

    static MediaEntity record(File dir, int type, long start, boolean locked) throws Exception {
        // Builds the name the recorder uses from type, start and end; a photo has no end, a video
        // ends 60 000 ms after start.
        String path = MediaFileAgent.INSTANCE.buildMediaFilePath(dir.getAbsolutePath(), type, start, type == 2 ? null : start + 60_000);
        File file = new File(path);
        if (type == 2) {
            // A photo is a real 64×36 JPEG, dated through its last-modified time set to start.
            Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            file.setLastModified(start);
        } else {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A video is 4096 zero bytes; what the retriever reads for it comes from playable.
                out.write(new byte[4096]);
            }
            playable(path);
        }
        // Indexing runs off the main thread, and the entity is marked locked or not before it is
        // persisted.
        return offMain(() -> {
            MediaEntity media = MediaFileAgent.INSTANCE.createMediaEntity(path, type, false);
            media.setLocked(locked);
            MediaFileAgent.INSTANCE.persistMedia(media, null);
            return media;
        });
    }

    /** What the platform's retriever reads from a healthy one-minute 1080p recording. */
    static void playable(String path) {
        // Registers has-video, a 60 000 ms duration and 1920 by 1080 for this exact path with the
        // shadow retriever.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
    }

    /**
     * The session for a path, read off the main thread; null when the path was not indexed.
     */
    static MediaEntity indexed(String path) throws Exception {
        return offMain(() -> AppDatabaseHolder.INSTANCE.getSessionDao().findByPath(path));
    }

    static String prefix(int type) {
        return MediaType.INSTANCE.prefixOf(type);
    }

    /** The fragment of that class shown inside the given one. */
    static Fragment child(Fragment parent, String simpleName) {
        // The first direct child with that simple class name, or null; deeper fragments are not
        // searched.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(simpleName)) return f;
        }
        return null;
    }

    Fragment home() {
        // The fragment in container_id hosts the screens, and its primary navigation fragment is
        // the one shown.
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.container_id);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The page of the home's pager at position (f0, f1 ...), created once its tab was shown. */
    Fragment tab(int position) {
        // Pages are tagged "f" plus their position, so tab(0) looks up "f0"; the result is null
        // until that page exists.
        return home().getChildFragmentManager().findFragmentByTag("f" + position);
    }

    void selectTab(int position) throws InterruptedException {
        com.google.android.material.tabs.TabLayout tabs = home().requireView().findViewById(R.id.tab);
        tabs.getTabAt(position).select();
        // Waits until the page exists and is resumed, then idles half a second so its data can
        // load.
        waitFor(() -> tab(position) != null && tab(position).isResumed());
        idle(500);
    }

    /** The grid of the shown page, its items' time texts. */
    static RecyclerView grid(Fragment page, int id) {
        return page.requireView().findViewById(id);
    }

    static int items(RecyclerView grid) {
        // Zero while the grid has no adapter yet, so waitFor can poll it from the start.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    static View item(RecyclerView grid, int position) {
        // Measures and lays out the grid at 800 × 1000 px so its view holders are bound. A
        // position not laid out in that space has no holder, and the call then throws.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 1000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static View findText(View view, String text) {
        // Depth-first, in child order, returns the first TextView whose text equals the given one
        // exactly; null when there is none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
