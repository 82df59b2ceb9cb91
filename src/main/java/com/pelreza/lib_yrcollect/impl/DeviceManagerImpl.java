/*
 * Passes the device-id query to a remote device service that must first be set through bindRemote.
 * One shared instance, created lazily with double-checked locking on a volatile field, holds that
 * service.
 */
package com.pelreza.lib_yrcollect.impl;

import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService;
import com.pelreza.lib_yrcollect.api.IDeviceManager;

public class DeviceManagerImpl implements IDeviceManager {

    private static volatile DeviceManagerImpl sInstance;

    private DeviceManagerImpl() {

    }

    public static DeviceManagerImpl getInstance() {
        if (sInstance == null) {
            synchronized (DeviceManagerImpl.class) {
                if (sInstance == null) {
                    sInstance = new DeviceManagerImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Stays null until bindRemote runs, so a call to getDeviceId before that throws
     * NullPointerException.
     */
    private IYRCollectRemoteService.IDeviceService mDeviceManager = null;

    public void bindRemote(IYRCollectRemoteService.IDeviceService service) {
        this.mDeviceManager = service;
    }

    @NonNull
    @Override
    public String getDeviceId() {
        try {
            return mDeviceManager.getDeviceId();
        } catch (RemoteException e) {
            // The RemoteException is wrapped in an unchecked exception, so a failed call reaches
            // the caller instead of producing a value.
            throw new RuntimeException(e);
        }
    }
}
