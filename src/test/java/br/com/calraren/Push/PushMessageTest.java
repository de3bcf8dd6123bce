/*
 * Hands Firebase push messages straight to the app's messaging service and inspects the
 * notification it posts, through Robolectric's shadow of the notification manager. Both receive
 * and post build a fresh service, call onMessageReceived and read notification id 0. receive also
 * checks the title and text and returns the intent saved behind the content PendingIntent. The
 * tests check which activity that intent targets. For OS messages they also check that OS 1001 is
 * downloaded into the device database, together with any photo validation the server attaches to
 * it.
 */
package br.com.calraren.Push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A push message posts a notification that opens the app, or the OS it names. */
public class PushMessageTest extends AppTestBase {

    @Test
    public void messageWithoutMethodOpensTheLauncher() {
        // The empty data map has no "Method" key, and the notification must still lead to
        // SplashScreenActivity.
        Intent opens = receive("Aviso", "Sistema em manutenção às 22h", new HashMap<String, String>());
        assertEquals(SplashScreenActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void messageForAnOsOpensItAndDownloadsItWhenMissing() {
        enterMainScreen("SUPERVISOR", "sup123", null);
        final SoliManuDAO oss = new SoliManuDAO(context);
        // OS 1001 must be absent beforehand, so its presence later shows that this message caused
        // the download.
        assertFalse(oss.existeRow(1001));
        Map<String, String> data = new HashMap<>();
        data.put("Method", "OsActivity");
        data.put("SOL_CODIGO", "1001");
        Intent opens = receive("Nova OS", "OS 5001 aguardando execução", data);
        assertEquals(OsActivity.class.getName(), opens.getComponent().getClassName());
        // The download runs after the notification is posted, so the test polls the DAO instead of
        // checking at once.
        waitUntil("the OS downloaded", new Callable<Boolean>() {
            public Boolean call() {
                return oss.existeRow(1001);
            }
        });
        OsActivity os = open(OsActivity.class, opens);
        assertEquals("Preventiva mensal do ar-condicionado da recepção", ((TextView) os.findViewById(R.id.tvOsDescricao)).getText().toString());
    }

    @Test
    public void osWithAPhotoValidationAndNoSignatureIsStored() {
        enterMainScreen("SUPERVISOR", "sup123", null);
        // Edits the server's in-memory entry for OS 1001 before the message arrives, so the
        // downloaded OS carries a retornoValidacaoFoto object for division 1.
        for (JsonElement o : server.data().getAsJsonArray("os")) {
            if (o.getAsJsonObject().get("SOL_CODIGO").getAsInt() == 1001) {
                JsonObject photo = new JsonObject();
                photo.addProperty("SOL_CODIGO", 1001);
                photo.addProperty("DIV_CODIGO", 1);
                o.getAsJsonObject().add("retornoValidacaoFoto", photo);
            }
        }
        Map<String, String> data = new HashMap<>();
        data.put("Method", "OsActivity");
        data.put("SOL_CODIGO", "1001");
        receive("Nova OS", "OS 5001 aguardando execução", data);
        waitUntil("the OS downloaded", () -> new SoliManuDAO(context).existeRow(1001));
        // The division is read back as text, so the expected value is the string "1".
        assertEquals("the photo validation stored in the user's division", "1",
                queryDevice("SELECT DIV_CODIGO FROM VALIDACAO_FOTO WHERE SOL_CODIGO = ?", "1001"));
    }

    @Test
    public void dataOnlyMessagePostsANotificationThatOpensTheLauncher() {
        Map<String, String> data = new HashMap<>();
        data.put("Method", "SplashScreenActivity");
        // Title and body are null here. A notification must still be posted, so the test checks
        // for null before reading its content intent.
        Notification notification = post(new RemoteMessage(null, null, data));
        assertNotNull(notification);
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Hands the message to the service; returns the intent of the notification it posted. */
    private Intent receive(String title, String body, Map<String, String> data) {
        Notification notification = post(new RemoteMessage(title, body, data));
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(body, notification.extras.getString(Notification.EXTRA_TEXT));
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Hands the message to the service; returns the notification it posted, if any. */
    private Notification post(RemoteMessage message) {
        // A new service is built and created for each message, so nothing held by one instance
        // carries over to the next message in the same test.
        MiFirebaseMessagingService service = Robolectric.buildService(MiFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the notification with id 0 is read. The shadow returns null when no notification
        // was posted under that id.
        return shadowOf(manager).getNotification(0);
    }
}
