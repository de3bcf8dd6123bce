// Stand-in for the unavailable Microsoft sign-in library (com.microsoft.identity.client): the
// error handed to the sign-in callbacks.
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {

    public MsalException(String message) {
        super(message);
    }
}
