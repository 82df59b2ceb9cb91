/*
 * Singleton that forwards device-id lookups to a remote device service. attachService must run
 * before getDeviceId; it stores the service and links a death recipient that unlinks and nulls the
 * service when the remote process dies. getDeviceId logs any failure and rethrows it wrapped in a
 * RuntimeException, including the NullPointerException raised when no service is attached.
 */
package manager;

import android.os.IBinder;
import android.os.RemoteException;

import collect.remote.CollectRemoteService;
import com.pelreza.lib_yrcollect.api.IDeviceManager;
import log.Logger2;

public class DeviceManagerImpl implements IDeviceManager {

    private static final String TAG = "DeviceManagerImpl";

    private static volatile DeviceManagerImpl instance;
    private CollectRemoteService.DeviceService service = null;

    public static DeviceManagerImpl getInstance() {
        if (instance == null) {
            synchronized (DeviceManagerImpl.class) {
                if (instance == null) {
                    instance = new DeviceManagerImpl();
                }
            }
        }
        return instance;
    }

    public void attachService(CollectRemoteService.DeviceService service) throws RemoteException {
        this.service = service;
        this.service.asBinder().linkToDeath(deathRecipient, 0);
    }

    @Override
    public String getDeviceId() {
        try {
            return service.getDeviceId();
        } catch (Exception e) {
            Logger2.error(TAG, "getDeviceId", e);
            throw new RuntimeException(e);
        }
    }

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            try {
                if (service != null) {
                    service.asBinder().unlinkToDeath(this, 0);
                }
            } catch (Throwable e) {
                Logger2.error(TAG, "binderDied", e);
            } finally {
                // Runs in finally, so the reference is dropped even if unlinking threw.
                service = null;
            }
        }
    };
}
