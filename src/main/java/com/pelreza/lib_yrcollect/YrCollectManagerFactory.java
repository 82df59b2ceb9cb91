/*
 * A lazily created singleton that hands out the camera, device and file managers. Each getter
 * returns that implementation's own getInstance, so the factory keeps no state beyond its single
 * instance.
 */
package com.pelreza.lib_yrcollect;

import com.pelreza.lib_yrcollect.api.ICameraManager;
import com.pelreza.lib_yrcollect.api.IDeviceManager;
import com.pelreza.lib_yrcollect.api.IFileManager;

import manager.CameraManagerImpl;
import manager.DeviceManagerImpl;
import manager.FileManagerImpl;

public final class YrCollectManagerFactory {

    /**
     * Marked volatile so the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile YrCollectManagerFactory sInstance;

    private YrCollectManagerFactory() {
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static YrCollectManagerFactory getInstance() {
        if (sInstance == null) {
            synchronized (YrCollectManagerFactory.class) {
                if (sInstance == null) {
                    sInstance = new YrCollectManagerFactory();
                }
            }
        }
        return sInstance;
    }

    public ICameraManager getCameraFrameManager() {
        return CameraManagerImpl.getInstance();
    }

    public IDeviceManager getDeviceInfoManager() {
        return DeviceManagerImpl.getInstance();
    }

    public IFileManager getMediaFileManager() {
        return FileManagerImpl.getInstance();
    }
}
