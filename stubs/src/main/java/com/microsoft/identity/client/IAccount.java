// Stand-in for the unavailable Microsoft sign-in library (com.microsoft.identity.client): the
// signed-in account.
package com.microsoft.identity.client;

public interface IAccount {

    String getUsername();
}
