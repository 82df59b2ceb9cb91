/*
 * Calls AppStatusObserver's lifecycle methods directly. ON_CREATE, ON_START and ON_DESTROY each go
 * to one method, and every other event is ignored.
 */
package com.dorvero.lib_track.server.observers;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppStatusObserver_LifecycleAdapter implements GeneratedAdapter {
    public final AppStatusObserver observer;

    public AppStatusObserver_LifecycleAdapter(AppStatusObserver appStatusObserver) {
        this.observer = appStatusObserver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The observer has no ON_ANY handlers, so the catch-all pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // With a logger present, a method that was already approved for this event is skipped,
            // so it is not called twice.
            if (hasLogger && !logger.approveCall("onCreate", 1)) {
                return;
            }
            this.observer.onCreate();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (hasLogger && !logger.approveCall("onDestroy", 1)) {
                return;
            }
            this.observer.onDestroy();
        } else if (event == Lifecycle.Event.ON_START) {
            if (hasLogger && !logger.approveCall("onStart", 1)) {
                return;
            }
            this.observer.onStart();
        }
    }
}
