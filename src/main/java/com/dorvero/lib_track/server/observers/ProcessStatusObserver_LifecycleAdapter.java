/*
 * Routes each of the six lifecycle events from ON_CREATE to ON_DESTROY to the matching
 * ProcessStatusObserver method, so every state change reaches setProcessState. The optional logger
 * approves each method by name before it runs.
 */
package com.dorvero.lib_track.server.observers;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ProcessStatusObserver_LifecycleAdapter implements GeneratedAdapter {
    public final ProcessStatusObserver observer;

    public ProcessStatusObserver_LifecycleAdapter(ProcessStatusObserver processStatusObserver) {
        this.observer = processStatusObserver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No ON_ANY handlers exist, so this pass is skipped.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // A false approval means the method already ran for this event, so it is not called
            // again.
            if (hasLogger && !logger.approveCall("OnProcessCreate", 1)) {
                return;
            }
            this.observer.OnProcessCreate();
        } else if (event == Lifecycle.Event.ON_START) {
            if (hasLogger && !logger.approveCall("onStart", 1)) {
                return;
            }
            this.observer.onStart();
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (hasLogger && !logger.approveCall("onResume", 1)) {
                return;
            }
            this.observer.onResume();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (hasLogger && !logger.approveCall("onPause", 1)) {
                return;
            }
            this.observer.onPause();
        } else if (event == Lifecycle.Event.ON_STOP) {
            if (hasLogger && !logger.approveCall("onStop", 1)) {
                return;
            }
            this.observer.onStop();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (hasLogger && !logger.approveCall("onProcessDestroy", 1)) {
                return;
            }
            this.observer.onProcessDestroy();
        }
    }
}
