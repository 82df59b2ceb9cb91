/*
 * Bound service that exposes a ServiceListener stub in which only registerCallback does anything,
 * and keeps a TrackUploadObserver on its lifecycle from construction on. On destroy it stops the
 * observer's timers by hand and detaches it. It then tells the registered kill listener, unless
 * TrackStorage reports a self release.
 */
package com.dorvero.lib_track.server;

import android.content.Intent;
import android.os.IBinder;

import androidx.lifecycle.LifecycleService;

import com.dorvero.lib_track.TrackStorage;
import com.dorvero.lib_track.server.observers.TrackUploadObserver;

import app.track.OnServiceKillListener;
import app.track.ServiceListener;
import app.track.TrackLogger;

public class ReportService extends LifecycleService {
    public final TrackUploadObserver trackUploadObserver = new TrackUploadObserver();
    /**
     * Holds only the most recently registered listener and stays null until a client calls
     * registerCallback.
     */
    public OnServiceKillListener reportSession;
    public final ServiceListener.ServiceListenerStub binder = new ServiceListener.ServiceListenerStub() {
        // Every control call except registerCallback is a no-op here.
        @Override
        public void flushData() {
        }

        @Override
        public void clearCache() {
        }

        @Override
        public void startTracking() {
        }

        @Override
        public void stopTracking() {
        }

        @Override
        public void pauseTracking() {
        }

        @Override
        public void resumeTracking() {
        }

        @Override
        public void registerCallback(OnServiceKillListener onServiceKillListener) {
            // A later registration replaces the earlier one.
            ReportService.this.reportSession = onServiceKillListener;
        }
    };

    public ReportService() {
        // Added in the constructor so the observer is already attached when onCreate dispatches
        // ON_CREATE.
        getLifecycle().addObserver(this.trackUploadObserver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        return this.binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The lifecycle's ON_DESTROY is posted and would find the observer removed, so its
            // timers are stopped here.
            this.trackUploadObserver.disposeAll();
            getLifecycle().removeObserver(this.trackUploadObserver);
            // Skipped when no client registered or when the stop was a self release.
            if (this.reportSession != null && !TrackStorage.isSelfRelease()) {
                this.reportSession.onServiceKilled();
                TrackLogger.log(this, "The report service is restart.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
