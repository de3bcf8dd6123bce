// Stand-in for the unavailable Microsoft sign-in library (com.microsoft.identity.client): what a
// successful sign-in gives.
package com.microsoft.identity.client;

public interface IAuthenticationResult {

    IAccount getAccount();
}
