// Stand-in for the unavailable Microsoft sign-in library (com.microsoft.identity.client): the
// client the app signs in with.
package com.microsoft.identity.client;

import android.app.Activity;

public interface IMultipleAccountPublicClientApplication extends IPublicClientApplication {

    void acquireToken(Activity activity, String[] scopes, AuthenticationCallback callback);
}
