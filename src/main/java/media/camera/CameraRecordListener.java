/*
 * Defines a Binder callback contract for recording events (status, progress, saved segments,
 * errors, stop and finish) together with both ends of it. Stub is extended by the receiving side:
 * onTransact unpacks each incoming Parcel and calls the matching abstract method. Proxy is used by
 * the sending side: each method packs its arguments after the interface token and sends them under
 * a fixed transaction code. asInterface chooses between the two, so both ends must keep the same
 * codes and the same argument order.
 */
package media.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CameraRecordListener extends IInterface {
    /**
     * Interface token that Proxy writes and Stub checks before every call; asInterface and the
     * Stub constructor also use it as the local lookup key, so both processes must share the exact
     * string.
     */
    public static final String DESCRIPTOR = "com.pelreza.media.aidl.ICameraRecordListener";

    void onRecordError(int code, String message) throws RemoteException;

    void onRecordFinished(int code, String result) throws RemoteException;

    void onRecordProgress(long progress) throws RemoteException;

    void onRecordStatus(int status, int extra) throws RemoteException;

    void onRecordStopped() throws RemoteException;

    void onSegmentSaved(long start, long end, String path) throws RemoteException;

    public abstract static class Stub extends Binder implements CameraRecordListener {

        /**
         * Returns null for a null binder. If the binder belongs to a Stub in this process, that
         * Stub is returned and calls stay direct Java calls; otherwise the binder is wrapped in a
         * new Proxy, so each call is marshalled.
         */
        public static CameraRecordListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(CameraRecordListener.DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof CameraRecordListener))
                    ? new Proxy(binder)
                    : (CameraRecordListener) localInterface;
        }

        /**
         * Reads the static fallback kept on Proxy, which stays null until something assigns
         * Proxy.defaultImpl.
         */
        public static CameraRecordListener getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // One reserved code is answered by writing only DESCRIPTOR to the reply, with no token
            // check; every other code goes through the switch.
            if (code != 1598968902) {
                // Same text as DESCRIPTOR, so the token that Proxy writes passes enforceInterface.
                String descriptor = "com.pelreza.media.aidl.ICameraRecordListener";
                // Codes 1 to 6 must match the numbers Proxy passes to transact: 1 status, 2
                // stopped, 3 error, 4 progress, 5 segment saved, 6 finished. Each case first
                // rejects a Parcel whose token is not the descriptor, then reads the arguments in
                // write order, calls the method and writes an empty reply with no exception.
                switch (code) {
                    case 1:
                        data.enforceInterface(descriptor);
                        onRecordStatus(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface(descriptor);
                        onRecordStopped();
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface(descriptor);
                        onRecordError(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface(descriptor);
                        onRecordProgress(data.readLong());
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface(descriptor);
                        // Java evaluates arguments left to right, so the first long read is start
                        // and the second is end, matching the write order in Proxy.onSegmentSaved.
                        onSegmentSaved(data.readLong(), data.readLong(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface(descriptor);
                        onRecordFinished(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    default:
                        // Any code not listed is passed to Binder's own handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(CameraRecordListener.DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements CameraRecordListener {
            /**
             * Fallback shared by every Proxy; it receives a call only when transact returns false.
             */
            public static CameraRecordListener defaultImpl;
            /**
             * Binder of the other side; every call is sent through it, and asBinder returns it.
             */
            public IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onRecordError(int code, String message) throws RemoteException {
                // Every Proxy method follows the same steps: obtain two pooled Parcels, write the
                // token and then the arguments, make a blocking call (flags 0), and recycle both
                // Parcels in finally, even if transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(message);
                    // If transact reports the call as unhandled and a default implementation
                    // exists, the call is replayed locally on it; otherwise readException rethrows
                    // any exception the other side wrote into the reply.
                    if (!this.remote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onRecordError(code, message);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onRecordFinished(int code, String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(result);
                    if (!this.remote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onRecordFinished(code, result);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRecordProgress(long progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(progress);
                    if (!this.remote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onRecordProgress(progress);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRecordStatus(int status, int extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(status);
                    data.writeInt(extra);
                    if (!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onRecordStatus(status, extra);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRecordStopped() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Nothing follows the token, and the Stub side reads nothing before calling
                    // onRecordStopped.
                    if (!this.remote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onRecordStopped();
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onSegmentSaved(long start, long end, String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // For a segment from 1000 to 5000, the data Parcel holds the token, 1000, 5000
                    // and then the path, which is the order Stub reads them back.
                    data.writeLong(start);
                    data.writeLong(end);
                    data.writeString(path);
                    if (!this.remote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSegmentSaved(start, end, path);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it and callers in the same process skip the Proxy.
            attachInterface(this, CameraRecordListener.DESCRIPTOR);
        }
    }
}
