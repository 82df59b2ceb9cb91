/*
 * Defines a one-method Binder interface for cross-process notice that a service was killed, in the
 * standard AIDL shape. A caller holding an IBinder gets an implementation from Stub.asInterface:
 * either the same-process object directly, or a Proxy that marshals the call. The Proxy writes the
 * interface token and sends one transaction. The Stub's onTransact checks that token, runs
 * onServiceKilled, and writes a no-exception marker that the Proxy reads back.
 */
package app.track;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 服务被终止时的回调接口（跨进程）
 */
public interface OnServiceKillListener extends IInterface {
    /**
     * 调用通知方法
     */
    void onServiceKilled() throws RemoteException;

    /**
     * Binder 存根
     */
    abstract class Stub extends Binder implements OnServiceKillListener {
        /**
         * Both sides must use this same descriptor; enforceInterface on the receiving side rejects
         * a parcel whose token differs.
         */
        private static final String DESCRIPTOR = "com.dorvero.lib_track.aidl.OnServiceKillListener";
        //代理类Proxy，实现OnServiceKillListener接口，把调用转发给远程Binder
        public static class Proxy implements OnServiceKillListener {
            public IBinder remote;
            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onServiceKilled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    //写入调用方法的Token，android中的Parcel会对其作检验
                    //Token的值一般为当前类名
                    data.writeInterfaceToken(DESCRIPTOR);
                    //确保client调用server的onServiceKilled()方法
                    boolean status = remote.transact(
                            Stub.TRANSACTION_onServiceKilled, data, reply, 0);
                    // A false return from transact means the remote side did not handle the code;
                    // only then, and only if a default implementation is set, the call goes to
                    // that implementation instead.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onServiceKilled();
                        return;
                    }
                    //读取RPC结果
                    reply.readException();
                } finally {
                    //回收Parcel
                    reply.recycle();
                    // Both parcels are recycled on every path, including the early return and a
                    // thrown RemoteException.
                    data.recycle();
                }
            }
            public static OnServiceKillListener sDefaultImpl;
        }
        /**
         * The first user-defined transaction code; onTransact matches on it.
         */
        private static final int TRANSACTION_onServiceKilled = (
                IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query with this interface's token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onServiceKilled:
                    data.enforceInterface(DESCRIPTOR);
                    this.onServiceKilled();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
        /**
         * 将服务端的Binder对象转换为客户端所需的AIDL接口类型,
         * 区分当前进程和远程进程
         */
        public static OnServiceKillListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A non-null local interface means the binder lives in this process, so calls skip
            // marshalling.
            if (((iin != null) && (iin instanceof OnServiceKillListener))) {
                return ((OnServiceKillListener) iin);//local call
            }
            return ((OnServiceKillListener) new Proxy(obj));//remote call
        }

        public static OnServiceKillListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
