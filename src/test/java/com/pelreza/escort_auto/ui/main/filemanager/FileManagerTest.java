package com.pelreza.escort_auto.ui.main.filemanager;

import static com.pelreza.escort_auto.ui.main.filemanager.FileManagerScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.ui.main.filemanager.pano.PanoFragment;
import com.pelreza.escort_auto.ui.main.filemanager.video.ManageVideoFragment;
import com.pelreza.escort_auto.ui.preview.PreviewLauncherFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.media.model.MediaEntity;

/** The file manager's tabs, lists, filters, selection, lock, delete and preview, opened from the recording home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FileManagerTest {

    private long yesterday;

    @Before
    public void setUp() throws Exception {
        grant();
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        noon.set(Calendar.MILLISECOND, 0);
        yesterday = noon.getTimeInMillis() - DAY;
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    private static List<String> dates(Fragment page, int id) {
        RecyclerView selector = page.requireView().findViewById(id);
        java.util.ArrayList<String> dates = new java.util.ArrayList<>();
        for (int i = 0; i < selector.getAdapter().getItemCount(); i++) {
            dates.add(((android.widget.TextView) item(selector, i)).getText().toString());
        }
        return dates;
    }

    @Test
    public void theSideMenuOpensTheVideoTabWithTheLatestDayOfRecordingsAndEachDayOnItsDate() throws Exception {
        record(1, yesterday - 2 * 3600_000, false);
        record(1, yesterday + 2 * 3600_000, false);
        record(1, yesterday - DAY, false);
        FileManagerScreen screen = open();

        Fragment videos = screen.tab(0);
        assertTrue(videos instanceof ManageVideoFragment);
        assertEquals(List.of(day(yesterday), day(yesterday - DAY)), dates(videos, R.id.rv_date_selector));
        RecyclerView grid = grid(videos, R.id.rv_data);
        screen.waitFor(() -> items(grid) == 2);

        item(videos.requireView().findViewById(R.id.rv_date_selector), 1).performClick();
        screen.waitFor(() -> items(grid) == 1);
    }
}
