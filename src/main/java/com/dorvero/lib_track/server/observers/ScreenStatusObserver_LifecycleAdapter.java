/*
 * Forwards ON_START and ON_DESTROY to ScreenStatusObserver's register and unregister paths and
 * ignores every other event. The optional logger can block a method that already ran for the
 * event.
 */
package com.dorvero.lib_track.server.observers;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ScreenStatusObserver_LifecycleAdapter implements GeneratedAdapter {
    public final ScreenStatusObserver observer;

    public ScreenStatusObserver_LifecycleAdapter(ScreenStatusObserver screenStatusObserver) {
        this.observer = screenStatusObserver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Nothing is annotated for ON_ANY, so this pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // A false approval means onDestroy already ran for this event, so the receiver is not
            // unregistered a second time.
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
