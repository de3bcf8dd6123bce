/*
 * Drives the inspection-sheet screens as the user TECNICO in division INDUS against the
 * replacement server. Each test reaches the main screen, opens the sheet list from the drawer,
 * answers items on FichaInspecaoRespostaActivity, and goes back through leave, which feeds the
 * answer screen's result to the list so its counts reload. The list's menu then sends the sheets,
 * and the test checks the closing alert's message, the "fichaRespostas" the server received and
 * how many sheets stay on the device. leave must run before rowText reads the counts, or the list
 * still shows the old ones.
 */
package br.com.calraren.Ficha;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import br.com.calraren.Activity.FichaInspecaoRespostaActivity;
import br.com.calraren.Activity.FotoFichaActivity;
import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.AppTestBase;
import br.com.calraren.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The technician of an industrial division answers an inspection sheet and sends it. */
public class FichaInspecaoTest extends AppTestBase {

    @Test
    public void answeredSheetWithCommentAndPhotoIsSent() throws Exception {
        MainActivityCorretiva main = openSheets();
        // The counter reads answered items over total items, so a new sheet of three items shows 0
        // / 3.
        assertEquals("0 / 3", rowText(main, 0, R.id.tv_Itens));
        FichaInspecaoRespostaActivity answer = openSheet(main, 0);
        ListView items = answer.findViewById(R.id.listFichaItens);
        assertEquals(3, items.getCount());
        assertEquals("BMB-01 - Bomba de recalque", ((TextView) row(items, 0).findViewById(R.id.labelCodUsuEquip)).getText().toString());
        // One item gets each of the three choices; 3 / 3 later shows that the "none" choice also
        // counts as answered.
        row(items, 0).findViewById(R.id.radio_conforme).performClick();
        row(items, 1).findViewById(R.id.radio_nao_conforme).performClick();
        row(items, 2).findViewById(R.id.radio_nenhum).performClick();

        row(items, 1).findViewById(R.id.button_comentario_fichainspecao).performClick();
        AlertDialog comment = latestAlert();
        ((EditText) shadowOf(comment).getView()).setText("Vazamento no selo");
        ok(comment);

        // Granting the permissions first lets the photo button go straight to the camera intent
        // instead of a permission request.
        shadowOf(answer.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        row(items, 1).findViewById(R.id.button_tira_foto_fichainspecao).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(answer).getNextStartedActivityForResult();
        // No camera runs here, so the test writes a 40 by 30 PNG at this path itself and then
        // reports the captured camera intent as RESULT_OK.
        File photo = new File(Environment.getExternalStorageDirectory() + "/" + answer.getPackageName(), "image.tmp");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(answer).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The list is looked up again after the camera result, so the next row is built from the
        // list as it then stands.
        items = answer.findViewById(R.id.listFichaItens);
        row(items, 1).findViewById(R.id.button_fotos_fichainspecao).performClick();
        FotoFichaActivity foto = open(FotoFichaActivity.class, waitForStarted(answer, FotoFichaActivity.class));
        // A drawable on the image view shows that the photo taken above was stored and loaded
        // again for item 1.
        assertNotNull(((ImageView) foto.findViewById(R.id.imageFotoFicha)).getDrawable());

        leave(main, answer);
        assertEquals("3 / 3", rowText(main, 0, R.id.tv_Itens));
        String msg = send(main);
        assertTrue(msg, msg.contains("1 resposta(s) de ficha de inspeção criada(s) com sucesso"));
        JsonArray sent = server.data().getAsJsonArray("fichaRespostas");
        assertEquals(1, sent.size());
        JsonArray sentItems = sent.get(0).getAsJsonObject().getAsJsonArray("Itens");
        assertEquals(3, sentItems.size());
        JsonObject second = sentItems.get(1).getAsJsonObject();
        // Item 1 was marked not conforming, which is sent as 1, together with its comment and a
        // non-empty image string.
        assertEquals(1, second.get("FRI_RESPOSTA").getAsInt());
        assertEquals("Vazamento no selo", second.get("FRI_OBS").getAsString());
        assertTrue(second.get("FRI_IMAGEM").getAsString().length() > 0);

        ok(latestAlert());
        RecyclerView sheets = main.findViewById(R.id.rv_fichas);
        // The list held two sheets before the send; only the sent one is removed.
        assertEquals("the sent sheet left the device", 1, sheets.getAdapter().getItemCount());
    }

    @Test
    public void sheetWithAnItemLeftUnansweredIsNotSent() throws Exception {
        MainActivityCorretiva main = openSheets();
        FichaInspecaoRespostaActivity answer = openSheet(main, 0);
        ListView items = answer.findViewById(R.id.listFichaItens);
        row(items, 0).findViewById(R.id.radio_conforme).performClick();
        row(items, 1).findViewById(R.id.radio_conforme).performClick();
        leave(main, answer);
        assertEquals("2 / 3", rowText(main, 0, R.id.tv_Itens));

        String msg = send(main);
        // Both sheets on the list are incomplete, the second one untouched, so the send reports 2
        // and posts no answer to the server.
        assertTrue(msg, msg.contains("2 ficha(s) de inspeção com itens não respondidos"));
        assertEquals(0, server.data().getAsJsonArray("fichaRespostas").size());
        ok(latestAlert());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rv_fichas)).getAdapter().getItemCount());
    }

    private MainActivityCorretiva openSheets() {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "INDUS");
        clickDrawerItem(main, R.string.ficha_inspecao_execucao);
        return main;
    }

    private FichaInspecaoRespostaActivity openSheet(MainActivityCorretiva main, int position) {
        RecyclerView sheets = main.findViewById(R.id.rv_fichas);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only
        // visible positions can be opened this way.
        sheets.findViewHolderForAdapterPosition(position).itemView.performClick();
        return open(FichaInspecaoRespostaActivity.class, waitForStarted(main, FichaInspecaoRespostaActivity.class));
    }

    /** Back from the answer screen: its result reaches the list, which reloads its counts. */
    private void leave(MainActivityCorretiva main, FichaInspecaoRespostaActivity answer) {
        // onBackPressed sets the answer screen's result code, which is then handed to the list
        // screen with a request intent naming the answer screen; the idle lets the reload run.
        answer.onBackPressed();
        Intent request = new Intent(main, FichaInspecaoRespostaActivity.class);
        shadowOf(main).receiveResult(request, shadowOf(answer).getResultCode(), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The list's menu sends the sheets; returns the message of the closing alert. */
    private String send(MainActivityCorretiva main) {
        // A progress dialog is shown while the send runs, so the wait ends only on a newer alert
        // that is not that progress dialog.
        final AlertDialog before = latestAlert();
        shadowOf(main).clickMenuItem(R.id.menuEnviarFichas);
        waitUntil("the end of the send", new Callable<Boolean>() {
            public Boolean call() {
                return latestAlert() != before && !(latestAlert() instanceof ProgressDialogPro);
            }
        });
        return shadowOf(latestAlert()).getMessage().toString();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click runs the work the button's handler posts to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter rather than taking the one on screen; clicks on it
        // still act on the adapter's data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(MainActivityCorretiva main, int position, int id) {
        RecyclerView sheets = main.findViewById(R.id.rv_fichas);
        // Idling first applies any reload still queued on the main looper before the row is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((TextView) sheets.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
