/*
 * Drives the corrective-OS form of Corretiva_Os_Activity end to end under Robolectric, then checks
 * what the replacement server received. Each test logs in with enterMainScreen, reaches the form
 * from the drawer or through newOs, and moves between its five bottom tabs with tab(os, i): 0 the
 * OS itself, 1 labour, 2 failure, 3 satisfaction, 4 closing. Extra records (material, expense,
 * photo, loss and stop times) are added from the toolbar menu and its dialogs. Pressing close on
 * tab 4 starts the send, and sendSummary waits for it to end. serverOs then reads the OS back from
 * the server's JSON by its description.
 */
package br.com.calraren.corretiva;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import br.com.calraren.Activity.Corretiva_Os_Activity;
import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A corrective OS made on the device: its form, tabs and menu, then closed and sent. */
public class CorretivaOsTest extends CorretivaTestBase {

    @Test
    public void createWithLabourFailureAndSatisfactionThenCloseAndSend() {
        // The third argument is passed to enterMainScreen as it stands; the other tests choose
        // between "MANUT" and "INDUS".
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "MANUT");
        clickDrawerItem(main, R.string.nova_os_corretiva);
        // waitForStarted picks up the intent the drawer click fired, and open builds that activity
        // from it so the test holds the real screen.
        Corretiva_Os_Activity os = open(Corretiva_Os_Activity.class, waitForStarted(main, Corretiva_Os_Activity.class));

        // the other tabs wait for the OS; a form without description is refused
        tab(os, 1);
        // Tab 1 is refused before any save, so the alert proves the later labour steps only run on
        // a saved OS.
        assertEquals(context.getString(R.string.alertCriarOS), message(latestAlert()));
        ((AutoCompleteTextView) os.findViewById(R.id.edLocCodusuCorretiva)).setText("SEDE-T");
        ((Spinner) os.findViewById(R.id.spinnerTipoServicoCorretiva)).setSelection(1);
        os.findViewById(R.id.btnSalvarCorretiva).performClick();
        // Location and service type are set but the description is still empty, so the save gives
        // the required-fields message, not the saved one.
        assertEquals(context.getString(R.string.msgCamposObrigatoriosCorretiva), message(latestAlert()));
        ((EditText) os.findViewById(R.id.edDescricaoCorretiva)).setText("Ar-condicionado pingando");
        os.findViewById(R.id.btnSalvarCorretiva).performClick();
        // The same button now saves, since only the description was missing.
        assertEquals(context.getString(R.string.msgOsCorretivaSalva), message(latestAlert()));

        // labour from yesterday 08:00 until now
        tab(os, 1);
        // Only the start date is picked here, with yesterday's date; the other labour fields keep
        // what the form fills in.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(os.findViewById(R.id.buttonDataInicial), yesterday);
        // the team box unticked and ticked again, with no one picked, keeps the logged user
        ((CheckBox) os.findViewById(R.id.cbUsuEquip)).setChecked(false);
        ((CheckBox) os.findViewById(R.id.cbUsuEquip)).setChecked(true);
        // Saving with the team box ticked but no team member chosen must still record labour for
        // the logged-in user.
        os.findViewById(R.id.buttonSalvarApontamentoMO).performClick();
        // The result comes back from the server, so a single idle is not enough; waitUntil polls
        // until the success alert is the latest one.
        waitUntil("the server checks the labour", () -> context.getString(R.string.labelAptoIncluidoSucesso).equals(message(latestAlert())));
        // One saved labour line means exactly one row in the list under the form.
        assertEquals(1, ((ListView) os.findViewById(R.id.listaPontos)).getCount());

        // the failure
        tab(os, 2);
        // Each of the four failure spinners is moved to its second entry; these selections show up
        // later as CAU_CODIGO 1 on the server.
        for (int id : new int[]{R.id.spinnerCausa, R.id.spinnerComponente, R.id.spinnerSintoma, R.id.spinnerIntervencao})
            ((Spinner) os.findViewById(id)).setSelection(1);
        // Spinner selection listeners are run from the main looper, so it is drained before save
        // reads the chosen values.
        idle();
        os.findViewById(R.id.buttonSalvarFalha).performClick();
        assertEquals(context.getString(R.string.alertAptoFalhasSucesso), message(latestAlert()));

