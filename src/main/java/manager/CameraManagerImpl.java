/*
 * Process-wide singleton that forwards frames from a remote camera service to one local listener.
 * attachService must run first: it stores the service and links a death recipient, which on binder
 * death clears the service and the registered flag under the shared lock. register adds a
 * FrameCallback to the service only while not registered; otherwise it just swaps the stored
 * listener. unregister stops capture and clears the flag, so the next register adds a fresh
 * callback. On each frame, the callback reads the current listener through a weak reference to the
 * manager.
 */
package manager;

import android.os.IBinder;
import android.os.RemoteException;

import collect.remote.CollectRemoteService;
import com.pelreza.lib_yrcollect.api.ICameraManager;
import com.pelreza.lib_yrcollect.entity.CameraFrame;
import log.Logger2;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class CameraManagerImpl implements ICameraManager {

    private static final String TAG = "CameraFrameManagerImpl";

    private static volatile CameraManagerImpl instance;
    /**
     * Guards changes to listener and registered, and the reset done on binder death; getInstance
     * locks on the class instead.
     */
    private final static Object lock = new Object();
    /**
     * Null until attachService runs and again after the death recipient fires.
     */
    private CollectRemoteService.CameraService service;

    public static CameraManagerImpl getInstance() {
        if (instance == null) {
            synchronized (CameraManagerImpl.class) {
                if (instance == null) {
                    instance = new CameraManagerImpl();
                }
            }
        }
        return instance;
    }

    public void attachService(CollectRemoteService.CameraService service) throws RemoteException {
        this.service = service;
        this.service.asBinder().linkToDeath(deathRecipient, 0);
    }

    public static class FrameCallback extends CollectRemoteService.CameraService.OnFrameChangeListener.OnFrameChangeListenerStub {
        /**
         * Held weakly so the callback given to the remote service does not keep the manager
         * reachable; frames that arrive once it is cleared are dropped.
         */
        private final WeakReference<CameraManagerImpl> owner;

        public FrameCallback(CameraManagerImpl owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onFrameChanged(CameraFrame frame) {
            if (frame == null) return;
            CameraManagerImpl owner = this.owner.get();
            if (owner == null) return;
            // The listener is read once into a local, so an unregister that nulls the field
            // between the check and the call cannot make this call fail.
            ICameraManager.OnFrameChangeListener listener = owner.listener;
            if (listener == null) return;
            listener.onFrameChanged(frame);
        }
    }

    private boolean registered = false;
    private OnFrameChangeListener listener;

    @Override
    public void register(int cameraId, OnFrameChangeListener listener) {
        // Lock-free early return when the same listener is already registered; a different
        // listener while registered only replaces the field below, without adding a second
        // callback.
        if (this.listener == listener && registered) return;
        synchronized (lock) {
            this.listener = listener;
            if (!registered) try {
                service.addFrameListener(cameraId, new FrameCallback(this));
                // Set only after addFrameListener succeeds; on RemoteException it stays false and
                // the next register retries, though the new listener is already stored.
                registered = true;
            } catch (RemoteException e) {
                Logger2.error(TAG, "register error", e);
            }
        }
    }

    @Override
    public CameraFrame requireLatestFrame() {
        try {
            return service.requireLatestFrame();
        } catch (RemoteException e) {
            Logger2.error(TAG, "requireLatestFrame failed", e);
            // A failed remote call yields null rather than an exception.
            return null;
        }
    }

    @Override
    public void unregister(OnFrameChangeListener listener) {
        // Only the stored listener can unregister; with Objects.equals, unregister(null) while no
        // listener is stored also passes and stops capture if registered.
        if (!Objects.equals(this.listener, listener)) return;
        synchronized (lock) {
            this.listener = null;
            if (registered) {
                try {
                    service.stopCapture();
                } catch (RemoteException e) {
                    Logger2.error(TAG, "unregister failed", e);
                }
                // the next register adds its frame listener again, which restarts the capture
                registered = false;
            }
        }
    }

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            try {
                if (service != null) {
                    // Any throwable from unlinking is logged, and the finally block still resets
                    // the state.
                    service.asBinder().unlinkToDeath(this, 0);
                }
            } catch (Throwable e) {
                Logger2.error(TAG, "binderDied", e);
            } finally {
                synchronized (lock) {
                    service = null;
                    // Cleared so that a register after a new attachService adds its callback
                    // again.
                    registered = false;
                }
            }
        }
    };
}
