/*
 * Runs the start-up model check three times against the local cloud rule, raising the served
 * version between runs. After each run it checks the installed version and the id file, and after
 * the first it checks that a classifier initialises from the installed model. Counting model
 * downloads shows that the final check, with the latest version already installed, fetches
 * nothing.
 */
package mediatask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.storage.StoragePaths;
import sentry2.SentryClassifier;

import com.pelreza.escort_auto.ui.main.service.LocalCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The start-up task that checks the cloud for a newer classification model and installs it. */
@RunWith(RobolectricTestRunner.class)
public class SentryModelVersionTest {

    @Rule
    public final LocalCloud local = new LocalCloud();

    /** The task checks once a run of the app; each check here stands for a new start. */
    private void startUpCheck() {
        // The flag is static and stays false after a check in the same JVM, so it is set back
        // before each run.
        ReflectionHelpers.setStaticField(ClassifyModelVersionTask.class, "isFirstRun", true);
        new CheckSentryModelVersionTask().run();
    }

    private static String read(String path) throws Exception {
        // trim drops a trailing newline, so a file holding "1" and a line end compares equal to
        // "1".
        return new String(Files.readAllBytes(new File(path).toPath())).trim();
    }

    private int downloads() {
        // Counts every recorded request whose path starts with /files/model_, that is, each model
        // download.
        return (int) local.cloud.getCalls().stream().filter(call -> call.getPath().startsWith("/files/model_")).count();
    }

    @Test
    public void aNewerModelIsInstalledAndTheLatestOneIsKept() throws Exception {
        local.cloud.setModelVersion(1);
        startUpCheck();
        assertEquals("1", StoragePaths.INSTANCE.modelVersion());
        assertEquals("1", read(StoragePaths.INSTANCE.getIdFile()));
        assertTrue(new SentryClassifier(64, 64).getInitialized());

        local.cloud.setModelVersion(2);
        startUpCheck();
        assertEquals("2", StoragePaths.INSTANCE.modelVersion());
        assertEquals("2", read(StoragePaths.INSTANCE.getIdFile()));
        // the model it replaced is not kept beside it
        assertTrue(Arrays.stream(new File(StoragePaths.INSTANCE.getModelDir()).list()).noneMatch(name -> name.endsWith(".bak")));

        startUpCheck();
        // Versions 1 and 2 were each downloaded once; the third check adds none, so the total
        // stays 2.
        assertEquals(2, downloads());
    }
}