        // satisfaction, given by another user with his password
        tab(os, 3);
        // Opening tab 3 shows a dialog with two text fields; inputs returns them in view-tree
        // order, taken here as user then password.
        List<EditText> who = inputs(latestAlert());
        who.get(0).setText("tecnico2");
        who.get(1).setText("tec456");
        // The positive button confirms the other user's login before the rating radio buttons can
        // be used.
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        ((RadioButton) os.findViewById(R.id.bom)).setChecked(true);
        os.findViewById(R.id.buttonSalvarSatisfic).performClick();
        assertEquals(context.getString(R.string.msgClassificacaoSucesso), message(latestAlert()));

        // closing sends it: the server gives it its number and holds its records
        tab(os, 4);
        os.findViewById(R.id.buttonEncerrarOs).performClick();
        // The summary is the message of the "Fim do Sincronismo" alert, so one successful OS in it
        // means the send accepted this one.
        assertTrue(sendSummary().contains(context.getString(R.string.msgOsCriadaSucesso)));
        JsonObject sent = serverOs("Ar-condicionado pingando");
        // A positive SOL_CODUSU shows the server assigned the OS its own number when it was
        // created.
        assertTrue(sent.get("SOL_CODUSU").getAsInt() > 0);
        // The location typed as "SEDE-T" must arrive as code 2, and the single labour line arrives
        // in retornoMaoObra.
        assertEquals(2, sent.get("LOC_CODIGO").getAsInt());
        assertEquals(1, sent.getAsJsonArray("retornoMaoObra").size());
        assertEquals(1, sent.get("CAU_CODIGO").getAsInt());
        // The test expects the satisfaction given by the second user to be stored with user code
        // 6.
        assertEquals(6, sent.get("STF_USUARIO").getAsInt());
        // A non-empty SOL_DTHREN shows the OS reached the server already closed, not only created.
        assertTrue(sent.get("SOL_DTHREN").getAsString().length() > 0);
        // Dismissing the summary sends the user back to the main corrective screen, the next
        // activity started from the form.
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivityCorretiva.class.getName(), shadowOf(os).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void materialIsRecordedAndSent() {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "INDUS");
        // newOs saves the first tab with this description, location and equipment, so the menus
        // below act on a saved OS.
        Corretiva_Os_Activity os = newOs(main, "Bomba sem pressão", "FAB-L1", "BMB-01");
        shadowOf(os).clickMenuItem(R.id.menuAddMatCorretiva);
        // The material form is shown after the menu click is processed on the main looper.
        idle();
        ((EditText) os.findViewById(R.id.edMatCodusu)).setText("MAT003");
        // a quantity begun with its decimal mark is no number yet: no total, and it is not saved
        ((EditText) os.findViewById(R.id.edMaterialQuantidade)).setText(",");
        // With "," as quantity no total can be worked out, so the total field stays empty instead
        // of showing zero.
        assertEquals("", ((EditText) os.findViewById(R.id.edMaterialCustoTotal)).getText().toString());
        os.findViewById(R.id.buttonSalvarApontamento).performClick();
        // The same unparsable quantity blocks the save with the fields-filled message.
        assertEquals(context.getString(R.string.labelCamposPreenchidos), message(latestAlert()));
        ((EditText) os.findViewById(R.id.edMaterialQuantidade)).setText("2");
        os.findViewById(R.id.buttonSalvarApontamento).performClick();
        assertEquals(context.getString(R.string.labelAptoIncluidoSucesso), message(latestAlert()));
        // Quantity 2 is accepted, and the saved material appears as one row in the material list.
        assertEquals(1, ((ListView) os.findViewById(R.id.listViewMat)).getCount());

