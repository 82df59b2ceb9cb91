/*
 * Exercises FileLogger, built from a console flag, a level and a directory, by logging through it
 * and reading back what reaches the directory and, with the console on, Robolectric's captured
 * logcat. Entries are written off the calling thread, so every check first polls with await until
 * the expected file content appears and only then asserts.
 */
package app.logging;

import static log.LoggingTest.read;
import static network.CloudApiTest.await;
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
import org.robolectric.shadows.ShadowLog;

/** The file back end of Logger2: its level gate, its console output and its size and age rolling. */
@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void onlyEntriesAtOrAboveTheSetLevelAreWritten() throws Exception {
        File dir = tmp.newFolder("log");
        // With the level at WARN, the info entry below must be dropped while the warn and error
        // entries are kept, in call order.
        FileLogger logger = new FileLogger(false, Log.WARN, dir.getPath());

        logger.info("Recorder", "started", null);
        logger.warn("Recorder", "low space", null);
        logger.error("Recorder", "stopped", null);

        // xlog writes on its own thread, in order: the last entry in means all before it are
        await(() -> dir.listFiles().length == 1 && read(dir.listFiles()[0]).stream().anyMatch(l -> l.endsWith("stopped")));
        List<String> lines = Files.readAllLines(dir.listFiles()[0].toPath());
        // Exactly two lines: a written info entry would make a third, and the await above ensures
        // nothing is still queued.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith("W/Recorder: low space"));
        assertTrue(lines.get(1).endsWith("E/Recorder: stopped"));
    }

    @Test
    public void withTheConsoleOnEntriesAtTheLevelAlsoGoToLogcat() throws Exception {
        File dir = tmp.newFolder("log");
        FileLogger logger = new FileLogger(true, Log.INFO, dir.getPath());

        logger.debug("Uploader", "queued", null);
        logger.error("Uploader", "refused", null);

        // ShadowLog holds what went to logcat during this test; the debug entry is below INFO, so
        // only the error shows, and the file likewise ends with one line.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Uploader");
        assertEquals(1, items.size());
        assertEquals(Log.ERROR, items.get(0).type);
        assertEquals("refused", items.get(0).msg);
        await(() -> dir.listFiles().length == 1 && read(dir.listFiles()[0]).size() == 1);
    }

    @Test
    public void aFullFileRollsToABackupAndWeekOldFilesGo() throws Exception {
        File dir = tmp.newFolder("log");
        File old = new File(dir, "old.log");
        Files.write(old.toPath(), "x\n".getBytes());
        // Sets the file's time eight days back, past the week after which old files are removed.
        old.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        FileLogger logger = new FileLogger(false, 8, dir.getPath());

        char[] line = new char[1024];
        Arrays.fill(line, 'a');
        String message = new String(line);
        logger.info("Filler", message, null);
        // old.log is also in the directory, so the current file is the one other .log file.
        await(() -> dir.listFiles((d, name) -> name.endsWith(".log") && !name.equals("old.log")).length == 1);
        File current = dir.listFiles((d, name) -> name.endsWith(".log") && !name.equals("old.log"))[0];
        await(() -> current.length() > 0);
        // every line is as long as the first: fill the file to 10 MiB or just over, as its writer sees it
        long lineLength = current.length();
        // Rounds 10 MiB up to whole lines: with 1060-byte lines, (10485760 + 1059) / 1060 = 9893
        // lines, 10486580 bytes. The loop starts at 1 because the first line is already written.
        long lines = (10 * 1024 * 1024 + lineLength - 1) / lineLength;
        for (long i = 1; i < lines; i++) {
            logger.info("Filler", message, null);
        }
        // Waiting for the exact byte count keeps the roll check below from running while lines are
        // still queued.
        await(() -> current.length() == lines * lineLength);
        File backup = new File(current.getPath() + ".bak.1");
        assertFalse(backup.exists());
        // The file is full but has not rolled yet; only this next entry moves it to .bak.1 and
        // starts a new current file holding just this line.
        logger.info("Filler", "after the roll", null);
        await(() -> backup.exists() && current.exists() && read(current).size() == 1);

        assertFalse(old.exists());
        assertTrue(backup.length() >= 10 * 1024 * 1024);
        assertTrue(Files.readAllLines(current.toPath()).get(0).endsWith("after the roll"));
    }
}
