/*
 * Callback, also an Api.Client, that receives a sign-in result or a cancellation.
 */
package app.signin;

import api.Api;
import signininternal.SignInResult;

public interface SignInListener extends Api.Client
{
     void onResult(SignInResult signInAccountResult);
    void onCancelled();
}
