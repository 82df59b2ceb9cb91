/*
 * Dispatches lifecycle events to the create, start and destroy handlers of the wrapped observer,
 * one handler per event.
 */
package com.dorvero.lib_track.server.observers;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for requested events on {@link TrackUploadObserver}.
 */
public class TrackUploadObserver_LifecycleAdapter implements GeneratedAdapter {
  public final TrackUploadObserver observer;

  public TrackUploadObserver_LifecycleAdapter(TrackUploadObserver observer) {
    this.observer = observer;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Calls for the any-event pass do nothing; for the rest, a logger when present must approve
    // each call, which lets it veto repeated calls of the same handler.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      if (!hasLogger || logger.approveCall("onCreate", 1)) {
        observer.onCreate();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        observer.onDestroy();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onStart", 1)) {
        observer.onStart();
      }
      return;
    }
  }
}
