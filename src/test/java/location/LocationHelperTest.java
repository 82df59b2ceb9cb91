/*
 * Runs the app's location feed against a Robolectric system location service. LocationHelper.init
 * starts the service, which is bound in-process, and fixes and GNSS status simulated on the shadow
 * LocationManager are delivered on the service's handler looper. The resulting GeoLocation reaches
 * registered observers and the recording service's overlay. setUp empties the helper singleton's
 * source and observer lists by reflection, because the instance outlives each test in the JVM. The
 * order matters: idle the main looper after init, start the service, then idle the service looper
 * after each simulation.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import app.core.AppContextHolder;
import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.service.CameraRecordService;
import app.location.GeoLocation;
import com.pelreza.lib_location.service.SystemLocationService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private Application app;
    /**
     * Controller of the service created in setUp; tearDown destroys it so each test gets a new
     * one.
     */
    private ServiceController<SystemLocationService> service;

    /** The location service of this run, and the app's feed set up afresh on it, as in a new process. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.INSTANCE.setContext(app);
        // Both location permissions are granted before the service is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        service = Robolectric.buildService(SystemLocationService.class).create();
        // Makes bindService for this component return the created service's binder, so the helper
        // talks to this very instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SystemLocationService.class), service.get().onBind(null));
        Field sources = LocationHelper.class.getDeclaredField("sources");
        sources.setAccessible(true);
        // A new empty sources list and a cleared observers list keep earlier tests' sources and
        // observers from receiving or duplicating this test's fixes.
        sources.set(LocationHelper.getInstance(), new ArrayList<>());
        Field observers = LocationHelper.class.getDeclaredField("observers");
        observers.setAccessible(true);
        ((List<?>) observers.get(LocationHelper.getInstance())).clear();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /**
     * Every fix has the same coordinates and time; only the speed varies. Idling the service
     * handler's looper runs the location callback queued there, and without it no fix would reach
     * the observers.
     */
    private void sendFix(double speed) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setSpeed((float) speed);
        fix.setTime(1_700_000_000_000L);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(service.get().getHandler().getLooper()).idle();
    }

    @Test
    public void aSystemFixReachesTheObserversWithItsSatelliteCountWhileOneListens() {

        List<GeoLocation> received = new ArrayList<>();
        LocationHelper.init(app);
        LocationHelper.getInstance().addObserver(received::add);
        // Runs the main-looper work that init posted, which includes starting the service checked
        // on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SystemLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Flags 0 and start id 1 run the service's start path, as the system would after
        // startService.
        service.startCommand(0, 1);

        // 4 satellites in view, 3 of them used in the fix: each fix carries the count used
        GnssStatus.Builder gnss = new GnssStatus.Builder();
        for (int svid = 1; svid <= 4; svid++) {
            gnss.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 30f, 45f, 90f, true, true, svid != 2, false, 0f, false, 0f);
        }
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).simulateGnssStatus(gnss.build());
        // The GNSS status is delivered before the fix, so the fix can carry the used-satellite
        // count.
        shadowOf(service.get().getHandler().getLooper()).idle();

        sendFix(12.5);

        assertEquals(1, received.size());
        GeoLocation location = received.get(0);
        assertEquals(31.2304, location.getLatitude(), 1e-9);
        assertEquals(121.4737, location.getLongitude(), 1e-9);
        assertEquals(12.5f, location.getSpeed(), 1e-6);
        assertEquals(1, location.getCoordType());
        assertEquals(3, location.getSatellitesNum());
    }

    @Test
    public void aFixShowsItsSpeedInTheRecordingsLocationOverlay() throws Exception {
        // Registers an external storage directory before the recording service is created and
        // started.
        ShadowEnvironment.addExternalDir("sdcard");
        ServiceController<CameraRecordService> record = Robolectric.buildService(CameraRecordService.class).create().startCommand(0, 1);
        try {
            LocationHelper.init(app);
            shadowOf(Looper.getMainLooper()).idle();
            service.startCommand(0, 1);
            sendFix(12.5);
            // The overlay is updated through the main looper, so it is idled after the fix.
            shadowOf(Looper.getMainLooper()).idle();
            Field field = CameraRecordService.class.getDeclaredField("locationOverlay");
            field.setAccessible(true);
            // The overlay view is private to the service and is read by reflection.
            View overlay = (View) field.get(record.get());
            // 12.5 m/s is 45 km/h
            assertEquals("45", ((TextView) overlay.findViewById(R.id.tv_speed)).getText().toString());
        } finally {
            // Destroyed in finally so a failed assertion does not leave the recording service
            // running into the next test.
            record.destroy();
        }
    }
}
