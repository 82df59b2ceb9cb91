/*
 * Binder interface for controlling tracking from another process. A caller sends numbered
 * transactions tagged with the interface descriptor, and ServiceListenerStub unpacks each one and
 * calls the matching method on the subclass. Only registerCallback reads an argument, a single
 * binder. Every handled call writes an empty no-exception reply.
 */
package app.track;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ServiceListener extends IInterface {

    void registerCallback(OnServiceKillListener callback) throws RemoteException;

    void startTracking() throws RemoteException;

    void pauseTracking() throws RemoteException;

    void resumeTracking() throws RemoteException;

    void stopTracking() throws RemoteException;

    void clearCache() throws RemoteException;

    void flushData() throws RemoteException;

    abstract class ServiceListenerStub extends Binder implements ServiceListener {

        public ServiceListenerStub() {
            // attachInterface registers this object under the descriptor, so a same-process lookup
            // gets the object itself with no Parcel. The descriptor string here, in
            // INTERFACE_TRANSACTION and in each enforceInterface must stay identical.
            this.attachInterface(this, "com.dorvero.lib_track.aidl.ServiceListener");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.dorvero.lib_track.aidl.ServiceListener");
                    return true;
                // Transaction codes are fixed numbers shared with the sending side: 1 registers a
                // callback, 2 to 4 start, pause and resume, 5 clears the cache, 6 flushes and 7
                // stops.
                case 1:
                    // enforceInterface throws SecurityException when the parcel's descriptor
                    // differs, so the method never runs for a mismatched caller.
                    data.enforceInterface("com.dorvero.lib_track.aidl.ServiceListener");
                    this.registerCallback(OnServiceKillListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.dorvero.lib_track.aidl.ServiceListener");
                    this.startTracking();
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.dorvero.lib_track.aidl.ServiceListener");
                    this.stopTracking();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.dorvero.lib_track.aidl.ServiceListener");
                    this.pauseTracking();
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.dorvero.lib_track.aidl.ServiceListener");
                    this.resumeTracking();
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.dorvero.lib_track.aidl.ServiceListener");
                    this.clearCache();
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.dorvero.lib_track.aidl.ServiceListener");
                    this.flushData();
                    reply.writeNoException();
                    return true;
                // An unknown code falls through to Binder's own handling, which returns false for
                // codes it does not recognize.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
