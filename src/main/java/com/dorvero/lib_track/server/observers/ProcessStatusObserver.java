/*
 * Publishes the owning lifecycle's state as a number in MainThreadLiveData: 1 create, 2 start, 3
 * resume, 4 pause, 5 stop, 6 destroy. Construction publishes 3 at once. Entering 3 through
 * setProcessState also clears the shared startFlag.
 */
package com.dorvero.lib_track.server.observers;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.track.MainThreadLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

public class ProcessStatusObserver implements LifecycleObserver {
    /**
     * Static, so every instance shares one flag; this class only ever clears it.
     */
    public static AtomicBoolean startFlag = new AtomicBoolean(false);

    public ProcessStatusObserver() {
        // Sets the value directly, so unlike a later onResume this does not clear startFlag.
        MainThreadLiveData.getInstance().setValue(3);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void OnProcessCreate() {
        setProcessState(1);
    }

    public final void setProcessState(int i) {
        MainThreadLiveData.getInstance().setValue(Integer.valueOf(i));
        if (i == 3) {
            startFlag.set(false);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        setProcessState(5);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onProcessDestroy() {
        setProcessState(6);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        setProcessState(3);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        setProcessState(4);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        setProcessState(2);
    }
}
