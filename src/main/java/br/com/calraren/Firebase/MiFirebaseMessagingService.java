/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a local notification whose tap
 * target is chosen by the message's "Method" data key. onMessageReceived copies the title, body
 * and data map into instance fields, then looks up a handler in a name-to-Runnable map. Each
 * handler builds an Intent and passes its PendingIntent to sendNotificacion, which reads the
 * shared title and body fields. The OsActivity handler also parses SOL_CODIGO from the data and,
 * after notifying, starts AsyncTaskRetornaOs for that code when SoliManuDAO reports no row for it.
 */
package br.com.calraren.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import br.com.calraren.Activity.OsActivity;
import br.com.calraren.Activity.SplashScreenActivity;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.R;
import br.com.calraren.Services.AsyncTaskRetornaOs;
import br.com.calraren.util.Utility;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class MiFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = "NOTICIAS";

    /**
     * These fields are overwritten on each message and read later by sendNotificacion, so they
     * must be set before any handler runs.
     */
    public String title = "";
    public String body = "";
    public Map<String, String> data;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A data-only message has no notification block, so its title and body are left empty.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        title = notification != null ? notification.getTitle() : "";
        body = notification != null ? notification.getBody() : "";
        data = remoteMessage.getData();


        Map<String, Runnable> methodsMap = new HashMap<>();
        methodsMap.put("SplashScreenActivity", this::SplashScreenActivity);
        methodsMap.put("OsActivity", this::OsActivity);

        String method = this.data.get("Method");

        // A missing Method key falls back to the splash screen, while a key that names neither
        // entry finds no Runnable, so no notification is shown.
        Runnable methodToExecute = methodsMap.get(method != null ? method : "SplashScreenActivity");

        if (methodToExecute != null) {
            methodToExecute.run();
        }
    }



    private void SplashScreenActivity() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = Utility.getActivityByPendingIntent(this, intent);
        sendNotificacion(contentIntent);
    }

    private void OsActivity() {
        Intent intent = new Intent(this, OsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The data must carry SOL_CODIGO as a decimal integer string; if it is absent or not a
        // number, parseInt throws before any notification is posted.
        int SOL_CODIGO = Integer.parseInt(this.data.get("SOL_CODIGO"));
        intent.putExtra("SOL_CODIGO", SOL_CODIGO);
        SoliManuDAO sol = new SoliManuDAO(this);

        PendingIntent contentIntent = Utility.getActivityByPendingIntent(this, intent);
        boolean test = sendNotificacion(contentIntent);
        // sendNotificacion returns true on every path that reaches its end, so starting the fetch
        // depends only on existeRow reporting no row for this code.
        if(test && !sol.existeRow(SOL_CODIGO)){
            new AsyncTaskRetornaOs(this, SOL_CODIGO).execute();
        }
    }

    private boolean sendNotificacion(PendingIntent contentIntent) {
        Uri sonUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = "_channel_01";
        // Crea el canal
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel with an id that already exists does not add a second channel, so
            // this can run on every message; channels exist only from Android O, which is why
            // older versions skip this block.
            NotificationChannel mChannel = new NotificationChannel(channelId, "notification", importance);
            mChannel.setDescription("Canal de comunicação SIMMAIS API");
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_action_new)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(sonUri)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new message replace the previous notification instead of
        // stacking beside it.
        notificationManager.notify(0, mBuilder.build());
        return true;
    }
}
