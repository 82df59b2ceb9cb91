/*
 * Single entry point of the tracking SDK. init opens storage, registers this manager and a
 * ProcessCollectObserver with ProcessLifecycleOwner, and binds the heartbeat and report services.
 * Until the heartbeat service connects, listener stays null and the lifecycle callbacks only log.
 * After that, each process lifecycle event is forwarded to one listener call, while the collector
 * separately records resume and stop. The static lock guards initialized and the one-time creation
 * of the observer and connections.
 */
package com.dorvero.lib_track;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.exception.InvalidCodeException;
import app.session.SessionEntity;
import app.track.ServiceListener;
import app.track.TrackIds;
import app.track.TrackLogger;

import com.dorvero.lib_track.server.HeartbeatService;
import com.dorvero.lib_track.server.ReportService;

public final class TrackManager implements LifecycleObserver {

    /**
     * Created eagerly when the class loads; getInstance returns this object.
     */
    public static final TrackManager INSTANCE = new TrackManager();

    /**
     * Set only by init; getApplication throws while it is null.
     */
    public Application application;

    /**
     * INSTANCE is built during class initialization on whichever thread first loads this class, so
     * both handlers bind to the main looper.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The heartbeat service's local binder, set in onServiceConnected and cleared on disconnect.
     * Every lifecycle callback checks it for null before use.
     */
    public ServiceListener listener;

    /**
     * Default config until init replaces it, so TrackConfig.getInstance gives empty defaults
     * before init.
     */
    public TrackConfig config = new TrackConfig.ConfigBuilder().build();

    /**
     * Bound to HeartbeatService; created once under lock and reused by later init calls.
     */
    public ServiceConnection connection = null;

    /**
     * Its callbacks are empty; binding with BIND_AUTO_CREATE keeps ReportService created while it
     * stays bound.
     */
    public ServiceConnection boundConnection = null;

    public ProcessCollectObserver collectObserver;

    /**
     * On message 1002, calls getCurrentSession on the main looper and discards the result.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1002) {
                TrackManager.getCurrentSession(TrackManager.this);
            }
        }
    };

    /**
     * Set to true by init, and reset to false by getApplication when no application is stored;
     * written only under lock.
     */
    public static Boolean initialized = false;

    /**
     * Filled lazily by getSessionId; it stays null, and is retried, while the application is
     * missing.
     */
    public static String  cachedSessionId = null;

    public static final Object lock = new Object();

    private TrackManager() {
    }

    public static TrackManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts tracking in this process: the host calls it once its user has accepted the privacy
     * agreement. The config is stored for the upload client, this manager and the open/close
     * collector follow the process lifecycle, and the heartbeat (stay times, screen lock) and
     * report (timed uploads) services are bound; a repeated call registers nothing twice.
     */
    public void init(Application application, TrackConfig config) {
        this.application = application;
        this.config = config;
        // Storage must be opened first, because store is assigned only in TrackStorage.init and
        // the next two calls write to it.
        TrackStorage.init(application);
        TrackStorage.saveConfig(config);
        TrackStorage.setPrivacyAccepted(true);
        synchronized (lock) {
            initialized = true;
            // On a second init, the existing observer and connections are reused, so bindService
            // receives the same connection objects again.
            if (collectObserver == null) {
                collectObserver = new ProcessCollectObserver();
                // The services run in this process, so the heartbeat's binder is the listener itself.
                connection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        listener = service == null ? null
                                : (ServiceListener) service.queryLocalInterface("com.dorvero.lib_track.aidl.ServiceListener");
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        listener = null;
                    }
                };
                boundConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                };
            }
        }
        // The process lifecycle takes observers on the main thread only; the boot receiver starts
        // the app from a background thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            Lifecycle process = ProcessLifecycleOwner.get().getLifecycle();
            process.addObserver(this);
            process.addObserver(collectObserver);
        });
        // Binding happens outside the lock and connects asynchronously; until onServiceConnected
        // runs, listener stays null.
        application.bindService(new Intent(application, HeartbeatService.class), connection, Context.BIND_AUTO_CREATE);
        application.bindService(new Intent(application, ReportService.class), boundConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only opens storage and returns the privacy flag saved by an earlier init; it starts no
     * tracking.
     */
    public boolean initialize(final Context context) {
        TrackStorage.init(context);
        return TrackStorage.isPrivacyAccepted();
    }

    /**
     * Throws InvalidCodeException with code 0 and clears initialized, so callers such as
     * buildAction and getSessionId fail when init has not run.
     */
    public Application getApplication() throws InvalidCodeException {
        if (application == null) {
            synchronized (lock) {
                initialized = false;
            }
            throw new InvalidCodeException(0, "The Track SDK is Not Initialized.");
        }
        return application;
    }

    /**
     * Computed once by TrackIds.createDeviceId from the application. If init has not run, the
     * exception is printed, null is returned and the next call tries again.
     */
    public String getSessionId() {
        if (cachedSessionId == null) {
            try {
                cachedSessionId = TrackIds.createDeviceId(getApplication());
            } catch (InvalidCodeException e) {
                e.printStackTrace();
            }
        }
        return cachedSessionId;
    }

    public String getVersion() {
        return "1.1.4";
    }

    public static SessionEntity getCurrentSession(TrackManager manager) {
        return null;
    }

    public TrackConfig getConfig() {
        return config;
    }

    /**
     * Catches any Exception, while the other callbacks catch only RemoteException from the
     * listener.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onProcessCreate() {
        try {
            TrackLogger.log(this, "process create");
            if (listener != null) {
                listener.startTracking();
            }
        } catch  (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The callbacks each forward one event to one listener method: start to pauseTracking, resume
     * to resumeTracking, pause to clearCache, stop to flushData and destroy to stopTracking.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onProcessStart() {
        try {
            TrackLogger.log(this, "process start");
            if (listener != null) {
                listener.pauseTracking();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onProcessResume() {
        try {
            TrackLogger.log(this, "process resume");
            if (listener != null) {
                listener.resumeTracking();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onProcessPause() {
        try {
            TrackLogger.log(this, "process pause");
            if (listener != null) {
                listener.clearCache();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onProcessStop() {
        try {
            TrackLogger.log(this, "process stop");
            if (listener != null) {
                listener.flushData();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onProcessDestroy() {
        try {
            TrackLogger.log(this, "process destroy");
            if (listener != null) {
                listener.stopTracking();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
