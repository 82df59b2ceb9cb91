/*
 * Forwards camera-frame operations to a remote camera service set through bindRemote, which must
 * run before register, unregister or requireLatestFrame because each calls that service directly.
 * One shared instance holds a single local listener. register subscribes to the service only once
 * and passes a callback that hands each non-null frame to whatever listener is current at that
 * moment. unregister clears the listener and cancels the subscription.
 */
package com.pelreza.lib_yrcollect.impl;

import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Nullable;

import com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService;
import com.pelreza.lib_yrcollect.api.ICameraManager;
import com.pelreza.lib_yrcollect.entity.CameraFrame;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class CameraManagerImpl implements ICameraManager {

    private static final String TAG = "CameraFrameManagerImpl";
    private static volatile CameraManagerImpl sInstance;

    public static CameraManagerImpl getInstance() {
        if (sInstance == null) {
            synchronized (CameraManagerImpl.class) {
                if (sInstance == null) {
                    sInstance = new CameraManagerImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Holds the manager through a weak reference so the remote callback does not keep it
     * reachable. It reads mFrameChangeListener on every delivery, so a listener swapped in by
     * register takes effect without subscribing again.
     */
    private static class ServiceFrameChangeCallback extends IYRCollectRemoteService.ICameraService.OnFrameChangeListener.Stub {

        private final WeakReference<CameraManagerImpl> mRef;

        public ServiceFrameChangeCallback(CameraManagerImpl impl) {
            mRef = new WeakReference<>(impl);
        }

        @Override
        public void onFrameChanged(CameraFrame frame) {
            if (frame == null) {
                return;
            }
            CameraManagerImpl manager = mRef.get();
            if (manager == null) {
                return;
            }
            ICameraManager.OnFrameChangeListener listener = manager.mFrameChangeListener;
            if (listener == null) {
                return;
            }
            listener.onFrameChanged(frame);
        }
    }

    public void bindRemote(IYRCollectRemoteService.ICameraService service) {
        mCameraManager = service;
    }

    private IYRCollectRemoteService.ICameraService mCameraManager;

    private static final Object LOCKER = new Object();
    /**
     * Records whether the remote subscription is active; it is only read or written while LOCKER
     * is held.
     */
    private boolean isRegistered = false;
    private OnFrameChangeListener mFrameChangeListener;

    @Override
    public void register(int intervalMs, OnFrameChangeListener listener) {
        // Registering the same listener again does nothing. Once the subscription exists, a
        // different listener only replaces the current one, and the new intervalMs is not sent to
        // the service.
        if (mFrameChangeListener == listener) {
            return;
        }
        synchronized (LOCKER) {
            mFrameChangeListener = listener;
            if (!isRegistered) {
                try {
                    mCameraManager.register(intervalMs, new ServiceFrameChangeCallback(this));
                    isRegistered = true;
                } catch (RemoteException e) {
                    // A remote failure leaves isRegistered false, but the listener assigned above
                    // stays in place.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    public void unregister(OnFrameChangeListener listener) {
        // Calls with any listener other than the one held are ignored; Objects.equals lets a null
        // argument match a null field.
        if (!Objects.equals(mFrameChangeListener, listener)) {
            return;
        }
        synchronized (LOCKER) {
            mFrameChangeListener = null;
            if (isRegistered) {
                try {
                    mCameraManager.unregister();
                    isRegistered = false;
                } catch (RemoteException e) {
                    // On failure isRegistered stays true while the listener is already cleared, so
                    // frames that still arrive are dropped by the callback's null check.
                    Log.e(TAG, "unregister failed", e);
                }
            }
        }
    }

    @Nullable
    @Override
    public CameraFrame requireLatestFrame() {
        try {
            return mCameraManager.requireLatestFrame();
        } catch (RemoteException e) {
            Log.e(TAG, "requireLatestFrame failed", e);
            // Unlike register, a remote failure here is logged and turned into a null result
            // instead of being thrown.
            return null;
        }
    }
}
