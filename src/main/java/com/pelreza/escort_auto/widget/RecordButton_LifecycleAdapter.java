/*
 * Routes lifecycle events from a LifecycleOwner to a RecordButton: ON_RESUME calls
 * checkOrStartAnimator and ON_PAUSE calls cancelAllAnimators, so the button's animations run only
 * while the owner is resumed. Each call happens when no logger is given or when the logger
 * approves it.
 */
package com.pelreza.escort_auto.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class RecordButton_LifecycleAdapter implements GeneratedAdapter {

    public final RecordButton button;

    public RecordButton_LifecycleAdapter(RecordButton receiver) {
        this.button = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No method here is registered for the ON_ANY pass, so that pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("checkOrStartAnimator", 1)) {
                this.button.checkOrStartAnimator();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("cancelAllAnimators", 1)) {
                this.button.cancelAllAnimators();
            }
            return;
        }
    }
}
