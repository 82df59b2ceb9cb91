package com.dorvero.lib_track;

import android.app.Application;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.exception.InvalidCodeException;
import app.session.SessionEntity;
import app.track.ServiceListener;
import app.track.TrackIds;
import app.track.TrackLogger;

/**
 * Process-wide singleton that forwards lifecycle events to the ServiceListener. With a null
 * listener, each handler only logs.
 */
public final class TrackManager implements LifecycleObserver {

    public static final TrackManager INSTANCE = new TrackManager();

    public Application application;

    /**
     * INSTANCE is built during class initialization, so both handlers bind to the looper of the
     * thread that first loads this class.
     */
    public final Handler handler = new Handler(Looper.myLooper());

    public ServiceListener listener;

    public TrackConfig config = new TrackConfig.ConfigBuilder().build();

    public ServiceConnection connection = null;

    public ServiceConnection boundConnection = null;

    public final Handler messageHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only message 1002 is acted on; others are ignored.
            if (message.what == 1002) {
                TrackManager.getCurrentSession(TrackManager.this);
            }
        }
    };

    public static Boolean initialized = false;

    public static String  cachedSessionId = null;

    public static final Object lock = new Object();

    private TrackManager() {
    }

    public static TrackManager getInstance() {
        return INSTANCE;
    }

    public boolean initialize(final Context context) {
        TrackStorage.init(context);
        return TrackStorage.isPrivacyAccepted();
    }

    /**
     * A null application clears initialized under lock and then throws, so application must be set
     * before any caller needs it.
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
     * Lazily caches a device-derived id. If the application is unset, the error is logged, null is
     * returned, and the next call tries again.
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

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onProcessCreate() {
        // Catches any Exception; the other handlers catch only RemoteException, so their other
        // failures reach the lifecycle dispatcher.
        try {
            TrackLogger.log(this, "process create");
            if (listener != null) {
                listener.startTracking();
            }
        } catch  (Exception e){
            e.printStackTrace();
        }
    }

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
