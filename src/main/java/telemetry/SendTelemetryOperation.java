/*
 * Sends one TelemetryData record through a connected TelemetryServiceClient. accept passes the
 * record to sendTelemetryData on the TelemetryServiceProxy returned by D(), and only after that
 * completes completionSource with null, so a RemoteException leaves it uncompleted here.
 */
package telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

import sa.g_2;

import w9.o_2;

public final class SendTelemetryOperation implements o_2 {
    public final TelemetryData telemetryData;

    public SendTelemetryOperation(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public final void accept(Object client, Object completionSource) throws RemoteException {
        TelemetryData telemetryData = this.telemetryData;
        TelemetryServiceClient telemetryServiceClient = (TelemetryServiceClient) client;
        v9.a_2.g_2<TelemetryServiceClient> clientKey = TelemetryClient.clientKey;
        ((TelemetryServiceProxy) telemetryServiceClient.D()).sendTelemetryData(telemetryData);
        ((g_2<?>) completionSource).c(null);
    }
}
