/*
 * Defines a Binder protocol with a main service (startCollection, release) plus device, file and
 * camera services and a frame-listener callback, which the caller passes in as binders. Each
 * interface pairs a Stub with a Proxy. An implementation extends the Stub, which turns incoming
 * transactions into method calls. The Proxy packs calls into Parcels and sends them through a
 * remote IBinder. After startCollection hands over the three service binders, the receiving side
 * can call back into them to read the device id, look up videos or receive camera frames.
 * Transaction codes, argument order and descriptor strings must match on both ends.
 */
package collect.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pelreza.lib_yrcollect.entity.CameraFrame;
import com.pelreza.lib_yrcollect.entity.VideoFile;

import java.util.List;

/**
 * Top-level contract. The Stub and Proxy below fix its transaction codes at 1 for startCollection
 * and 2 for release.
 */
public interface CollectRemoteService extends IInterface {
    void release() throws RemoteException;

    /**
     * The three arguments travel as binders in device, file, camera order. A null argument is
     * written as a null binder and arrives as null, because asInterface returns null for it.
     */
    void startCollection(DeviceService deviceService, FileService fileService, CameraService cameraService) throws RemoteException;

    /**
     * Base for the implementing side: a subclass supplies startCollection and release, and
     * onTransact maps incoming codes to those calls.
     */
    public static abstract class CollectRemoteServiceStub extends Binder implements CollectRemoteService {
        public CollectRemoteServiceStub() {
            // Registering this object under the descriptor lets queryLocalInterface on the same
            // binder return it directly instead of building a proxy.
            this.attachInterface(this, "com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService");
        }

