/*
 * Base that holds a proxy's remote binder and interface descriptor for subclasses; asBinder hands
 * back the remote binder itself rather than a local object.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;

/**
 * The client side of a remote binder interface: the remote binder and the descriptor its calls
 * are written under.
 */
public class BaseBinderProxy implements IInterface {
    protected final IBinder remote;
    protected final String descriptor;

    protected BaseBinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
