// Stand-in for the unavailable Firebase Cloud Messaging service (com.google.firebase.messaging):
// a plain Service with no push connection. Messages reach a subclass only when something calls
// onMessageReceived with a RemoteMessage it built.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
