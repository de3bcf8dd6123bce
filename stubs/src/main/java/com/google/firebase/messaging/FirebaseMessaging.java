// Stand-in for the unavailable Firebase Cloud Messaging service (com.google.firebase.messaging):
// the device's push token is a random UUID made on first request and kept in the app's
// SharedPreferences ("firebase_messaging", key "token") until deleteToken().
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final String PREFS = "firebase_messaging";
    private static final String KEY_TOKEN = "token";
    private static FirebaseMessaging instance;

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    /** Bound to the running Application, found as the platform's own current application. */
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null || instance.context != currentApplication()) {
            instance = new FirebaseMessaging(currentApplication());
        }
        return instance;
    }

    public Task<String> getToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return Tasks.forResult(token);
    }

    /** Forgets the token; the next getToken() makes a new one. */
    public Task<Void> deleteToken() {
        prefs().edit().remove(KEY_TOKEN).apply();
        return Tasks.forResult(null);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
