/*
 * Binder callback contract through which a vehicle status service reports status changes, errors
 * and disconnection to a listener, possibly in another process. The nested stub is what a
 * receiving listener extends, and asInterface turns a received IBinder into either that local stub
 * or a proxy. The proxy marshals each call into a Parcel under a transaction code, and the stub's
 * onTransact decodes the same code and layout, so both sides must agree on codes 1 to 3 and on the
 * field order.
 */
package app.vehiclestatus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData;

public interface VehicleStatusListener extends android.os.IInterface {
    /**
     * Subclasses implement the three callbacks; the constructor registers the object under the
     * interface descriptor so same-process lookups find it.
     */
    public abstract static class VehicleStatusListenerStub extends Binder implements VehicleStatusListener {

        public static class VehicleStatusListenerProxy implements VehicleStatusListener {
            /**
             * When non-null, serves calls locally whenever transact reports that the remote binder
             * did not handle the code.
             */
            public static VehicleStatusListener defaultImpl;
            public IBinder remote;

            public VehicleStatusListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onStatusChanged(VehicleStatusData status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token lets the receiving stub's enforceInterface reject parcels meant
                    // for another interface.
                    data.writeInterfaceToken("com.pelreza.lib_vehiclestatus.IVehicleStatusListener");
                    // A leading 1 or 0 flags whether a status object follows, so null survives the
                    // trip: the stub reads 0 and passes null.
                    if (status != null) {
                        data.writeInt(1);
                        status.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean _status = this.remote.transact(1, data, reply, 0);
                    // transact returns false when the code was not handled; the fallback then
                    // takes the call instead.
                    if (!_status && VehicleStatusListenerStub.getDefaultImpl() != null) {
                        VehicleStatusListenerStub.getDefaultImpl().onStatusChanged(status);
                        return;
                    }

                    // Rethrows an exception the remote side wrote into the reply; otherwise
                    // returns normally.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and go back on every path, including the early
                    // fallback return.
                    reply.recycle();
                    data.recycle();
                }
            }

            public IBinder asBinder() {
                return remote;
            }

            /**
             * Carries only the interface token, under code 2.
             */
            public void onError() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.pelreza.lib_vehiclestatus.IVehicleStatusListener");
                    boolean _status = this.remote.transact(2, data, reply, 0);
                    if (!_status && VehicleStatusListenerStub.getDefaultImpl() != null) {
                        VehicleStatusListenerStub.getDefaultImpl().onError();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Same pattern as onError, under code 3.
             */
            public void onDisconnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.pelreza.lib_vehiclestatus.IVehicleStatusListener");
                    boolean _status = this.remote.transact(3, data, reply, 0);
                    if (!_status && VehicleStatusListenerStub.getDefaultImpl() != null) {
                        VehicleStatusListenerStub.getDefaultImpl().onDisconnected();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
        public VehicleStatusListenerStub() {
            attachInterface(this, "com.pelreza.lib_vehiclestatus.IVehicleStatusListener");
        }

        public static VehicleStatusListener asInterface(IBinder binder) {
            VehicleStatusListener in = null;
            if (binder != null) {
                IInterface localInterface = binder.queryLocalInterface("com.pelreza.lib_vehiclestatus.IVehicleStatusListener");
                // A same-process binder yields its own stub, so calls skip marshalling; a null
                // binder yields null.
                if (localInterface != null && localInterface instanceof VehicleStatusListener) {
                    return (VehicleStatusListener) localInterface;
                }
                in = new VehicleStatusListenerStub.VehicleStatusListenerProxy(binder);
            }
            return in;
        }
        public static VehicleStatusListener getDefaultImpl() {
            return VehicleStatusListenerStub.VehicleStatusListenerProxy.defaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.pelreza.lib_vehiclestatus.IVehicleStatusListener");
                    VehicleStatusData status = null;
                    // Mirrors the proxy's presence flag; a zero leaves status null.
                    if (data.readInt() != 0) {
                        status = com.pelreza.lib_vehiclestatus.entity.VehicleStatusData.CREATOR.createFromParcel(data);
                    }
                    this.onStatusChanged(status);
                    // Written after the callback returns, so the proxy's readException finds no
                    // error.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.pelreza.lib_vehiclestatus.IVehicleStatusListener");
                    this.onError();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.pelreza.lib_vehiclestatus.IVehicleStatusListener");
                    this.onDisconnected();
                    reply.writeNoException();
                    return true;
                // Answers this code with the descriptor string alone, with no token check.
                case 1598968902:
                    reply.writeString("com.pelreza.lib_vehiclestatus.IVehicleStatusListener");
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
    void onStatusChanged(VehicleStatusData status) throws RemoteException;

    void onError() throws RemoteException;

    void onDisconnected() throws RemoteException;
}
