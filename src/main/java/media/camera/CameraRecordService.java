/*
 * Defines a Binder IPC contract for a camera recording service. It has eleven calls: configuring,
 * registering a listener, setting effects and an output path, starting, pausing, resuming,
 * stopping and releasing a recording, adding markers, and starting encoding into a Surface.
 * CameraRecordServiceStub.asInterface returns the stub itself when the caller is in the same
 * process; otherwise it wraps the remote IBinder in a CameraRecordServiceProxy. The proxy writes
 * the descriptor token and the arguments into a Parcel and sends them under a numeric code. The
 * stub's onTransact checks the token, reads the arguments in the same order and calls the matching
 * method, so codes and argument order must agree exactly on both sides.
 */
package media.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

import com.pelreza.media.model.VideoEffectConfig;
import com.pelreza.media.model.VideoRecordConfig;

/**
 * Every method declares RemoteException because a call through the proxy crosses a process
 * boundary.
 */
public interface CameraRecordService extends IInterface {

    /**
     * Serves as the base class for the service side: a concrete subclass implements the eleven
     * methods, and incoming transactions reach them through onTransact.
     */
    public static abstract class CameraRecordServiceStub extends Binder implements CameraRecordService {
        public CameraRecordServiceStub() {
            // Attaching the descriptor makes queryLocalInterface on this binder return the stub
            // itself, which is what lets asInterface skip parceling within one process.
            attachInterface(this, "com.pelreza.media.aidl.ICameraRecordService");
        }

