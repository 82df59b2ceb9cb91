package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The file back end of Logger2: its level gate and its size and age rolling. */
@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void onlyEntriesAtOrAboveTheSetLevelAreWritten() throws Exception {
        File dir = tmp.newFolder("log");
        FileLogger logger = new FileLogger(false, Log.WARN, dir.getPath());

        logger.info("Recorder", "started", null);
        logger.warn("Recorder", "low space", null);
        logger.error("Recorder", "stopped", null);

        List<String> lines = Files.readAllLines(dir.listFiles()[0].toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith("W/Recorder: low space"));
        assertTrue(lines.get(1).endsWith("E/Recorder: stopped"));
    }

    @Test
    public void aFullFileRollsToABackupAndWeekOldFilesGo() throws Exception {
        File dir = tmp.newFolder("log");
        File old = new File(dir, "old.log");
        Files.write(old.toPath(), "x\n".getBytes());
        old.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        FileLogger logger = new FileLogger(false, 8, dir.getPath());

        char[] line = new char[1024];
        Arrays.fill(line, 'a');
        String message = new String(line);
        logger.info("Filler", message, null);
        File current = dir.listFiles((d, name) -> name.endsWith(".log") && !name.equals("old.log"))[0];
        while (current.length() < 10 * 1024 * 1024) {
            logger.info("Filler", message, null);
        }
        File backup = new File(current.getPath() + ".1");
        assertFalse(backup.exists());
        logger.info("Filler", "after the roll", null);

        assertFalse(old.exists());
        assertTrue(backup.length() >= 10 * 1024 * 1024);
        assertTrue(Files.readAllLines(current.toPath()).get(0).endsWith("after the roll"));
    }
}
