/*
 * Exports the recordings selected in the file manager's video tab, then checks the write dialog's
 * result message and the bytes of every copy. setUp grants permissions and empties the storage
 * folders and the database through FileManagerScreen.grant. It then records two one-minute videos
 * a minute apart, a day ago. Each test opens MainActivity to the file manager, selects every
 * recording with selectAll, and picks a target: the album folder through the local save button, or
 * a USB stick through the export-mode dialog. A stick is a temporary folder registered with the
 * USB manager's shadow as a mass-storage device.
 */
package com.pelreza.escort_auto.ui.main.filemanager;

import static com.pelreza.escort_auto.ui.main.filemanager.FileManagerScreen.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelreza.escort_auto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.adb.AdbHelper;
import adbd.AdbDaemon;
import app.media.MediaHelper;
import data.escort.AppDatabaseHolder;
import app.media.model.MediaEntity;

/** Exporting selected recordings from the video tab: to the album folder, to a USB stick, and without a stick. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ExportTest {

    /**
     * A day before now, so both recordings lie in the past; second starts a minute after first.
     */
    private final long start = System.currentTimeMillis() - DAY;
    private MediaEntity first;
    private MediaEntity second;
    /**
     * Set by selectAll, as is videos; exportTo and result rely on both.
     */
    private FileManagerScreen screen;
    private Fragment videos;

    @Before
    public void setUp() throws Exception {
        grant();
        first = record(1, start, false);
        second = record(1, start + 60_000, false);
    }

    /** The video tab in edit mode with every recording selected. */
    private void selectAll() throws Exception {
        screen = open();
        videos = screen.tab(0);
        RecyclerView grid = grid(videos, R.id.rv_data);
        // Counts the type-1 sessions in the database off the main thread, so the wait below knows
        // when the grid shows them all.
        int recordings = offMain(() -> AppDatabaseHolder.INSTANCE.getSessionDao().listByMediaType(1).size());
        screen.waitFor(() -> items(grid) == recordings);
        // A long click on the first item enters edit mode, which shows the check-all button.
        item(grid, 0).performLongClick();
        idle(200);
        View checkAll = videos.requireView().findViewById(R.id.btn_check_all);
        checkAll.performClick();
        // The button becomes activated once every item is selected.
        screen.waitFor(checkAll::isActivated);
    }

    /** A USB stick plugged in, played by a folder: a device of the mass-storage class named by that folder. */
    private static File plugInStick() throws Exception {
        // The folder's absolute path becomes the device name, so copies to the stick land inside
        // this folder.
        File stick = Files.createTempDirectory("usb-stick").toFile();
        // An interface of the mass-storage class, given two bulk endpoints next.
        UsbInterface storage = new UsbInterface(0, 0, "storage", UsbConstants.USB_CLASS_MASS_STORAGE, 6, 80);
        storage.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "bulk-only", 0, 100);
        configuration.setInterfaces(new Parcelable[] {storage});
        UsbDevice device = new UsbDevice.Builder(stick.getAbsolutePath(), 0x0781, 0x5567, 0, 0, 0, "SanDisk", "Cruzer",
                "1.00", new UsbConfiguration[] {configuration}, "4C530001", false, false, false, false, false).build(new IUsbSerialReader.Default());
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // Attaches the device with permission to use it already granted.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        return stick;
    }

    /**
     * Taps the other-save button, finds the export-mode dialog, taps the given target in it and
     * returns the write dialog's message. Needs selectAll first.
     */
    private String exportTo(int target) throws Exception {
        videos.requireView().findViewById(R.id.btn_other_save).performClick();
        idle(300);
        // The mode dialog is a child of the video tab fragment, found by its tag after 300 ms of
        // looper time.
        DialogFragment modes = (DialogFragment) videos.getChildFragmentManager().findFragmentByTag("SelectExportModeDialog");
        modes.requireView().findViewById(target).performClick();
        return result();
    }

    /** The write dialog's result message, once it shows. */
    private String result() throws Exception {
        // Polls until the write dialog exists, has a view, and shows a non-empty result; the
        // dialog is looked up on each try because it may not exist yet.
        screen.waitFor(() -> {
            Fragment dialog = screen.main.getSupportFragmentManager().findFragmentByTag("WriteFileOnDiskDialog");
            if (dialog == null || dialog.getView() == null) return false;
            TextView result = dialog.requireView().findViewById(R.id.tv_result);
            return result.isShown() && result.length() > 0;
        });
        View dialog = screen.main.getSupportFragmentManager().findFragmentByTag("WriteFileOnDiskDialog").requireView();
        return ((TextView) dialog.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void theSelectedRecordingsAreCopiedToTheStickInItsEscortFolder() throws Exception {
        File stick = plugInStick();
        selectAll();

        // The message counts the copied files over the files selected, 2/2 here.
        assertEquals("保存完成，共2/2个文件", exportTo(R.id.btn_usb));
        for (MediaEntity media : new MediaEntity[] {first, second}) {
            // Each copy lies in the stick's Escort folder under the recording's own file name,
            // byte for byte the same.
            File copy = new File(stick, "Escort/" + new File(media.getPath()).getName());
            assertArrayEquals(Files.readAllBytes(new File(media.getPath()).toPath()), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void withoutAStickTheExportFailsAskingForOne() throws Exception {
        selectAll();
        // With no device attached, the message is the string asking for a USB disk.
        assertEquals(videos.getString(R.string.kutils_str_insert_usb_disk), exportTo(R.id.btn_usb));
    }

    @Test
    public void savingToTheAlbumCopiesTheRecordingsIntoTheCameraFolder() throws Exception {
        selectAll();
        // The local save goes straight to the write dialog, with no mode dialog in between.
        videos.requireView().findViewById(R.id.btn_local_save).performClick();
        assertEquals("保存完成，共2/2个文件", result());
        for (MediaEntity media : new MediaEntity[] {first, second}) {
            // Copies land in MediaHelper's camera folder under their own file names.
            assertTrue(new File(MediaHelper.INSTANCE.getCameraDir(), new File(media.getPath()).getName()).exists());
        }
    }

    @Test
    public void aRecordingOnTheSdCardIsSavedToTheAlbumOverTheCarsAdb() throws Exception {
        // the car's adbd (stand-in), to which the app connects at its start
        try (AdbDaemon adbd = AdbDaemon.start()) {
            AdbHelper.INSTANCE.connect(RuntimeEnvironment.getApplication());
            // A temporary folder outside the app's storage folders serves as the sd card, so the
            // recording is outside the app directory.
            File sdCard = Files.createTempDirectory("sdcard").resolve("escort/video").toFile();
            sdCard.mkdirs();
            MediaEntity onSdCard = record(sdCard, 1, start + 120_000, false);
            assertFalse(onSdCard.isInAppDirectory());
            selectAll();

            videos.requireView().findViewById(R.id.btn_local_save).performClick();
            // The sd-card recording is counted too, 3/3, and its copy matches byte for byte like
            // the other two.
            assertEquals("保存完成，共3/3个文件", result());
            for (MediaEntity media : new MediaEntity[] {first, second, onSdCard}) {
                File copy = new File(MediaHelper.INSTANCE.getCameraDir(), new File(media.getPath()).getName());
                assertArrayEquals(Files.readAllBytes(new File(media.getPath()).toPath()), Files.readAllBytes(copy.toPath()));
            }
        } finally {
            AdbHelper.INSTANCE.disconnect();
        }
    }
}
