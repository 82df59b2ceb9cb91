/*
 * Delivers process lifecycle events to TrackManager by direct calls, one branch per event, each
 * invoking the matching onProcess method. Calls flagged onAny end at once, since TrackManager
 * declares no ON_ANY handler. With a logger present, a method runs only when logger.approveCall
 * accepts its name, so an invocation already made for this event is not repeated.
 */
package com.dorvero.lib_track;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class TrackManager_LifecycleAdapter implements GeneratedAdapter {

    /**
     * The manager every call is delivered to; fixed by the constructor.
     */
    public final TrackManager receiver;

    public TrackManager_LifecycleAdapter(TrackManager trackManager) {
        this.receiver = trackManager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // Without a logger, every matching method runs unconditionally.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onProcessCreate", 1)) {
                this.receiver.onProcessCreate();
            }
        } else if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onProcessStart", 1)) {
                this.receiver.onProcessStart();
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onProcessResume", 1)) {
                this.receiver.onProcessResume();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onProcessPause", 1)) {
                this.receiver.onProcessPause();
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onProcessStop", 1)) {
                this.receiver.onProcessStop();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("onProcessDestroy", 1))) {
            this.receiver.onProcessDestroy();
        }
    }
}
