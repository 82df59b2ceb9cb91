/*
 * Connects to the IClientTelemetryService. The overrides supply its descriptor and start-action
 * strings, fixed values, a feature array and the options bundle, while r turns the bound IBinder
 * into the TelemetryServiceProxy that SendTelemetryOperation later calls. The descriptor returned
 * by E and the one queried in r are the same string.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

import w9.l_2;

import y9.n_2;

public final class TelemetryServiceClient extends y9.e_2 {

    public final n_2 options;

    public TelemetryServiceClient(Context context, Looper looper, y9.d_2 settings, n_2 options, w9.e_2 callbacks, l_2 listener) {
        super(context, looper, 270, settings, callbacks, listener);
        this.options = options;
    }

    @Override
    public final String E() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String F() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean I() {
        return true;
    }

    @Override
    public final int m() {
        return 203400000;
    }

    /**
     * A null binder yields null; a local object that already is a TelemetryServiceProxy is reused,
     * and any other binder is wrapped in a new proxy.
     */
    @Override
    public final IInterface r(IBinder iBinder) {
        TelemetryServiceProxy telemetryServiceProxy = null;
        if (iBinder != null)
        {
            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            if ((iInterface instanceof TelemetryServiceProxy)) {
                telemetryServiceProxy = (TelemetryServiceProxy)iInterface;
            } else {
                telemetryServiceProxy = new TelemetryServiceProxy(iBinder);
            }
        }
        return telemetryServiceProxy;
    }

    @Override
    public final Feature[] u() {
        return ma.d_2.b;
    }

    @Override
    public final Bundle z() {
        // The bundle comes from the options given at construction, so those options must be
        // non-null by the time this is called.
        return this.options.b();
    }
}
