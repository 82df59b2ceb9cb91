/*
 * Checks how the app's APA helper drives the panorama unit through the car's "auto" system
 * service. That service is replaced by a subclass that records each value array written to the
 * panorama device and keeps the registered event listener. setUp installs it by initialising
 * MediaLibManager with a context that returns it, and tearDown restores the real application.
 * Tests register a recorder object, fire events through the kept listener, mark apps as foreground
 * through the usage-stats shadow, and then check which arrays were written.
 */
package com.pelreza.escort_auto.pano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.BYDAutoManager;
import android.os.Looper;

import app.camera.MediaLibManager;
import byd.helper.ApaHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The panorama view point on an APA car: while a recorder holds the AVM camera the panorama unit shows the
 * recording view (2012), and gives it back to the car's own panorama app (com.byd.avc) when that one comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class ApaViewPointTest {

    private static final int PANORAMA = 1031;
    private static final int OUTPUT_STATE = 1329598480;
    /**
     * The two value arrays the test expects the helper to write to the PANORAMA device, one while
     * a recorder holds the view and one when the view is handed back.
     */
    private static final int[] RECORDING_VIEW = {7, 0, 1, 0, 0};
    private static final int[] CARS_VIEW = {2, 0, 1, 0, 0};

    /** The car's "auto" service, as an APA car has it: it takes the panorama settings and reports its events. */
    private static final class Car extends BYDAutoManager {
        /**
         * A copy-on-write list, so the test can read it while another thread adds to it.
         */
        final List<int[]> sets = new CopyOnWriteArrayList<>();
        /**
         * Volatile so the test thread sees the listener whichever thread registered it. Tests call
         * it directly to fire the unit's events.
         */
        volatile OnGarveVelListener listener;

        @Override
        public int setIntArray(int deviceType, int[] featureIds, int[] values) {
            // Only writes to the PANORAMA device are recorded. Every call reports 0.
            if (deviceType == PANORAMA) sets.add(values);
            return 0;
        }

        @Override
        public void registerListener(OnGarveVelListener listener) {
            this.listener = listener;
        }

        int[] lastSet() {
            // Throws if nothing has been written yet, so each caller first makes sure at least one
            // write has happened.
            return sets.get(sets.size() - 1);
        }
    }

    private final Car car = new Car();
    private final Object recorder = new Object();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // getApplicationContext returns the wrapper itself, so code that switches to the
        // application context still reaches this car instead of the real service.
        MediaLibManager.INSTANCE.init(new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return "auto".equals(name) ? car : super.getSystemService(name);
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
    }

    @After
    public void tearDown() {
        // Unregisters the recorder before restoring the real context, so the helper's teardown
        // writes still go to this test's car.
        ApaHelper.INSTANCE.unregister(recorder);
        MediaLibManager.INSTANCE.init(app);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void foreground(String packageName) {
        // a second ago: the app's query ends at the current millisecond, which it leaves out
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(packageName, System.currentTimeMillis() - 1000,
                UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    @Test
    public void theRecorderHoldsTheRecordingViewUntilItLetsGo() {
        ApaHelper.INSTANCE.register(recorder);
        // Registering writes the recording view immediately. A second register by the same
        // recorder writes nothing, so the count stays at 1.
        assertArrayEquals(RECORDING_VIEW, car.lastSet());
        ApaHelper.INSTANCE.register(recorder);
        assertEquals(1, car.sets.size());

        ApaHelper.INSTANCE.unregister(recorder);
        assertArrayEquals(CARS_VIEW, car.lastSet());
    }

    @Test
    public void thePanoramaUnitsOutputStateBringsTheRecordingViewBackOrHandsItToTheCarsApp() {
        ApaHelper.INSTANCE.register(recorder);
        // The unit switched its output back on: the recording view returns.
        car.listener.onChanged(PANORAMA, OUTPUT_STATE, 1, null);
        // The helper handles the event asynchronously, so the main looper runs before the check.
        // The second write is the recording view again.
        idle(100);
        assertEquals(2, car.sets.size());
        assertArrayEquals(RECORDING_VIEW, car.lastSet());

        // Another device's event changes nothing.
        car.listener.onChanged(PANORAMA + 1, OUTPUT_STATE, 1, null);
        idle(100);
        assertEquals(2, car.sets.size());

        // The unit went to its own mode while the car's panorama app shows: the view is handed back.
        foreground("com.byd.avc");
        car.listener.onChanged(PANORAMA, OUTPUT_STATE, 7, null);
        idle(100);
        // With the car's panorama app in the foreground, the value 7 from the unit makes the
        // helper write the car's view back.
        assertArrayEquals(CARS_VIEW, car.lastSet());
    }
}
