package app.signin;

import com.google.android.gms.common.api.Scope;

import api.Api;
import signininternal.SignInClient;

/**
 * Entry points of the Sign In API.
 */
public final class SignIn {
    /**
     * Key of the client built for {@link #API}.
     */
    public static final Api.ClientKey<SignInClient> CLIENT_KEY = new Api.ClientKey<>();

    /**
     * Key of the client built for {@link #INTERNAL_API}.
     */
    public static final Api.ClientKey<SignInClient> INTERNAL_CLIENT_KEY = new Api.ClientKey<>();
    /**
     * These builders and the keys above must stay declared before API and INTERNAL_API. Static
     * fields initialize in textual order, so moving the Api fields up would pass null builders and
     * keys. Both APIs build SignInClient, so only the two separate key instances keep their
     * clients apart.
     */
    public static final Api.AbstractClientBuilder<SignInClient, SignInOptions> CLIENT_BUILDER =
            new SignInClientBuilder();
    public static final Api.AbstractClientBuilder<SignInClient, SignInInternalOptions>
            INTERNAL_CLIENT_BUILDER = new SignInInternalClientBuilder();

    public static final Scope PROFILE_SCOPE = new Scope("profile");
    public static final Scope EMAIL_SCOPE = new Scope("email");

    /**
     * The API specification used for building a client to access Sign In.
     */
    public static final Api<SignInOptions> API =
            new Api<>(
                    "SignIn.API",
                    CLIENT_BUILDER,
                    CLIENT_KEY);

    /**
     * The internal API specification used for building a client to access Sign In.
     */
    public static final Api<SignInInternalOptions> INTERNAL_API =
            new Api<>(
                    "SignIn.INTERNAL_API",
                    INTERNAL_CLIENT_BUILDER,
                    INTERNAL_CLIENT_KEY);
}
