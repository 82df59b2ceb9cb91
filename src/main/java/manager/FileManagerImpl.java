/*
 * Queries a remote file service for video files, either by id or by time range, through a
 * process-wide singleton. attachService stores the service and links a death recipient; when the
 * remote process dies, the recipient unlinks and clears the field. Failures never reach the
 * caller. A missing service shows up as NullPointerException and a failed call as RemoteException;
 * both are logged, after which findVideo returns null and findVideos an empty list.
 */
package manager;

import android.os.IBinder;
import android.os.RemoteException;

import collect.remote.CollectRemoteService;
import com.pelreza.lib_yrcollect.api.IFileManager;
import com.pelreza.lib_yrcollect.entity.VideoFile;
import log.Logger2;

import java.util.Collections;
import java.util.List;

public class FileManagerImpl implements IFileManager {

    private static final String TAG = "FileManagerImpl";

    private static volatile FileManagerImpl instance;
    private CollectRemoteService.FileService service;

    public static FileManagerImpl getInstance() {
        if (instance == null) {
            synchronized (FileManagerImpl.class) {
                if (instance == null) {
                    instance = new FileManagerImpl();
                }
            }
        }
        return instance;
    }

    public void attachService(CollectRemoteService.FileService service) throws RemoteException {
        this.service = service;
        this.service.asBinder().linkToDeath(deathRecipient, 0);
    }

    @Override
    public VideoFile findVideo(long id) {
        try {
            return service.findVideo(id);
        } catch (NullPointerException e) {
            Logger2.error(TAG, "findVideo: service is died", e);
        } catch (RemoteException e) {
            Logger2.error(TAG, "findVideo: failed", e);
        }
        return null;
    }

    @Override
    public List<VideoFile> findVideos(long beginTimestamp, long endTimestamp) {
        try {
            // Both timestamps are passed to the service unchanged; nothing here checks that begin
            // is not after end.
            return service.findVideos(beginTimestamp, endTimestamp);
        } catch (NullPointerException e) {
            Logger2.error(TAG, "findVideos: service is died", e);
        } catch (RemoteException e) {
            Logger2.error(TAG, "findVideos: failed", e);
        }
        // Collections.emptyList is immutable, so callers cannot add to this fallback list.
        return Collections.emptyList();
    }

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            try {
                if (service != null) {
                    service.asBinder().unlinkToDeath(this, 0);
                }
            } catch (Throwable e) {
                Logger2.error(TAG, "binderDied: ", e);
            } finally {
                // Cleared in finally, so later queries take the null-service path even if
                // unlinking failed.
                service = null;
            }
        }
    };
}
