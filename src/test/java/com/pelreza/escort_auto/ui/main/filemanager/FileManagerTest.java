package com.pelreza.escort_auto.ui.main.filemanager;

import static com.pelreza.escort_auto.ui.main.filemanager.FileManagerScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.entity.local.MediaManageData;
import com.pelreza.escort_auto.ui.main.filemanager.pano.PanoFragment;
import com.pelreza.escort_auto.ui.main.filemanager.video.ManageVideoFragment;
import com.pelreza.escort_auto.ui.preview.PreviewLauncherFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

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
import java.util.HashSet;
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

    @Test
    public void thePhotoPanoramaAndViolationTabsListTheirOwnMedia() throws Exception {
        record(1, yesterday, false);
        record(2, yesterday, false);
        record(2, yesterday + 60_000, false);
        record(3, yesterday, false);
        record(5, yesterday + 60_000, false);
        record(4, yesterday, false);
        FileManagerScreen screen = open();

        screen.selectTab(1);
        RecyclerView photos = grid(screen.tab(1), R.id.videoRecycler);
        screen.waitFor(() -> items(photos) == 2);

        screen.selectTab(2);
        PanoFragment pano = (PanoFragment) screen.tab(2);
        screen.waitFor(() -> pano.getChildFragmentManager().findFragmentByTag("f0") != null);
        RecyclerView all = grid(pano.getChildFragmentManager().findFragmentByTag("f0"), R.id.videoRecycler);
        screen.waitFor(() -> items(all) == 2);

        screen.selectTab(3);
        RecyclerView violations = grid(screen.tab(3), R.id.videoRecycler);
        screen.waitFor(() -> items(violations) == 1);
    }

    @Test
    public void theSentryAlarmMenuOpensAgainAfterBackClosedIt() throws Exception {
        FileManagerScreen screen = open();
        screen.selectTab(2);
        PanoFragment pano = (PanoFragment) screen.tab(2);
        pano.requireView().findViewById(R.id.rb_panorama_sentry).performClick();
        idle(500);
        View menu = pano.requireView().findViewById(R.id.btn_sentry_alarm_manu);
        menu.performClick();
        idle(200);
        PopupWindow popup = org.robolectric.Shadows.shadowOf(screen.main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        View window = popup.getContentView().getRootView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
        menu.performClick();
        idle(200);
        assertTrue(popup.isShowing());
    }

    @Test
    public void theSentryAlarmMenuStillOpensAfterReturningFromAPreview() throws Exception {
        record(1, yesterday, false);
        FileManagerScreen screen = open();
        screen.selectTab(2);
        PanoFragment pano = (PanoFragment) screen.tab(2);
        pano.requireView().findViewById(R.id.rb_panorama_sentry).performClick();
        idle(500);
        pano.requireView().findViewById(R.id.btn_sentry_alarm_manu).performClick();
        idle(200);
        PopupWindow popup = org.robolectric.Shadows.shadowOf(screen.main.getApplication()).getLatestPopupWindow();
        View window = popup.getContentView().getRootView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        View oldView = pano.requireView();

        screen.selectTab(0);
        RecyclerView grid = grid(screen.tab(0), R.id.rv_data);
        screen.waitFor(() -> items(grid) == 1);
        item(grid, 0).performClick();
        screen.waitFor(() -> screen.home() instanceof PreviewLauncherFragment);
        idle(500);
        screen.main.getOnBackPressedDispatcher().onBackPressed();
        screen.waitFor(() -> screen.home() instanceof FileManagerHomeFragment);
        screen.selectTab(2);
        assertSame(pano, screen.tab(2));
        assertNotSame(oldView, pano.requireView());

        pano.requireView().findViewById(R.id.btn_sentry_alarm_manu).performClick();
        idle(200);
        assertTrue(org.robolectric.Shadows.shadowOf(screen.main.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aCheckedPanoramaIsLockedThoughAnUncheckedSentryVideoIsListedBesideIt() throws Exception {
        MediaEntity panorama = record(3, yesterday, false);
        record(6, yesterday + 60_000, false);
        FileManagerScreen screen = open();
        screen.selectTab(2);
        PanoFragment pano = (PanoFragment) screen.tab(2);
        screen.waitFor(() -> pano.getChildFragmentManager().findFragmentByTag("f0") != null);
        Fragment all = pano.getChildFragmentManager().findFragmentByTag("f0");
        RecyclerView grid = grid(all, R.id.videoRecycler);
        screen.waitFor(() -> items(grid) == 2);
        // newest first: the sentry video, then the panorama
        assertEquals(panorama.getPath(), ((MediaManageData.MediaManageEntity) item(grid, 1).getTag()).getMedia().getPath());

        item(grid, 1).performLongClick();
        idle(200);
        item(grid, 1).performClick();
        idle(200);
        all.requireView().findViewById(R.id.btn_lock).performClick();
        screen.waitFor(() -> {
            try {
                return indexed(panorama.getPath()).isLocked();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void theLockedFilterListsOnlyLockedRecordings() throws Exception {
        record(1, yesterday, false);
        record(1, yesterday + 60_000, true);
        FileManagerScreen screen = open();
        Fragment videos = screen.tab(0);
        RecyclerView grid = grid(videos, R.id.rv_data);
        screen.waitFor(() -> items(grid) == 2);

        videos.requireView().findViewById(R.id.rb_locked).performClick();
        screen.waitFor(() -> items(grid) == 1);
        videos.requireView().findViewById(R.id.rb_all).performClick();
        screen.waitFor(() -> items(grid) == 2);
    }

    @Test
    public void loadingMoreOnADayWithMoreThanAPageOfRecordingsAppendsTheOlderOnesWithoutRepeats() throws Exception {
        // One page holds 30 recordings; the day has 32, a minute apart.
        MediaEntity oldest = record(1, yesterday, false);
        MediaEntity secondOldest = record(1, yesterday + 60_000, false);
        for (int i = 2; i < 32; i++) record(1, yesterday + i * 60_000L, false);
        FileManagerScreen screen = open();
        Fragment videos = screen.tab(0);
        RecyclerView grid = grid(videos, R.id.rv_data);
        screen.waitFor(() -> items(grid) == 30);

        ((SmartRefreshLayout) videos.requireView().findViewById(R.id.refresh_layout)).autoLoadMore();
        screen.waitFor(() -> items(grid) > 30);
        idle(500);
        List<String> paths = new java.util.ArrayList<>();
        for (int i = 0; i < items(grid); i++) {
            RecyclerView.ViewHolder row = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(i));
            grid.getAdapter().bindViewHolder(row, i);
            paths.add(((MediaManageData.MediaManageEntity) row.itemView.getTag()).getMedia().getPath());
        }
        assertEquals(32, new HashSet<>(paths).size());
        assertEquals(32, paths.size());
        assertEquals(List.of(secondOldest.getPath(), oldest.getPath()), paths.subList(30, 32));
    }

    @Test
    public void inEditModeSelectedRecordingsAreLockedThenOnlyTheUnlockedOneIsDeletedAfterConfirming() throws Exception {
        MediaEntity first = record(1, yesterday, false);
        MediaEntity second = record(1, yesterday + 60_000, false);
        FileManagerScreen screen = open();
        Fragment videos = screen.tab(0);
        RecyclerView grid = grid(videos, R.id.rv_data);
        screen.waitFor(() -> items(grid) == 2);
        View bar = videos.requireView().findViewById(R.id.fcv_control_bar);
        assertFalse(bar.isShown());

        item(grid, 0).performLongClick();
        idle(200);
        assertTrue(bar.isShown());
        item(grid, 0).performClick();
        idle(200);
        bar.findViewById(R.id.btn_lock).performClick();
        screen.waitFor(() -> {
            try {
                return indexed(second.getPath()).isLocked();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertFalse(indexed(first.getPath()).isLocked());
        // the list shows the lock mark on the locked recording
        screen.waitFor(() -> item(grid, 0).findViewById(R.id.imageStart).isShown());
        assertFalse(item(grid, 1).findViewById(R.id.imageStart).isShown());

        bar.findViewById(R.id.btn_check_all).performClick();
        screen.waitFor(() -> bar.findViewById(R.id.btn_check_all).isActivated());
        bar.findViewById(R.id.btn_delete).performClick();
        idle(300);
        videos.getChildFragmentManager().findFragmentByTag("CommonAlertDialog").requireView().findViewById(R.id.btn_confirm).performClick();
        idle(1000);
        assertTrue(new File(second.getPath()).exists());
        assertNotNull(indexed(second.getPath()));
        assertEquals("选中文件有已上锁的文件，无法删除，请手动解锁后删除", ShadowToast.getTextOfLatestToast());

        item(grid, 0).performClick();
        idle(200);
        bar.findViewById(R.id.btn_delete).performClick();
        idle(300);
        videos.getChildFragmentManager().findFragmentByTag("CommonAlertDialog").requireView().findViewById(R.id.btn_confirm).performClick();
        screen.waitFor(() -> !new File(first.getPath()).exists());
        screen.waitFor(() -> items(grid) == 1);
        assertNull(indexed(first.getPath()));
    }

    @Test
    public void tappingARecordingOpensItsVideoPreviewAndAPhotoItsImagePreview() throws Exception {
        MediaEntity video = record(1, yesterday, false);
        record(2, yesterday, false);
        FileManagerScreen screen = open();
        RecyclerView grid = grid(screen.tab(0), R.id.rv_data);
        screen.waitFor(() -> items(grid) == 1);

        item(grid, 0).performClick();
        screen.waitFor(() -> screen.home() instanceof PreviewLauncherFragment);
        idle(500);
        assertNotNull(child(screen.home(), "VideoPreviewFragment"));

        screen.main.getOnBackPressedDispatcher().onBackPressed();
        screen.waitFor(() -> screen.home() instanceof FileManagerHomeFragment);
        screen.selectTab(1);
        RecyclerView photos = grid(screen.tab(1), R.id.videoRecycler);
        screen.waitFor(() -> items(photos) == 1);
        item(photos, 0).performClick();
        screen.waitFor(() -> screen.home() instanceof PreviewLauncherFragment);
        idle(500);
        assertNotNull(child(screen.home(), "ImagePreviewFragment"));
    }
}
