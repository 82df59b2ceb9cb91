/*
 * Binder proxy for the flag provider service, passing the IBinder and interface descriptor to
 * BaseBinderProxy.
 */
package flags;

import android.os.IBinder;

import ipc.BaseBinderProxy;

/**
 * IFlagProvider implementation.
 */
public final class FlagProviderProxy extends BaseBinderProxy implements FlagProvider {
  public FlagProviderProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.flags.IFlagProvider");
  }
}
