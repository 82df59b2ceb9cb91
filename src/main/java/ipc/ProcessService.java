/*
 * Hand-written binder interface with two message calls. Stub is the service side: onTransact
 * decodes each transaction and calls the implementation. asInterface returns the local object in
 * the same process, or wraps a remote binder in Proxy, which writes the same parcel layout. Both
 * calls wait for the reply and rethrow the exception the service reported.
 */
package ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 进程通知服务的 binder 接口（由辅助进程以 "ProcessNotificationService" 提供，主进程通过 BinderRegistry 取得）
 */
public interface ProcessService extends IInterface {

    void sendMessage(String msg) throws RemoteException;

    void sendMessageWithBundle(String msg, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements ProcessService {
        /**
         * Proxy writes this as the interface token and enforceInterface checks it, so both sides
         * must use the same string.
         */
        private static final String DESCRIPTOR = "ipc.ProcessService";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION and are shared by Stub and Proxy, so
         * reordering them changes what each side decodes.
         */
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendMessageWithBundle = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // attachInterface lets queryLocalInterface find this object in its own process, so
            // asInterface can skip the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ProcessService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process, the implementation is called directly and no parcel is written.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ProcessService) {
                return (ProcessService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendMessage: {
                    // enforceInterface throws SecurityException when the token written by the
                    // caller doesn't match.
                    data.enforceInterface(DESCRIPTOR);
                    this.sendMessage(data.readString());
                    // Marks the reply as successful, so Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMessageWithBundle: {
                    data.enforceInterface(DESCRIPTOR);
                    String msg = data.readString();
                    // An int marker comes before the bundle: 0 means null and any other value
                    // means a bundle follows, matching Proxy's writeInt(1).
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.sendMessageWithBundle(msg, bundle);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes this interface doesn't know fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ProcessService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendMessage(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    // Flags 0 makes transact wait for the reply, so readException can rethrow what
                    // the service reported.
                    remote.transact(TRANSACTION_sendMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    // The parcels come from a pool and go back to it in finally, even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendMessageWithBundle(String msg, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    // The same null marker that onTransact reads before deciding whether to parse
                    // a bundle.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_sendMessageWithBundle, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
