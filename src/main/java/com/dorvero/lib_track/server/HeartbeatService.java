/*
 * Keeps a bound service running and wires three observers to two lifecycles. The app-status and
 * screen-status observers follow the service's own lifecycle, while the process-status observer
 * follows the lifecycle of the binder handed to clients. Binding moves the service lifecycle to
 * ON_START, which starts the five-second polling and registers the screen receiver. When polling
 * finds the app process gone it calls stop(). onDestroy then tears the observers down by hand and
 * tells the client's kill listener, unless TrackStorage reports a self release.
 */
package com.dorvero.lib_track.server;

import android.content.Intent;
import android.os.IBinder;

import androidx.lifecycle.LifecycleService;

import com.dorvero.lib_track.TrackStorage;
import com.dorvero.lib_track.server.observers.AppStatusObserver;
import com.dorvero.lib_track.server.observers.ProcessStatusObserver;
import com.dorvero.lib_track.server.observers.ScreenStatusObserver;

import app.track.TrackLifecycleOwner;
import app.track.TrackLogger;

public class HeartbeatService extends LifecycleService implements AppStatusObserver.StopCallback {
    public AppStatusObserver appStatusObserver;
    public ProcessStatusObserver processStatusObserver;
    public ScreenStatusObserver screenStatusObserver;
    public final TrackLifecycleOwner binder = new TrackLifecycleOwner();

    @Override
    public void stop() {
        // AppStatusObserver's polling calls this when no process named after the package is found;
        // stopSelf leads to onDestroy below.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The super call lets LifecycleService dispatch its bind-time start event before the
        // binder is returned, so the service observers see ON_START on bind.
        super.onBind(intent);
        return this.binder.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.appStatusObserver = new AppStatusObserver(this, this);
        this.screenStatusObserver = new ScreenStatusObserver(this);
        this.processStatusObserver = new ProcessStatusObserver();
        // The process observer is attached to the binder's lifecycle rather than the service's, so
        // the state it publishes follows the binder.
        this.binder.getLifecycle().addObserver(this.processStatusObserver);
        getLifecycle().addObserver(this.appStatusObserver);
        getLifecycle().addObserver(this.screenStatusObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The lifecycle's ON_DESTROY is posted and would find these observers removed, so
            // their destroy work runs here.
            this.appStatusObserver.stopPolling();
            this.screenStatusObserver.unregister();
            getLifecycle().removeObserver(this.appStatusObserver);
            getLifecycle().removeObserver(this.screenStatusObserver);
            this.binder.getLifecycle().removeObserver(this.processStatusObserver);
            // Only a client-registered listener is told, and only when the stop was not a self
            // release; a null listener means no client registered one.
            if (this.binder.getKillListener() != null && !TrackStorage.isSelfRelease()) {
                this.binder.getKillListener().onServiceKilled();
                TrackLogger.log(this, "The heartbeat service is restart.");
            }
        } catch (Exception e) {
            // A failure in any step is printed rather than thrown, so the steps after it in the
            // try block are skipped but destruction still completes.
            e.printStackTrace();
        }
    }
}
