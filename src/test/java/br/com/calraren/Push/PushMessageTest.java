package br.com.calraren.Push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import br.com.calraren.Activity.OsActivity;
import br.com.calraren.Activity.SplashScreenActivity;
import br.com.calraren.AppTestBase;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Firebase.MiFirebaseMessagingService;
import br.com.calraren.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J57 / B7: a push message posts a notification that opens the app, or the OS it names. */
public class PushMessageTest extends AppTestBase {

    @Test
    public void messageWithoutMethodOpensTheLauncher() {
        Intent opens = receive("Aviso", "Sistema em manutenção às 22h", new HashMap<String, String>());
        assertEquals(SplashScreenActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void messageForAnOsOpensItAndDownloadsItWhenMissing() {
        enterMainScreen("SUPERVISOR", "sup123", null);
        final SoliManuDAO oss = new SoliManuDAO(context);
        assertFalse(oss.existeRow(1001));
        Map<String, String> data = new HashMap<>();
        data.put("Method", "OsActivity");
        data.put("SOL_CODIGO", "1001");
        Intent opens = receive("Nova OS", "OS 5001 aguardando execução", data);
        assertEquals(OsActivity.class.getName(), opens.getComponent().getClassName());
        waitUntil("the OS downloaded", new Callable<Boolean>() {
            public Boolean call() {
                return oss.existeRow(1001);
            }
        });
        OsActivity os = open(OsActivity.class, opens);
        assertEquals("Preventiva mensal do ar-condicionado da recepção", ((TextView) os.findViewById(R.id.tvOsDescricao)).getText().toString());
    }

    /** Hands the message to the service; returns the intent of the notification it posted. */
    private Intent receive(String title, String body, Map<String, String> data) {
        MiFirebaseMessagingService service = Robolectric.buildService(MiFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(title, body, data));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(body, notification.extras.getString(Notification.EXTRA_TEXT));
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
