/*
 * Runs the main activity against the LocalCloud rule, which answers the version check and the
 * package download and records each request by path. setUp clears any ignored version and sets
 * Robolectric's external storage to the one the app's fixed work folder lies on. check() waits for
 * the start's own check, taps the upgrade row and returns the newly shown dialog, or null when
 * only a toast came. The tests follow the dialog to an install intent, then cover the up-to-date
 * toast and an ignored version.
 */
package upgrade;

import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.idle;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.open;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.entity.local.ServiceEntity;
import com.pelreza.escort_auto.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import com.pelreza.escort_auto.ui.main.service.LocalCloud;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.media.FileUtils;
import kotlin.Pair;

/** The services menu's upgrade row against the local cloud: the version check, the prompt, the download, the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

    @Rule
    public final LocalCloud local = new LocalCloud();

    @Before
    public void setUp() {
        // Cleared before and after each test because AppConfig lives for the whole process, and
        // the second test ignores the very release the first test expects to be offered.
        AppConfig.INSTANCE.setIgnoreAppUpgradeInfo("");
        // FileUtils keeps the app's folder (Android/data/<package>) for the whole process, which the tests share:
        // this device's external storage is the one that folder lies on.
        File storage = new File(FileUtils.INSTANCE.getWorkDir()).getParentFile().getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    }

    @After
    public void tearDown() {
        AppConfig.INSTANCE.setIgnoreAppUpgradeInfo("");
    }

    /** Runs the app until that holds, then a little longer, so that what answers a request has arrived. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 100 rounds of about 100 ms (50 ms idle plus 50 ms sleep), some 10 s in all.
        // Rounds where done holds are counted and the count is never reset, so the fifth such
        // round ends the wait. A timeout returns without an error.
        for (int i = 0, settle = 0; i < 100 && settle < 5; i++) {
            if (done.getAsBoolean()) settle++;
            idle(50);
            Thread.sleep(50);
        }
    }

    /** Checks the version from the services menu, once the start's own check is answered; the upgrade prompt it shows, if any. */
    private UpgradeDialog check(MainActivity main) throws InterruptedException {
        // The start's own check is awaited first so that its answer is not taken for the one the
        // tap brings.
        await(() -> local.cloud.callsTo("/escort/get_latest_app_version").size() > 0);
        // Taken before the tap, so a prompt already showing from the start's check does not count
        // as the answer.
        Object before = main.getSupportFragmentManager().findFragmentByTag("AppUpgradeDialog");
        int toasts = ShadowToast.shownToastCount();
        tap(main, ServiceEntity.UpgradeVersion.INSTANCE);
        await(() -> ShadowToast.shownToastCount() > toasts
                || main.getSupportFragmentManager().findFragmentByTag("AppUpgradeDialog") != before);
        Object after = main.getSupportFragmentManager().findFragmentByTag("AppUpgradeDialog");
        // The same fragment as before, including null both times, means the tap brought no prompt.
        return after == before ? null : (UpgradeDialog) after;
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        MainActivity main = open(R.id.btn_service);
        UpgradeDialog dialog = check(main);
        assertNotNull(dialog);
        TextView title = dialog.requireDialog().findViewById(R.id.tv_title);
        assertEquals(main.getString(R.string.app_version_text, "20251114.0"), title.getText().toString());

        dialog.requireDialog().findViewById(R.id.btn_upgrade).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still receives it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.pelreza.escort_auto.provider", install.getData().getAuthority());
        assertEquals(1, local.cloud.callsTo("/files/escort_20251114.apk").size());
    }

    @Test
    public void theCurrentVersionIsReportedUpToDateAndAnIgnoredOneIsNotOfferedAgain() throws Exception {
        // A release no newer than the installed app, so the check answers with a toast and shows
        // no dialog.
        local.cloud.setRelease(new Pair<>(20251113, "20251113"));
        MainActivity main = open(R.id.btn_service);
        assertNull(check(main));
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());

        // Setting null brings back the cloud's default release, the one the first test is offered,
        // so the same activity now gets a dialog.
        local.cloud.setRelease(null);
        UpgradeDialog dialog = check(main);
        dialog.requireDialog().findViewById(R.id.btn_ignore).performClick();
        // Lets the click's handling run before the stored ignore list is read.
        idle(500);
        assertTrue(AppConfig.INSTANCE.getIgnoreAppUpgradeInfo().contains("20251114"));

        // The next start's check honours the ignored version.
        int calls = local.cloud.callsTo("/escort/get_latest_app_version").size();
        // Counted before opening, so only the new start's request can end the wait below.
        MainActivity next = open(R.id.btn_service);
        await(() -> local.cloud.callsTo("/escort/get_latest_app_version").size() > calls);
        assertNull(next.getSupportFragmentManager().findFragmentByTag("AppUpgradeDialog"));
    }
}
