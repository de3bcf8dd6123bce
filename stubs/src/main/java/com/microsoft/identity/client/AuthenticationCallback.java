// Stand-in for the unavailable Microsoft sign-in library (com.microsoft.identity.client): the
// answer to acquireToken.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface AuthenticationCallback {

    void onSuccess(IAuthenticationResult authenticationResult);

    void onError(MsalException exception);

    void onCancel();
}
