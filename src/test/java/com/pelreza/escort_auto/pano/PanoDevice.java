/*
 * Gathers the setup every panorama test needs. startApp grants permissions, clears earlier work
 * and helper registrations, starts adbd, initialises the app and empties the database, in that
 * order. Tests reach the app's threads in two ways: await pumps the main looper until a condition
 * holds, and db runs a query on one background thread. handIn registers a HelperAvmService the way
 * the helper process would, and closeAdb undoes the adbd that startApp started.
 */
package com.pelreza.escort_auto.pano;

import android.app.Application;

import androidx.work.WorkManager;

import adbd.AdbDaemon;
import com.pelreza.escort_auto.AwaitMainKt;
import com.pelreza.escort_auto.StartDevice;
import app.adb.AdbHelper;
import app.bootstrap.AppInitializer;
import app.process.ProcessBinderSender;
import app.storage.ProcessContext;
import data.escort.AppDatabaseHolder;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** The device of the panorama tests, as the start command has it, and the waits and queries they share. */
final class PanoDevice {

    /**
     * One thread, shared by every test in the JVM, so queries run one at a time in submission
     * order.
     */
    private static final ExecutorService dbThread = Executors.newSingleThreadExecutor();

    private PanoDevice() {
    }

    /**
     * The device as the start command has it, with its adbd running, and the app initialised on an empty media index.
     */
    static AdbDaemon startApp(Application app) throws Exception {
        StartDevice.grantAll(app);
        // This runs before initApp, so the app starts with no work or helper binder left over from
        // an earlier test.
        noEarlierWork(app);
        AdbDaemon adbd = AdbDaemon.start();
        AppInitializer.INSTANCE.initApp(app);
        db(() -> {
            // The null return is there only because Callable needs a value.
            AppDatabaseHolder.INSTANCE.getDatabase().clearAllTables();
            return null;
        });
        return adbd;
    }

    /**
     * No free-up work or helper process of an earlier test is pending or remembered: WorkManager outlives a test in
     * the JVM, and the record services' storage checks wait for its runs.
     */
    static void noEarlierWork(Application app) {
        // An earlier test's helper process is gone, but its binder outlives that test in the app's registry: a helper
        // that no longer answers takes its place.
        HelperAvmService gone = new HelperAvmService();
        handIn(app, gone);
        // end comes after handIn, so the registry holds a binder whose pingBinder answers false.
        gone.end();
        WorkManager.getInstance(app).cancelAllWork();
        // cancelAllWork stops pending runs, and pruneWork then drops the finished and cancelled
        // records as well.
        WorkManager.getInstance(app).pruneWork();
    }

    /** The app lets go of the car's adbd before it closes, so a later test's app connects to its own. */
    static void closeAdb(AdbDaemon adbd) throws IOException {
        AdbHelper.INSTANCE.disconnect();
        adbd.close();
    }

    /** Runs the main looper while the app's threads work, until the condition holds (or 20 s pass). */
    static boolean await(BooleanSupplier condition) {
        return AwaitMainKt.awaitMain(condition::getAsBoolean);
    }

    /** The database refuses the main thread. */
    static <T> T db(Callable<T> query) {
        try {
            // get blocks the caller until the query finishes. Any failure, interruption included,
            // is rethrown as IllegalStateException wrapping the cause.
            return dbThread.submit(query).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The helper process hands its AVM record service to the app, as its services do when it starts. */
    static void handIn(Application app, HelperAvmService service) {
        ProcessContext.INSTANCE.setContext(app);
        // The process context is set to the app before registering, and an empty anonymous
        // subclass is enough to call registerService.
        new ProcessBinderSender() {
        }.registerService(app.getPackageName(), HelperAvmService.TAG, service);
    }
}
