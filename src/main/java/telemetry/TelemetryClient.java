/*
 * Builds the client for the ClientTelemetry.API. The static block creates the client key and the
 * TelemetryClientBuilder before the api object that takes both. Method a wraps each TelemetryData
 * in a SendTelemetryOperation, hands it to a q_2 builder and submits the built result through g.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.internal.TelemetryData;

import sa.f_2;

import w9.q_2;

import y9.m_2;
import y9.n_2;

public final class TelemetryClient extends v9.e_2<n_2> implements m_2 {
    public static final v9.a_2.g_2<TelemetryServiceClient> clientKey;
    public static final v9.a_2.a_3<TelemetryServiceClient, n_2> clientBuilder;
    public static final v9.a_2<n_2> api;

    public TelemetryClient(Context context, n_2 options) {
        super(context, api, options, v9.e_2.a_2.c);
    }

    @Override
    public final f_2<Void> a(TelemetryData telemetryData) {
        q_2.a_2 builder = q_2.a();
        builder.d(ma.d_2.a);
        builder.c(false);
        builder.b(new SendTelemetryOperation(telemetryData));
        return g(builder.a());
    }

    static {
        clientKey = new v9.a_2.g_2<>();
        clientBuilder = new TelemetryClientBuilder();
        api = new v9.a_2<>("ClientTelemetry.API", clientBuilder, clientKey);
    }
}
