/*
 * Puts a Robolectric device into the state the app expects after a full install: every permission
 * in the manifest granted, overlays allowed, all-files access allowed and external storage
 * present. Tests call these helpers before building activities that check that state.
 */
package com.pelreza.escort_auto;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.StorageVolumeBuilder;

/** The device as the start command has it (README, "Starting the app"), for the tests that play the same device. */
public final class StartDevice {

    private StartDevice() {
    }

    /**
     * The user has granted what the manifest asks for (as `adb install -g`), overlays and all-files access; the device
     * has one external storage volume.
     */
    public static void grantAll(Application app) throws PackageManager.NameNotFoundException {
        // The permission list is read from the app's own package info, so the grant follows
        // whatever the manifest requests.
        PackageManager pm = app.getPackageManager();
        shadowOf(app).grantPermissions(
                pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
        // Creates the "sdcard" directory under Robolectric's external storage.
        ShadowEnvironment.addExternalDir("sdcard");
        // The app op is set for this app's uid and package, the pair the platform checks when the
        // app asks about all-files access.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** The storage service lists the device's primary volume (Robolectric lists none). */
    public static void listPrimaryVolume(Application app) {
        // The primary volume uses the external storage directory as its path and is reported as
        // mounted for the current user.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).build());
    }
}