        /**
         * When the binder lives in this process and implements the interface, this returns the
         * local object itself, so calls skip parceling entirely. Otherwise it wraps the binder in
         * a proxy that sends each call as a transaction. A null binder gives null.
         */
        public static CollectRemoteService asInterface(IBinder o) {
            if (o == null) {
                return null;
            } else {
                android.os.IInterface iInterface = o.queryLocalInterface("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService");
                return iInterface != null && iInterface instanceof CollectRemoteService ? (CollectRemoteService) iInterface : new CollectRemoteServiceProxy(o);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming transaction. Returning true tells Binder the code was handled
         * and the reply is filled in.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 0xFFFFFF are the range for user-defined calls, so only those must carry
            // the descriptor token; enforceInterface throws a SecurityException if the caller
            // wrote a different one. INTERFACE_TRANSACTION lies outside that range and skips the
            // check.
            if (code >= 1 && code <= 0xFFFFFF) {
                data.enforceInterface("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService");
            }

            switch (code) {
                // Answers a descriptor query with the interface name, which lets a peer learn what
                // this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService");
                    return true;
                // Reads the three binders in the same order the proxy wrote them. Swapping the
                // order on either side would put a file binder in the device slot.
                case 1:
                    this.startCollection(DeviceService.DeviceServiceStub.asInterface(data.readStrongBinder()),
                            FileService.FileServiceStub.asInterface(data.readStrongBinder()),
                            CameraService.CameraServiceStub.asInterface(data.readStrongBinder()));

                    // Written only after the call returns, so the proxy's readException sees
                    // success. An exception thrown by the call skips this line.
                    reply.writeNoException();
                    return true;
                case 2:
                    this.release();
                    reply.writeNoException();
                    return true;
                // Unknown codes go to Binder, which handles its own system codes and returns false
                // for anything else.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class CollectRemoteServiceProxy implements CollectRemoteService {
            /**
             * Every call is sent through this binder. asBinder also returns it, so passing the
             * proxy on hands over the same remote object.
             */
            public IBinder remote;

            public CollectRemoteServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Sends code 2 with only the descriptor token. Flags 0 make the call block until the
             * other side replies.
             */
            @Override
            public void release() throws RemoteException {
                // Both Parcels come from a pool and are returned in the finally block, so they are
                // recycled even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService");
                    this.remote.transact(2, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply. A reply that
                    // holds only the no-exception marker passes through silently.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * writeStrongInterface sends each callback's binder rather than a copy of the object,
             * so the other process gets a live reference it can call back through.
             */
            @Override
            public void startCollection(DeviceService deviceService, FileService fileService, CameraService cameraService) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService");
                    data.writeStrongInterface(deviceService);
                    data.writeStrongInterface(fileService);
                    data.writeStrongInterface(cameraService);

                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Camera callback handed to the collector: code 1 registers a frame listener with a delay,
     * code 2 stops capture, and code 3 fetches the latest frame, which may be null.
     */
    interface CameraService extends IInterface {
        void addFrameListener(long delay, OnFrameChangeListener listener) throws RemoteException;

        void stopCapture() throws RemoteException;

        CameraFrame requireLatestFrame() throws RemoteException;

        /**
         * Called by the camera side for each frame it delivers. The frame travels as an optional
         * Parcelable, so a null frame is allowed.
         */
        public interface OnFrameChangeListener extends IInterface {
            void onFrameChanged(CameraFrame frame) throws RemoteException;

            public static abstract class OnFrameChangeListenerStub extends Binder implements OnFrameChangeListener {
                public OnFrameChangeListenerStub() {
                    this.attachInterface(this, "com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.ICameraService.OnFrameChangeListener");
                }

                public static OnFrameChangeListener asInterface(IBinder o) {
                    if (o == null) {
                        return null;
                    } else {
                        android.os.IInterface iInterface = o.queryLocalInterface("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.ICameraService.OnFrameChangeListener");
                        return iInterface != null && iInterface instanceof OnFrameChangeListener ? (OnFrameChangeListener) iInterface : new OnFrameChangeListenerProxy(o);
                    }
                }

                @Override
                public IBinder asBinder() {
                    return this;
                }

                @Override
                public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                    // Uses the same code-range rule as the main stub, but checks the listener's
                    // own descriptor, so a token written for another interface is rejected here.
                    if (code >= 1 && code <= 0xFFFFFF) {
                        data.enforceInterface("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.ICameraService.OnFrameChangeListener");
                    }

                    switch (code) {
                        case INTERFACE_TRANSACTION:
                            reply.writeString("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.ICameraService.OnFrameChangeListener");
                            return true;
                        // Reads the marker int, then reads the frame only if the marker is
                        // nonzero, mirroring writeOptionalParcelable in the proxy below.
                        case 1:
                            this.onFrameChanged((CameraFrame) ParcelUtils.readOptionalParcelable(data, CameraFrame.CREATOR));
                            reply.writeNoException();
                            return true;
                        default:
                            return super.onTransact(code, data, reply, flags);
                    }
                }

                public static class OnFrameChangeListenerProxy implements OnFrameChangeListener {
                    public IBinder remote;

                    public OnFrameChangeListenerProxy(IBinder iBinder) {
                        this.remote = iBinder;
                    }

                    @Override
                    public IBinder asBinder() {
                        return this.remote;
                    }

                    /**
                     * Writes marker 1 and the frame, or marker 0 for null, then sends code 1
                     * synchronously. A slow listener therefore holds up the thread that delivers
                     * the frame.
                     */
                    @Override
                    public void onFrameChanged(CameraFrame frame) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.ICameraService.OnFrameChangeListener");
                            ParcelUtils.writeOptionalParcelable(data, frame, 0);
                            this.remote.transact(1, data, reply, 0);
                            reply.readException();
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }
                }
            }
        }

        public static abstract class CameraServiceStub extends Binder implements CameraService {
            public CameraServiceStub() {
                this.attachInterface(this, "com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.ICameraService");
            }

            public static CameraService asInterface(IBinder o) {
                if (o == null) {
                    return null;
                } else {
                    android.os.IInterface iInterface = o.queryLocalInterface("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.ICameraService");
                    return iInterface != null && iInterface instanceof CameraService ? (CameraService) iInterface : new CameraServiceProxy(o);
                }
            }

            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code >= 1 && code <= 0xFFFFFF) {
                    data.enforceInterface("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.ICameraService");
                }

                switch (code) {
                    case INTERFACE_TRANSACTION:
                        reply.writeString("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.ICameraService");
                        return true;
                    case 1:
                        // The delay is read before the listener binder because addFrameListener in
                        // the proxy writes them in that order.
                        this.addFrameListener(data.readLong(), OnFrameChangeListener.OnFrameChangeListenerStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 2:
                        this.stopCapture();
                        reply.writeNoException();
                        return true;
                    // writeNoException must come before the frame, so the proxy can call
                    // readException first and then read the frame from the next position.
                    case 3:
                        CameraFrame frame = this.requireLatestFrame();
                        reply.writeNoException();
                        // PARCELABLE_WRITE_RETURN_VALUE marks the frame as a return value and is
                        // passed through to its writeToParcel. A null frame is written as a lone 0
                        // marker.
                        ParcelUtils.writeOptionalParcelable(reply, frame, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }

            public static class CameraServiceProxy implements CameraService {
                public IBinder remote;

                public CameraServiceProxy(IBinder iBinder) {
                    this.remote = iBinder;
                }

                @Override
                public IBinder asBinder() {
                    return this.remote;
                }

                /**
                 * The listener goes out as a binder. When the camera side lives in another
                 * process, each later frame arrives as an incoming transaction on the listener's
                 * own Stub in the registering process.
                 */
                @Override
                public void addFrameListener(long delay, OnFrameChangeListener listener) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.ICameraService");
                        data.writeLong(delay);
                        data.writeStrongInterface(listener);
                        this.remote.transact(1, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public void stopCapture() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.ICameraService");
                        this.remote.transact(2, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                /**
                 * Sends code 3 with no arguments. After readException, the 0/1 marker decides
                 * whether a frame is read or null is returned.
                 */
                @Override
                public CameraFrame requireLatestFrame() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.ICameraService");
                        this.remote.transact(3, data, reply, 0);
                        reply.readException();
                        return (CameraFrame) ParcelUtils.readOptionalParcelable(reply, CameraFrame.CREATOR);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            }
        }
    }

    /**
     * Device callback with one call, code 1, which returns the device id string.
     */
    interface DeviceService extends IInterface {
        String getDeviceId() throws RemoteException;

        public static abstract class DeviceServiceStub extends Binder implements DeviceService {
            public DeviceServiceStub() {
                this.attachInterface(this, "com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.IDeviceService");
            }

            public static DeviceService asInterface(IBinder o) {
                if (o == null) {
                    return null;
                } else {
                    android.os.IInterface iInterface = o.queryLocalInterface("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.IDeviceService");
                    return iInterface != null && iInterface instanceof DeviceService ? (DeviceService) iInterface : new DeviceServiceProxy(o);
                }
            }

            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code >= 1 && code <= 0xFFFFFF) {
                    data.enforceInterface("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.IDeviceService");
                }

                switch (code) {
                    case INTERFACE_TRANSACTION:
                        reply.writeString("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.IDeviceService");
                        return true;
                    case 1:
                        String deviceId = this.getDeviceId();
                        reply.writeNoException();
                        // The id is written after the no-exception marker. writeString accepts
                        // null and readString gives it back as null, so a missing id survives the
                        // round trip.
                        reply.writeString(deviceId);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }

            public static class DeviceServiceProxy implements DeviceService {
                public IBinder remote;

                public DeviceServiceProxy(IBinder iBinder) {
                    this.remote = iBinder;
                }

                @Override
                public IBinder asBinder() {
                    return this.remote;
                }

                @Override
                public String getDeviceId() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.IDeviceService");

                        remote.transact(1, data, reply, 0);
                        reply.readException();
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            }
        }
    }

    /**
     * File callback: code 1 looks up one video by timestamp, and code 2 returns a list between a
     * start and an end time. The long arguments are passed through unchanged.
     */
    interface FileService extends IInterface {
        VideoFile findVideo(long timestamp) throws RemoteException;

        List<VideoFile> findVideos(long startTime, long endTime) throws RemoteException;

        public static abstract class FileServiceStub extends Binder implements FileService {
            public FileServiceStub() {
                this.attachInterface(this, "com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.IFileService");
            }

            public static FileService asInterface(IBinder o) {
                if (o == null) {
                    return null;
                } else {
                    android.os.IInterface iInterface = o.queryLocalInterface("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.IFileService");
                    return iInterface != null && iInterface instanceof FileService ? (FileService) iInterface : new FileServiceProxy(o);
                }
            }

            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code >= 1 && code <= 0xFFFFFF) {
                    data.enforceInterface("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.IFileService");
                }

                switch (code) {
                    case INTERFACE_TRANSACTION:
                        reply.writeString("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.IFileService");
                        return true;
                    // The found video may be null. It is sent behind a 0/1 marker, like the camera
                    // frame.
                    case 1:
                        VideoFile video = this.findVideo(data.readLong());
                        reply.writeNoException();
                        ParcelUtils.writeOptionalParcelable(reply, video, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        return true;
                    case 2:
                        // Java evaluates arguments left to right, so the first long read becomes
                        // startTime and the second endTime, matching the proxy's write order.
                        List<VideoFile> videos = this.findVideos(data.readLong(), data.readLong());
                        reply.writeNoException();
                        // A null list is written as -1; otherwise the count is written, followed
                        // by each element behind its own marker, so null elements survive the
                        // trip.
                        ParcelUtils.writeOptionalParcelableList(reply, videos, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }

            public static class FileServiceProxy implements FileService {
                public IBinder remote;

                public FileServiceProxy(IBinder iBinder) {
                    this.remote = iBinder;
                }

                @Override
                public IBinder asBinder() {
                    return this.remote;
                }

                @Override
                public VideoFile findVideo(long timestamp) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.IFileService");

                        data.writeLong(timestamp);
                        this.remote.transact(1, data, reply, 0);
                        reply.readException();
                        return (VideoFile) ParcelUtils.readOptionalParcelable(reply, VideoFile.CREATOR);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                /**
                 * createTypedArrayList reads the layout the stub writes: a count (-1 gives null),
                 * then for each element a marker int and the object when the marker is nonzero.
                 * For example, a list of two videos arrives as 2, 1, video, 1, video.
                 */
                @Override
                public List<VideoFile> findVideos(long startTime, long endTime) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.pelreza.lib_yrcollect.aidl.IYRCollectRemoteService.IFileService");

                        data.writeLong(startTime);
                        data.writeLong(endTime);
                        this.remote.transact(2, data, reply, 0);
                        reply.readException();
                        return reply.createTypedArrayList(VideoFile.CREATOR);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            }
        }
    }

    /**
     * Helpers that frame a Parcelable with an int marker so that null can cross the binder. A
     * value must be read back with the matching reader on the other side.
     */
    class ParcelUtils {
        public static void writeOptionalParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            writeNullableParcelable(parcel, parcelable, flags);
        }

        public static void writeOptionalParcelableList(Parcel parcel, List items, int flags) {
            writeNullableParcelableList(parcel, items, flags);
        }

        /**
         * Returns Object, so callers cast to the type they expect, as the proxies do with
         * CameraFrame and VideoFile.
         */
        public static Object readOptionalParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        /**
         * Any nonzero marker counts as present, and the creator then reads the object from the
         * current position. A 0 marker consumes only that int and yields null.
         */
        public static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        /**
         * The flag i reaches each element's writeToParcel unchanged. For example, a list [a, null]
         * is written as 2, 1, a's data, 0.
         */
        public static <T extends Parcelable> void writeNullableParcelableList(Parcel parcel, List<T> list, int i) {
            if (list == null) {
                parcel.writeInt(-1);
            } else {
                int n = list.size();
                parcel.writeInt(n);
                for (int index = 0; index < n; index++) {
                    T t = list.get(index);
                    writeNullableParcelable(parcel, t, i);
                }
            }
        }

        /**
         * Marker 1 is followed by the object's own data; marker 0 stands alone, so the reader
         * knows to stop after one int.
         */
        public static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T t, int i) {
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, i);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
