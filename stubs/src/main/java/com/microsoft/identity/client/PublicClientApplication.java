// Stand-in for the unavailable Microsoft sign-in service (com.microsoft.identity.client). No
// identity provider is reached: acquireToken signs in, at once, the user whose name the Java
// system property "calraren.sso.username" holds, and fails with an MsalException when it is unset.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;

import com.microsoft.identity.client.exception.MsalException;

import java.io.InputStream;

public class PublicClientApplication implements IMultipleAccountPublicClientApplication {

    /** The Java system property that names the account acquireToken signs in. */
    public static final String USERNAME_PROPERTY = "calraren.sso.username";

    private PublicClientApplication() {
    }

    /** Reads the raw configuration resource; onError if it cannot be read, else onCreated. */
    public static void createMultipleAccountPublicClientApplication(
            Context context, int configFileResourceId, IMultipleAccountApplicationCreatedListener listener) {
        try {
            InputStream config = context.getResources().openRawResource(configFileResourceId);
            config.close();
        } catch (Exception e) {
            listener.onError(new MsalException("Configuração de autenticação ilegível: " + e.getMessage()));
            return;
        }
        listener.onCreated(new PublicClientApplication());
    }

    @Override
    public void acquireToken(Activity activity, String[] scopes, AuthenticationCallback callback) {
        final String username = System.getProperty(USERNAME_PROPERTY);
        if (username == null || username.isEmpty()) {
            callback.onError(new MsalException("Nenhuma conta configurada em " + USERNAME_PROPERTY));
            return;
        }
        final IAccount account = () -> username;
        callback.onSuccess(() -> account);
    }
}
