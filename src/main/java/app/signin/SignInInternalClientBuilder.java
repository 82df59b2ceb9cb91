package app.signin;

import android.content.Context;
import android.os.Looper;

import api.Api;
import api.GoogleApiClient;
import common.ClientSettings;
import signininternal.SignInClient;

/**
 * Api builder for {@link SignInClient} used by {@link SignIn#INTERNAL_API}.
 */
public final class SignInInternalClientBuilder extends
        Api.AbstractClientBuilder<SignInClient, SignInInternalOptions> {
    /**
     * The arguments are never read, and no call returns a client.
     */
    @Override
    public SignInClient buildClient(
            final Context context,
            final Looper looper,
            final ClientSettings settings,
            final SignInInternalOptions options,
            final GoogleApiClient.ConnectionCallbacks callbacks,
            final GoogleApiClient.OnConnectionFailedListener optionalCallbacks) {
        int clientConstant = SignInClient.CLIENT_CONSTANT;
        // Building an internal client is not supported; this always fails with a NullPointerException.
        throw null;
    }
}