        tab(os, 4);
        os.findViewById(R.id.buttonEncerrarOs).performClick();
        assertTrue(sendSummary().contains(context.getString(R.string.msgOsCriadaSucesso)));
        JsonObject material = serverOs("Bomba sem pressão").getAsJsonArray("retornoMaterial").get(0).getAsJsonObject();
        assertEquals(3, material.get("MAT_CODIGO").getAsInt());
        assertEquals(2.0, material.get("MOS_QUANTI").getAsDouble(), 0);
        // The test expects quantity 2.0 and cost 47.5 in the first entry of retornoMaterial.
        assertEquals(47.5, material.get("MOS_CUSTO").getAsDouble(), 0);
    }

    @Test
    public void expenseIsRecorded() {
        // Rule 382 with value "1" for division 1 is added before enterMainScreen, so it is in the
        // server data from the first request this test makes.
        JsonObject rule = new JsonObject();
        rule.addProperty("REG_CODIGO", 382);
        rule.addProperty("REG_VALOR", "1");
        rule.addProperty("DIV_CODIGO", 1);
        server.data().getAsJsonArray("regras").add(rule);
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "MANUT");
        Corretiva_Os_Activity os = newOs(main, "Troca de lâmpadas", "SEDE", "");
        shadowOf(os).clickMenuItem(R.id.menuAddDespCorretiva);
        idle();
        ((EditText) os.findViewById(R.id.edDespesaDescricao)).setText("Estacionamento");
        os.findViewById(R.id.buttonSalvarApontamento).performClick();
        // Only the description is filled, so the expense save is refused until cost and quantity
        // are given.
        assertEquals(context.getString(R.string.labelCamposPreenchidos), message(latestAlert()));
        ((EditText) os.findViewById(R.id.edDespesaCusto)).setText("R$ 12,50");
        ((EditText) os.findViewById(R.id.edDespesaQuantidade)).setText("2");
        os.findViewById(R.id.buttonSalvarApontamento).performClick();
        assertEquals(context.getString(R.string.labelAptoIncluidoSucesso), message(latestAlert()));
        ListView list = os.findViewById(R.id.listViewDesp);
        assertEquals(1, list.getCount());

        tab(os, 4);
        // rule 382 asks for a reading at closing; the field holds no more digits than a reading has
        ((EditText) os.findViewById(R.id.txtleituraEncerramentoNaoSistematico)).setText("12345678901");
        os.findViewById(R.id.buttonEncerrarOs).performClick();
        // Here the summary text is not checked; the call only waits until the send has ended
        // before the server data is read.
        sendSummary();
        JsonObject expense = serverOs("Troca de lâmpadas").getAsJsonArray("retornoDespesa").get(0).getAsJsonObject();
        assertEquals("Estacionamento", expense.get("ADE_DESCRI").getAsString());
        assertEquals(12.5, expense.get("ADE_CUSTO").getAsDouble(), 0);
        assertEquals(2, expense.get("ADE_QTDDES").getAsInt());
    }

    @Test
    public void photoWithCaptionGoesWithTheOs() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "MANUT");
        Corretiva_Os_Activity os = newOs(main, "Infiltração no teto", "SEDE-1A", "");
        // Camera and image-read permissions are granted up front so the photo option goes straight
        // to the camera intent without a permission prompt.
        shadowOf(os.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(os).clickMenuItem(R.id.menuAddFotoCorretiva);
        // The first choice of the photo dialog, lnlFoto, is the one that starts the camera.
        latestDialog().findViewById(R.id.lnlFoto).performClick();

        // the camera writes the picture where it was asked to
        Intent camera = shadowOf(os).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A real 400x300 PNG filled with one colour is written, so the app has image bytes to read
        // and encode.
        File picture = File.createTempFile("foto", ".png");
        picture.deleteOnExit();
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The app passes the target URI in EXTRA_OUTPUT; registering the file's stream under that
        // URI lets the app read it back as if the camera had written it.
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(os.getContentResolver()).registerInputStream(target, new FileInputStream(picture));
        // The result carries no data intent, as a capture that wrote to EXTRA_OUTPUT would return.
        shadowOf(os).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        // The toast confirms the picture was read and stored before the caption dialog is used.
        assertEquals(context.getString(R.string.alertImagemSalva), ShadowToast.getTextOfLatestToast());

        ((EditText) latestAlert().findViewById(R.id.edLegendaFoto)).setText("Mancha sobre a mesa 3");
        latestAlert().findViewById(R.id.bt_enviar).performClick();
        idle();
        // Leaving the first tab and returning makes it redraw, so the photo button shows the new
        // count.
        tab(os, 1);
        tab(os, 0);
        // The button label ends with the photo count in brackets, here "(1)".
        assertTrue(((Button) os.findViewById(R.id.btnFotosCorretiva)).getText().toString().endsWith("(1)"));

        tab(os, 4);
        os.findViewById(R.id.buttonEncerrarOs).performClick();
        sendSummary();
        JsonArray photos = server.data().getAsJsonArray("imagensOS");
        // The last entry of imagensOS is taken as the photo just sent, since this test adds only
        // one.
        JsonObject photo = photos.get(photos.size() - 1).getAsJsonObject();
        // The photo is linked to the OS by the server number SOL_CODIGO, not by description.
        assertEquals(serverOs("Infiltração no teto").get("SOL_CODIGO").getAsInt(), photo.get("SOL_CODIGO").getAsInt());
        assertEquals("Mancha sobre a mesa 3", photo.get("SOX_LEGEND").getAsString());
        // More than 100 characters in SOX_ANEXO shows the picture itself was sent, not an empty
        // attachment.
        assertTrue(photo.get("SOX_ANEXO").getAsString().length() > 100);
    }

    @Test
    public void productionLossAndStopAndReturnTimes() {
        // Rule 367 with value "1" is added before the login, the same way rule 382 is in
        // expenseIsRecorded.
        JsonObject rule = new JsonObject();
        rule.addProperty("REG_CODIGO", 367);
        rule.addProperty("REG_VALOR", "1");
        rule.addProperty("DIV_CODIGO", 1);
        server.data().getAsJsonArray("regras").add(rule);
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "MANUT");
        Corretiva_Os_Activity os = newOs(main, "Elevador parado", "SEDE", "ELV-01");

        // a loss ending in a point is refused, then 1500.5 is kept
        shadowOf(os).clickMenuItem(R.id.menu_perda);
        Dialog loss = latestDialog();
        ((EditText) loss.findViewById(R.id.edtPerda)).setText("1500.");
        loss.findViewById(R.id.btnSalvar).performClick();
        // "1500." ends with its decimal point, so the loss is refused with the loss-required
        // message and the dialog stays open.
        assertEquals(context.getString(R.string.msgObrigatorioPerda), message(latestAlert()));
        ((EditText) loss.findViewById(R.id.edtPerda)).setText("1500.5");
        loss.findViewById(R.id.btnSalvar).performClick();
        // "1500.5" is accepted, and a closed dialog is the sign the loss was kept.
        assertFalse(loss.isShowing());

        // the stop at 10:00 yesterday; a return at 09:00 comes before it and is refused
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        idle();
        // The stop-and-return item must be in the toolbar menu before clickMenuItem can reach it.
        assertNotNull(((androidx.appcompat.widget.Toolbar) os.findViewById(R.id.app_bar)).getMenu().findItem(R.id.menu_retorno_parada));
        shadowOf(os).clickMenuItem(R.id.menu_retorno_parada);
        Dialog times = latestDialog();
        pickDate(times.findViewById(R.id.edtDataParada), yesterday);
        pickTime(times.findViewById(R.id.edtHoraParada), 10, 0);
        pickDate(times.findViewById(R.id.edtDataRetorno), yesterday);
        pickTime(times.findViewById(R.id.edtHoraRetorno), 9, 0);
        times.findViewById(R.id.btSalvar).performClick();
        // Stop 10:00 and return 09:00 on the same day puts the return an hour before the stop, so
        // saving is refused with a toast.
        assertEquals(context.getString(R.string.msgDataParadaNaoPodeSerMaiorDataRetorno), ShadowToast.getTextOfLatestToast());
        // Only the return hour changes; 11:30 is after the 10:00 stop, so the same save now
        // succeeds.
        pickTime(times.findViewById(R.id.edtHoraRetorno), 11, 30);
        times.findViewById(R.id.btSalvar).performClick();
        assertEquals("Salvo com sucesso!", ShadowToast.getTextOfLatestToast());

        tab(os, 4);
        os.findViewById(R.id.buttonEncerrarOs).performClick();
        sendSummary();
        JsonObject stop = serverOs("Elevador parado").getAsJsonObject("retornoApotempo");
        // The server stores stop and return as "dd/MM/yyyy HH:mm", so yesterday with 10:00 is
        // expected as that day's date followed by " 10:00".
        String day = new java.text.SimpleDateFormat("dd/MM/yyyy").format(yesterday.getTime());
        assertEquals(day + " 10:00", stop.get("ATE_DTHRPA").getAsString());
        assertEquals(day + " 11:30", stop.get("ATE_DTHRRP").getAsString());
        // The loss of 1500.5 typed earlier arrives in the same retornoApotempo object as the two
        // times.
        assertEquals(1500.5, stop.get("SIN_PERDA").getAsDouble(), 0);
    }
}
