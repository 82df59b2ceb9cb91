/*
 * Looks up recorded video files through a remote file service set by bindRemote: either one file
 * for a timestamp or a list for a time range. The calls go through a lazily created shared
 * instance that uses the same double-checked locking as the other managers.
 */
package com.pelreza.lib_yrcollect.impl;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService;
import com.pelreza.lib_yrcollect.api.IFileManager;
import com.pelreza.lib_yrcollect.entity.VideoFile;

import java.util.List;

public class FileManagerImpl implements IFileManager {

    private static volatile FileManagerImpl sInstance;

    public static FileManagerImpl getInstance() {
        if (sInstance == null) {
            synchronized (FileManagerImpl.class) {
                if (sInstance == null) {
                    sInstance = new FileManagerImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Must be bound before either lookup runs; until then both calls fail with
     * NullPointerException.
     */
    private IYRCollectRemoteService.IFileService mFileService;

    public void bindRemote(IYRCollectRemoteService.IFileService service) {
        this.mFileService = service;
    }

    @Nullable
    @Override
    public VideoFile findVideo(long timestamp) {
        try {
            // Returns the service's result as it is, which the interface allows to be null.
            return mFileService.findVideo(timestamp);
        } catch (RemoteException e) {
            // Both lookups rethrow remote failures as unchecked exceptions, unlike
            // requireLatestFrame in the camera manager, which returns null.
            throw new RuntimeException(e);
        }
    }

    @NonNull
    @Override
    public List<VideoFile> findVideos(long bTime, long eTime) {
        try {
            // bTime and eTime are passed on unchanged, and their order is not checked here.
            return mFileService.findVideos(bTime, eTime);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }
}
