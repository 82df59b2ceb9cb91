/*
 * Delivers process lifecycle events to ProcessCollectObserver by direct calls: callMethods maps
 * each of the six events to the one matching observer method. Calls flagged onAny return at once,
 * because the observer declares no ON_ANY method. When a logger is supplied, each call runs only
 * if logger.approveCall returns true. This lets the lifecycle machinery skip a method it has
 * already invoked for the same event through another adapter.
 */
package com.dorvero.lib_track;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ProcessCollectObserver_LifecycleAdapter implements GeneratedAdapter {
    /**
     * The observer that receives every call; it is fixed at construction.
     */
    public final ProcessCollectObserver receiver;

    public ProcessCollectObserver_LifecycleAdapter(ProcessCollectObserver processCollectObserver) {
        this.receiver = processCollectObserver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // A null logger means every matching method is called unconditionally.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("OnProcessCreate", 1)) {
                this.receiver.OnProcessCreate();
            }
        } else if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.receiver.onStart();
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.receiver.onResume();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                this.receiver.onPause();
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                this.receiver.onStop();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("onProcessDestroy", 1))) {
            this.receiver.onProcessDestroy();
        }
    }
}
