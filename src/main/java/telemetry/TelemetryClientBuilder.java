/*
 * Creates a TelemetryServiceClient from the connection arguments; options must be an n_2, because
 * they are cast without a check.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import w9.l_2;

import y9.n_2;

public final class TelemetryClientBuilder extends v9.a_2.a_3 {
    @Override
    public final v9.a_2.f_2 b(Context context, Looper looper, y9.d_2 settings, Object options, w9.e_2 callbacks, l_2 listener) {
        return new TelemetryServiceClient(context, looper, settings, (n_2) options, callbacks, listener);
    }
}