        /**
         * A null binder gives null. A binder whose local interface is a CameraRecordService is
         * returned unchanged; any other binder, such as one from another process, is wrapped in a
         * new proxy on every call.
         */
        public static CameraRecordService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.pelreza.media.aidl.ICameraRecordService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof CameraRecordService)) {
                return new CameraRecordServiceProxy(iBinder);
            }
            return (CameraRecordService) queryLocalInterface;
        }

        /**
         * Returns the proxy's static fallback, which proxy methods consult only when transact
         * reports the code as unhandled.
         */
        public static CameraRecordService getDefaultImpl() {
            return CameraRecordServiceProxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so sending it over IPC hands the receiver a reference to
            // this object.
            return this;
        }

        /**
         * Dispatches by transaction code: i is the code, parcel holds the arguments, parcel2
         * receives the reply and i2 carries the flags. Each case checks the token, reads the
         * arguments in the order the proxy wrote them, calls the method, then writes a
         * no-exception header followed by any return value. Returning true tells Binder that the
         * code was handled.
         */
        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // 1598968902 is the interface transaction, answered with the descriptor
            if (i != 1598968902) {
                // These stay null when the caller sent a 0 presence flag.
                VideoEffectConfig effectConfig = null;
                VideoRecordConfig recordConfig = null;
                switch (i) {
                    case 1:
                        // enforceInterface compares this token with the one the proxy wrote first
                        // and throws SecurityException when they differ.
                        parcel.enforceInterface("com.pelreza.media.aidl.ICameraRecordService");
                        start();
                        parcel2.writeNoException();
                        return true;
                    case 2:
                        parcel.enforceInterface("com.pelreza.media.aidl.ICameraRecordService");
                        // The listener arrives as a binder and is turned back into a
                        // CameraRecordListener by that type's own Stub.
                        registerCallback(CameraRecordListener.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    case 3:
                        parcel.enforceInterface("com.pelreza.media.aidl.ICameraRecordService");
                        // An int flag comes before each nullable parcelable: nonzero means the
                        // object follows, and 0 means null with nothing after it.
                        if (parcel.readInt() != 0) {
                            effectConfig = VideoEffectConfig.CREATOR.createFromParcel(parcel);
                        }
                        setEffectConfig(effectConfig);
                        parcel2.writeNoException();
                        return true;
                    case 4:
                        parcel.enforceInterface("com.pelreza.media.aidl.ICameraRecordService");
                        if (parcel.readInt() != 0) {
                            recordConfig = VideoRecordConfig.CREATOR.createFromParcel(parcel);
                        }
                        boolean configure = configure(recordConfig);
                        parcel2.writeNoException();
                        // The boolean result travels as an int, 1 for true and 0 for false, after
                        // the exception header that the proxy reads first.
                        parcel2.writeInt(configure ? 1 : 0);
                        return true;
                    case 5:
                        parcel.enforceInterface("com.pelreza.media.aidl.ICameraRecordService");
                        pause();
                        parcel2.writeNoException();
                        return true;
                    case 6:
                        parcel.enforceInterface("com.pelreza.media.aidl.ICameraRecordService");
                        Surface surface = null;
                        if (parcel.readInt() != 0) {
                            surface = Surface.CREATOR.createFromParcel(parcel);
                        }
                        // Java evaluates arguments left to right, so the three readInt calls take
                        // i, i2 and the flag in the proxy's write order, and any nonzero flag
                        // reads as true.
                        String startEncoding = startEncoding(surface, parcel.readInt(), parcel.readInt(), parcel.readInt() != 0);
                        parcel2.writeNoException();
                        // The returned string, which may be null, follows the no-exception header.
                        parcel2.writeString(startEncoding);
                        return true;
                    case 7:
                        parcel.enforceInterface("com.pelreza.media.aidl.ICameraRecordService");
                        setOutputPath(parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    case 8:
                        parcel.enforceInterface("com.pelreza.media.aidl.ICameraRecordService");
                        resume();
                        parcel2.writeNoException();
                        return true;
                    case 9:
                        parcel.enforceInterface("com.pelreza.media.aidl.ICameraRecordService");
                        // Reads a long and then a string, matching addMarker's write order in the
                        // proxy.
                        addMarker(parcel.readLong(), parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    case 10:
                        parcel.enforceInterface("com.pelreza.media.aidl.ICameraRecordService");
                        stop();
                        parcel2.writeNoException();
                        return true;
                    case 11:
                        parcel.enforceInterface("com.pelreza.media.aidl.ICameraRecordService");
                        release();
                        parcel2.writeNoException();
                        return true;
                    default:
                        // Codes outside 1 to 11 are passed on to Binder's own handling.
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            } else {
                parcel2.writeString("com.pelreza.media.aidl.ICameraRecordService");
                return true;
            }
        }

        /**
         * Client-side wrapper around a remote binder. Each method marshals its arguments, sends
         * them under its code and unmarshals the reply.
         */
        public static class CameraRecordServiceProxy implements CameraRecordService {
            /**
             * Optional fallback used when transact returns false; because the field is static, one
             * fallback serves every proxy.
             */
            public static CameraRecordService defaultImpl;
            /**
             * Every transaction goes to this binder, and asBinder hands it back.
             */
            public IBinder remote;

            public CameraRecordServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            /**
             * Follows the pattern every proxy method uses: obtain request and reply parcels, write
             * the token and then the arguments, transact with flag 0 so the call waits for the
             * reply, and recycle both parcels in finally.
             */
            @Override // media.camera.CameraRecordService
            public void addMarker(long j, String event) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.pelreza.media.aidl.ICameraRecordService");
                    obtain.writeLong(j);
                    obtain.writeString(event);
                    // If the remote handled the code, or no fallback is set, readException
                    // rethrows any exception the stub reported. Otherwise the same arguments go to
                    // the fallback implementation.
                    if (this.remote.transact(9, obtain, obtain2, 0) || CameraRecordServiceStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        CameraRecordServiceStub.getDefaultImpl().addMarker(j, event);
                    }
                } finally {
                    // Parcels come from a pool and recycling returns them, so neither may be used
                    // after this point.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Sends code 4 and returns the service's boolean answer.
             */
            @Override // media.camera.CameraRecordService
            public boolean configure(VideoRecordConfig videoRecordConfig) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.pelreza.media.aidl.ICameraRecordService");
                    // Writes presence flag 1 followed by the config's own fields, or just 0 for
                    // null, mirroring the reads in case 4.
                    if (videoRecordConfig != null) {
                        obtain.writeInt(1);
                        videoRecordConfig.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (this.remote.transact(4, obtain, obtain2, 0) || CameraRecordServiceStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // The result must be read here, before finally recycles the reply; the
                        // stub wrote 1 for true, which reads as nonzero.
                        return obtain2.readInt() != 0;
                    }
                    return CameraRecordServiceStub.getDefaultImpl().configure(videoRecordConfig);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // media.camera.CameraRecordService
            public void pause() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.pelreza.media.aidl.ICameraRecordService");
                    if (this.remote.transact(5, obtain, obtain2, 0) || CameraRecordServiceStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        CameraRecordServiceStub.getDefaultImpl().pause();
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Sends the listener's binder so the service can call back into this process; a null
             * listener is sent as a null binder.
             */
            @Override // media.camera.CameraRecordService
            public void registerCallback(CameraRecordListener cameraRecordListenerImpl) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                IBinder iBinder = null;
                try {
                    obtain.writeInterfaceToken("com.pelreza.media.aidl.ICameraRecordService");
                    if (cameraRecordListenerImpl != null) {
                        iBinder = cameraRecordListenerImpl.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    if (this.remote.transact(2, obtain, obtain2, 0) || CameraRecordServiceStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        CameraRecordServiceStub.getDefaultImpl().registerCallback(cameraRecordListenerImpl);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // media.camera.CameraRecordService
            public void release() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.pelreza.media.aidl.ICameraRecordService");
                    if (this.remote.transact(11, obtain, obtain2, 0) || CameraRecordServiceStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        CameraRecordServiceStub.getDefaultImpl().release();
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // media.camera.CameraRecordService
            public void resume() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.pelreza.media.aidl.ICameraRecordService");
                    if (this.remote.transact(8, obtain, obtain2, 0) || CameraRecordServiceStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        CameraRecordServiceStub.getDefaultImpl().resume();
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Uses the same presence-flag encoding as configure, under code 3.
             */
            @Override // media.camera.CameraRecordService
            public void setEffectConfig(VideoEffectConfig videoEffectConfig) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.pelreza.media.aidl.ICameraRecordService");
                    if (videoEffectConfig != null) {
                        obtain.writeInt(1);
                        videoEffectConfig.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (this.remote.transact(3, obtain, obtain2, 0) || CameraRecordServiceStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        CameraRecordServiceStub.getDefaultImpl().setEffectConfig(videoEffectConfig);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * str may be null; the stub's readString in case 7 reads whatever this writeString
             * encoded.
             */
            @Override // media.camera.CameraRecordService
            public void setOutputPath(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.pelreza.media.aidl.ICameraRecordService");
                    obtain.writeString(str);
                    if (this.remote.transact(7, obtain, obtain2, 0) || CameraRecordServiceStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        CameraRecordServiceStub.getDefaultImpl().setOutputPath(str);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // media.camera.CameraRecordService
            public void start() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.pelreza.media.aidl.ICameraRecordService");
                    if (this.remote.transact(1, obtain, obtain2, 0) || CameraRecordServiceStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        CameraRecordServiceStub.getDefaultImpl().start();
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // media.camera.CameraRecordService
            public void stop() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.pelreza.media.aidl.ICameraRecordService");
                    if (this.remote.transact(10, obtain, obtain2, 0) || CameraRecordServiceStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        CameraRecordServiceStub.getDefaultImpl().stop();
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Writes the surface flag, the surface, i, i2 and z in exactly the order that case 6
             * reads them. The reply string is read before the parcels are recycled.
             */
            @Override // media.camera.CameraRecordService
            public String startEncoding(Surface surface, int i, int i2, boolean z) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.pelreza.media.aidl.ICameraRecordService");
                    if (surface != null) {
                        obtain.writeInt(1);
                        surface.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    // The boolean is sent as an int, so true becomes 1 and false becomes 0.
                    obtain.writeInt(z ? 1 : 0);
                    if (this.remote.transact(6, obtain, obtain2, 0) || CameraRecordServiceStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readString();
                    }
                    // The fallback's own return value is used, and the reply parcel is left
                    // untouched.
                    return CameraRecordServiceStub.getDefaultImpl().startEncoding(surface, i, i2, z);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Transaction codes used in onTransact: start 1, registerCallback 2, setEffectConfig 3,
     * configure 4, pause 5, startEncoding 6, setOutputPath 7, resume 8, addMarker 9, stop 10,
     * release 11.
     */
    void addMarker(long j, String str) throws RemoteException;

    boolean configure(VideoRecordConfig videoRecordConfig) throws RemoteException;

    void pause() throws RemoteException;

    void registerCallback(CameraRecordListener cameraRecordListener) throws RemoteException;

    void release() throws RemoteException;

    void resume() throws RemoteException;

    void setEffectConfig(VideoEffectConfig videoEffectConfig) throws RemoteException;

    void setOutputPath(String str) throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;

    /**
     * Along with configure, this is the only method whose reply carries a payload after the
     * exception header.
     */
    String startEncoding(Surface surface, int i, int i2, boolean z) throws RemoteException;
}
