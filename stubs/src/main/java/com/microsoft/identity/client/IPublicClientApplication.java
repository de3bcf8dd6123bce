// Stand-in for the unavailable Microsoft sign-in library (com.microsoft.identity.client): a
// sign-in client and the listener told when one is made.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface IPublicClientApplication {

    interface IMultipleAccountApplicationCreatedListener {

        void onCreated(IMultipleAccountPublicClientApplication application);

        void onError(MsalException exception);
    }
}
