/*
 * Supplies the factory that SignIn.API uses to create a SignInClient.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import api.Api;
import api.GoogleApiClient;
import common.ClientSettings;
import signininternal.SignInClient;

/**
 * Api builder for {@link SignInClient}.
 */
public final class SignInClientBuilder extends Api.AbstractClientBuilder<SignInClient, SignInOptions> {
    /**
     * Each call returns a new client; nothing is cached here.
     */
    @Override
    public SignInClient buildClient(
            final Context context,
            final Looper looper,
            final ClientSettings settings,
            final SignInOptions options,
            final GoogleApiClient.ConnectionCallbacks callbacks,
            final GoogleApiClient.OnConnectionFailedListener optionalCallbacks) {
        // Options come from SignInClient.optionsFromSettings(settings); the context, looper and
        // both callbacks pass straight to the new client.
        return new SignInClient(context, looper, true, settings, SignInClient.optionsFromSettings(settings), callbacks, optionalCallbacks);
    }
}
