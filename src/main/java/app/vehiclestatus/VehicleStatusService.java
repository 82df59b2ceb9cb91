/*
 * Binder contract for a vehicle status service: callers ask whether it is connected and add or
 * remove VehicleStatusListener callbacks, and the service may live in another process. asInterface
 * gives callers either the local stub or a proxy that packs each call into a Parcel; onTransact on
 * the stub unpacks it and calls the implementation. Codes are 1 for isConnected, 2 for unregister
 * and 3 for register, and proxy and stub must keep that mapping and the field order in step.
 */
package app.vehiclestatus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VehicleStatusService extends android.os.IInterface {
    public abstract static class VehicleStatusServiceStub extends Binder implements VehicleStatusService {

        public static class VehicleStatusServiceProxy implements VehicleStatusService {
            /**
             * When non-null, handles calls locally after transact reports that the code went
             * unhandled remotely.
             */
            public static VehicleStatusService defaultImpl;
            public IBinder remote;
            public VehicleStatusServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void registerListener9(VehicleStatusListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.pelreza.lib_vehiclestatus.IVehicleStatusService");
                    // Only the listener's binder is sent; a null listener is sent as a null
                    // binder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 3 is registration; the stub's switch maps it to registerListener9.
                    boolean _status = this.remote.transact(3, data, reply, 0);
                    if (!_status && VehicleStatusServiceStub.getDefaultImpl() != null) {
                        VehicleStatusServiceStub.getDefaultImpl().registerListener9(listener);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public IBinder asBinder() {
                return this.remote;
            }

            public boolean isConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.pelreza.lib_vehiclestatus.IVehicleStatusService");
                    boolean _status = this.remote.transact(1, data, reply, 0);
                    if (!_status && VehicleStatusServiceStub.getDefaultImpl() != null) {
                        // The fallback's answer is returned directly; the finally block still
                        // recycles both parcels.
                        result = VehicleStatusServiceStub.getDefaultImpl().isConnected();
                        return result;
                    }

                    // Reads the exception status before the result, matching the stub, which
                    // writes no-exception first and then the int.
                    reply.readException();
                    // Booleans cross as ints: any non-zero value means connected, so the stub's 1
                    // yields true.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public void unregisterListener9(VehicleStatusListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.pelreza.lib_vehiclestatus.IVehicleStatusService");
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 2 is removal.
                    boolean _status = this.remote.transact(2, data, reply, 0);
                    if (!_status && VehicleStatusServiceStub.getDefaultImpl() != null) {
                        VehicleStatusServiceStub.getDefaultImpl().unregisterListener9(listener);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }

        public VehicleStatusServiceStub() {
            // Binds the descriptor to this object so asInterface in the same process returns it
            // without a proxy.
            attachInterface(this, "com.pelreza.lib_vehiclestatus.IVehicleStatusService");
        }


        public static VehicleStatusService asInterface(IBinder binder) {
            VehicleStatusService in = null;
            if (binder != null) {
                IInterface localInterface = binder.queryLocalInterface("com.pelreza.lib_vehiclestatus.IVehicleStatusService");
                // A local implementation is returned as is; a remote binder gets a new proxy on
                // each call, and null gives null.
                if (localInterface != null && localInterface instanceof VehicleStatusService) {
                    return (VehicleStatusService) localInterface;
                }

                in = new VehicleStatusServiceStub.VehicleStatusServiceProxy(binder);
            }
            return in;
        }

        public static VehicleStatusService getDefaultImpl() {
            return VehicleStatusServiceProxy.defaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.pelreza.lib_vehiclestatus.IVehicleStatusService");
                    // Converts the boolean to 1 or 0 for the reply, so true is written as 1.
                    int resultInt = this.isConnected() ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(resultInt);
                    return true;
                case 2:
                    data.enforceInterface("com.pelreza.lib_vehiclestatus.IVehicleStatusService");
                    // The incoming binder is wrapped by the listener stub's asInterface, so a
                    // remote listener arrives as a listener proxy whose callbacks go back over
                    // Binder, and a same-process one arrives as itself.
                    this.unregisterListener9(VehicleStatusListener.VehicleStatusListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.pelreza.lib_vehiclestatus.IVehicleStatusService");
                    // Registration decodes the listener the same way as removal.
                    this.registerListener9(VehicleStatusListener.VehicleStatusListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Interface queries are answered with the descriptor string, without a token
                    // check.
                    if (code == VehicleStatusServiceStub.INTERFACE_TRANSACTION) {
                        reply.writeString("com.pelreza.lib_vehiclestatus.IVehicleStatusService");
                        return true;
                    }
                    // Any other code falls back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
    boolean isConnected() throws RemoteException;

    void unregisterListener9(VehicleStatusListener listener) throws RemoteException;

    void registerListener9(VehicleStatusListener listener) throws RemoteException;
}
