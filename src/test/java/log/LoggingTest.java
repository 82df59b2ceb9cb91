/*
 * Configures file logging into a temporary folder and checks what the logger's own thread writes
 * there. When the folder is writable, one file holds an info line, an error line and the error's
 * stack trace. When the configured folder path is an existing file, nothing is written. Waiting
 * reuses CloudApiTest.await, which polls for up to 15 seconds.
 */
package log;

import static network.CloudApiTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import logconfig.LogConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void linesGoToTheLogFolderOnceLoggingIsSetUp() throws Exception {
        File dir = new File(tmp.getRoot(), "log");
        // The log folder does not exist yet; finding exactly one file in it later shows that
        // logging created it.
        LogInitializer.INSTANCE.init(new LogConfig(false, 8, dir.getPath()));

        Logger2.info("Recorder", "started");
        Logger2.error("Recorder", "stopped", new IllegalStateException("no camera"));

        // the file is written on the logger's own thread: wait until the stack trace's first line is in
        await(() -> dir.listFiles().length == 1 && read(dir.listFiles()[0]).size() > 2);
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath());
        assertTrue(lines.get(0).endsWith("I/Recorder: started"));
        assertTrue(lines.get(1).endsWith("E/Recorder: stopped"));
        assertTrue(lines.get(2).contains("IllegalStateException: no camera"));
    }

    @Test
    public void aLogFolderThatIsAFileTurnsFileLoggingOff() throws Exception {
        File notADir = tmp.newFile("log");
        LogInitializer.INSTANCE.init(new LogConfig(false, 8, notADir.getPath()));

        Logger2.warn("Recorder", "low space");
        Thread.sleep(500); // what a file printer would have written by now

        assertEquals(0, notADir.length());
        // The root still holds only the "log" file, so logging created no other file or folder
        // beside it.
        assertEquals(1, tmp.getRoot().listFiles().length);
    }

    /**
     * Wraps the IOException as unchecked so read can be called inside the BooleanSupplier lambda,
     * which cannot throw checked exceptions.
     */
    public static List<String> read(File file) {
        try {
            return Files.readAllLines(file.toPath());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
