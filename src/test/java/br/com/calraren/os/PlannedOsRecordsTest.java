/*
 * Exercises each screen a planned OS's options menu opens, records something on the device, then
 * runs the app's own send task and checks the fake server's JSON for it. openOs logs in, waits for
 * the OS row, opens OsActivity and keeps it in os and code, which fromMenu, serverOs() and send
 * then read, so every test calls openOs first. Click helpers idle the main looper after each tap,
 * and expectMessage polls the latest dialog's text because some messages appear only after a
 * server call. labourOnServer plants labour in the server data before the screens run, to test
 * overlap and open-labour checks. Dates use yesterday, so they are always in the past.
 */
package br.com.calraren.os;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import br.com.calraren.Activity.ApontamentoFalhaActivity;
import br.com.calraren.Activity.ComentarioOSActivity;
import br.com.calraren.Activity.DespesaOsActivity;
import br.com.calraren.Activity.EncerrarOsActivity;
import br.com.calraren.Activity.MaoDeObraActivity;
import br.com.calraren.Activity.MaterialOsActivity;
import br.com.calraren.Activity.NotasOsActivity;
import br.com.calraren.Activity.OsActivity;
import br.com.calraren.Activity.SatisfacaoActivity;
import br.com.calraren.Activity.TextoOsActivity;
import br.com.calraren.AppTestBase;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.R;
import br.com.calraren.Services.AssyncTaskSincronismoEnviaOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens that a planned OS's menu opens, each recording on the device what the send then
 * delivers. TECNICO is responsible for OS 1001 (MANUT) and 1004 (INDUS, which keeps material).
 */
@Config(qualifiers = "pt-rBR")
public class PlannedOsRecordsTest extends AppTestBase {

    /**
     * Set by openOs and read by fromMenu and send; null until openOs runs.
     */
    private OsActivity os;
    /**
     * The OS code under test; serverOs() and send look it up.
     */
    private int code;
    private final Calendar yesterday = Calendar.getInstance();

    {
        // JUnit builds a new instance per test, so each test takes the day before its own start,
        // at the current time of day.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
    }

    /** The main screen brings the OS the user is responsible for on entering. */
    private OsActivity openOs(String division, int solCodigo) {
        // The main screen downloads the OS the user is responsible for in that division.
        enterMainScreen("TECNICO", "tec123", division);
        code = solCodigo;
        // code is assigned first because the lambda reads the field, not the argument.
        waitUntil("OS downloaded", () -> new SoliManuDAO(context).existeRow(code));
        // Opens OsActivity on that OS and keeps it in os for later menu picks.
        return os = open(OsActivity.class, new Intent(context, OsActivity.class).putExtra("SOL_CODIGO", code));
    }

    private OsActivity openOs() {
        // MANUT with OS 1001 is the default; only the material test needs INDUS and 1004.
        return openOs("MANUT", 1001);
    }

    private <T extends Activity> T fromMenu(int item, Class<T> screen) {
        // Picks the item on the kept OS screen; the started screen is then built from its intent.
        os.onOptionsItemSelected(new RoboMenuItem(item));
        return open(screen, waitForStarted(os, screen));
    }

    /** The message of the latest dialog. */
    private String shown() {
        // latestDialog is read twice; no dialog or no message view yields an empty string, so
        // polling works before any dialog shows.
        TextView t = latestDialog() == null ? null : latestDialog().findViewById(android.R.id.message);
        return t == null ? "" : t.getText().toString();
    }

    /** Waits for the screen's message (some come after a server call). */
    private void expectMessage(String expected) {
        // Polls until the text equals exactly, so a message that only starts with expected never
        // matches.
        waitUntil("message: " + expected, () -> expected.equals(shown()));
    }

    private void expectMessage(int text) {
        expectMessage(context.getString(text));
    }

    private void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private void click(View v) {
        // Idling after the click runs dialogs and handlers the click posted before the test reads
        // the screen.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int listed(Activity a, int id) {
        // Counts adapter rows, not views on screen.
        return ((ListView) a.findViewById(id)).getAdapter().getCount();
    }

    private void choose(Activity a, int id, String label) {
        Spinner spinner = a.findViewById(id);
        // Every matching label is selected in turn, so the last match wins; with no match the
        // selection stays unchanged.
        for (int i = 0; i < spinner.getCount(); i++)
            if (label.equals(String.valueOf(spinner.getItemAtPosition(i)))) spinner.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickDate(Activity a, int button, Calendar day) {
        // The button opens a DatePickerDialog, which becomes the latest dialog.
        click(a, button);
        DatePickerDialog d = (DatePickerDialog) latestDialog();
        // Calendar.MONTH is zero-based, as DatePicker's month is, so it passes unchanged.
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void pickTime(Activity a, int button, int hour) {
        click(a, button);
        TimePickerDialog d = (TimePickerDialog) latestDialog();
        // Minutes are always 0, so picking hour 9 becomes "09:00:00" in the sent strings.
        d.updateTime(hour, 0);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private String day(Calendar c) {
        // The same dd/MM/yyyy form the server strings use, with " HH:mm:ss" appended where a time
        // is needed.
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    private JsonObject serverOs(int solCodigo) {
        // Linear scan of the server's os array; returns null when the code is absent.
        for (JsonElement e : server.data().getAsJsonArray("os"))
            if (e.getAsJsonObject().get("SOL_CODIGO").getAsInt() == solCodigo) return e.getAsJsonObject();
        return null;
    }

    private JsonObject serverOs() {
        return serverOs(code);
    }

    /** TECNICO's labour the server holds on an OS, as a send from another device leaves it. */
    private void labourOnServer(int solCodigo, String start, String end) {
        JsonObject m = new JsonObject();
        m.addProperty("SOL_CODIGO", solCodigo);
        // Together with USU_CODUSU, this is how the planted labour is tied to TECNICO.
        m.addProperty("USU_CODIGO", 1);
        m.addProperty("USU_CODUSU", "TECNICO");
        m.addProperty("AMO_DTHRIN", start);
        // A null end leaves AMO_DTHRTE out, which makes the labour still open.
        if (end != null) m.addProperty("AMO_DTHRTE", end);
        JsonArray labour = new JsonArray();
        labour.add(m);
        // add replaces any retornoMaoObra already on that OS, so the planted record is the only
        // one; the code must exist or serverOs returns null.
        serverOs(solCodigo).add("retornoMaoObra", labour);
    }

    /** The app's own send task, as the list and the close start it. */
    private JsonObject send() {
        ArrayList<SoliManu> list = new ArrayList<>();
        // One-element list of the row the device holds for code, as saved by the screens.
        list.add(new SoliManuDAO(context).fetchRow(code));
        // Runs the task with the OS screen as its context and a callback that ignores the result.
        new AssyncTaskSincronismoEnviaOS(os, l -> { }, 1).execute(list);
        // The send is asynchronous; the server marks the OS with _enviadaPor once it has accepted
        // it.
        waitUntil("OS sent", () -> serverOs().has("_enviadaPor"));
        return serverOs();
    }

    private JsonObject first(JsonObject o, String key) {
        // The first element of the array under key; the tests record one item each, so it is the
        // one just saved.
        return o.getAsJsonArray(key).get(0).getAsJsonObject();
    }

    @Test
    public void labourIsCheckedOnTheDeviceAndByTheServerThenSent() {
        // Planted labour on OS 1002 from 13:00 to 15:00 yesterday, to clash with this device's
        // entry.
        labourOnServer(1002, day(yesterday) + " 13:00:00", day(yesterday) + " 15:00:00");
        openOs();
        MaoDeObraActivity mo = fromMenu(R.id.menuOsMaoObra, MaoDeObraActivity.class);
        pickDate(mo, R.id.buttonDataInicial, yesterday);
        pickDate(mo, R.id.buttonDataFinal, yesterday);
        pickTime(mo, R.id.buttonHoraInicialMO, 10);
        // 10:00 to 9:00 ends before it starts and is refused on the device with
        // msgHoraInicioTermino.
        pickTime(mo, R.id.buttonHoraFinalMO, 9);
        click(mo, R.id.buttonSalvarApontamentoMO);
        expectMessage(R.string.msgHoraInicioTermino);

        // overlaps the labour on OS 1002: the server refuses, naming one of the app's messages
        pickTime(mo, R.id.buttonHoraInicialMO, 14);
        // 14:00 to 16:00 overlaps the planted 13:00 to 15:00 on another OS, so the server refuses
        // it.
        pickTime(mo, R.id.buttonHoraFinalMO, 16);
        click(mo, R.id.buttonSalvarApontamentoMO);
        expectMessage(R.string.msgAptoExistenteServidor);

        pickTime(mo, R.id.buttonHoraInicialMO, 9);
        // 9:00 to 11:00 clashes with nothing and is saved, giving one listed row.
        pickTime(mo, R.id.buttonHoraFinalMO, 11);
        click(mo, R.id.buttonSalvarApontamentoMO);
        expectMessage(R.string.labelAptoIncluidoSucesso);
        assertEquals(1, listed(mo, R.id.listaPontos));

        JsonObject sent = first(send(), "retornoMaoObra");
        // The sent start is yesterday's date plus " 09:00:00".
        assertEquals(day(yesterday) + " 09:00:00", sent.get("AMO_DTHRIN").getAsString());
        assertEquals("TECNICO", sent.get("USU_CODUSU").getAsString());
    }

    @Test
    public void materialTakesTheRegionalCostAndIsSent() {
        // The INDUS division's OS 1004 is the one that keeps material.
        openOs("INDUS", 1004);
        MaterialOsActivity mat = fromMenu(R.id.menuOsMaterial, MaterialOsActivity.class);
        click(mat, R.id.buttonSalvarApontamento);
        // Saving with no fields filled is refused with labelCamposPreenchidos.
        expectMessage(R.string.labelCamposPreenchidos);

        type(mat, R.id.edMatCodusu, "mat003");
        // Typing the code fills description and cost; the pt-rBR qualifier gives the comma in
        // "47,50".
        assertEquals("Óleo lubrificante", text(mat, R.id.edMaterialDescricao));
        assertEquals("47,50", text(mat, R.id.edMaterialCusto));
        type(mat, R.id.edMaterialQuantidade, "2");
        click(mat, R.id.buttonSalvarApontamento);
        expectMessage(R.string.labelAptoIncluidoSucesso);
        assertEquals(1, listed(mat, R.id.listViewMat));

        JsonObject sent = first(send(), "retornoMaterial");
        // The typed code mat003 is sent as MAT_CODIGO 3, and quantity "2" as 2.0.
        assertEquals(3, sent.get("MAT_CODIGO").getAsInt());
        assertEquals(2.0, sent.get("MOS_QUANTI").getAsDouble(), 0);
    }

    @Test
    public void expenseWithItsDateIsSent() {
        openOs();
        DespesaOsActivity desp = fromMenu(R.id.menuOsDespesa, DespesaOsActivity.class);
        type(desp, R.id.edDespesaDescricao, "Estacionamento");
        click(desp, R.id.buttonSalvarApontamento);
        // A description alone is not enough; date, cost and quantity are still missing.
        expectMessage(R.string.labelCamposPreenchidos);

        pickDate(desp, R.id.buttonDataInicial, yesterday);
        // The cost is typed with a comma, as the pt-rBR screen expects, and is sent as 12.5.
        type(desp, R.id.edDespesaCusto, "12,50");
        type(desp, R.id.edDespesaQuantidade, "2");
        click(desp, R.id.buttonSalvarApontamento);
        expectMessage(R.string.labelAptoIncluidoSucesso);
        assertEquals(1, listed(desp, R.id.listViewDesp));

        JsonObject sent = first(send(), "retornoDespesa");
        // ADE_DTHR carries only the date, with no time part.
        assertEquals(day(yesterday), sent.get("ADE_DTHR").getAsString());
        assertEquals(12.5, sent.get("ADE_CUSTO").getAsDouble(), 0);
    }

    @Test
    public void failureCodesAreSentWithTheOs() {
        openOs();
        ApontamentoFalhaActivity falha = fromMenu(R.id.menuOsFalha, ApontamentoFalhaActivity.class);
        choose(falha, R.id.spinnerCausa, "Mau uso");
        choose(falha, R.id.spinnerComponente, "Motor");
        choose(falha, R.id.spinnerIntervencao, "Ajuste");
        choose(falha, R.id.spinnerSintoma, "Não liga");
        click(falha, R.id.buttonSalvarFalha);
        // All four spinners need a pick before the failure record saves.
        expectMessage(R.string.alertAptoFalhasSucesso);

        JsonObject sent = send();
        // Each chosen label is sent as its code, 2 for all four in the server data.
        assertEquals(2, sent.get("CAU_CODIGO").getAsInt());
        assertEquals(2, sent.get("CMP_CODIGO").getAsInt());
        assertEquals(2, sent.get("INT_CODIGO").getAsInt());
        assertEquals(2, sent.get("SNT_CODIGO").getAsInt());
    }

    @Test
    public void satisfactionByTheRequesterNeedsAJustificationWhenRegular() {
        openOs();
        SatisfacaoActivity sat = fromMenu(R.id.menuOsSatisfacao, SatisfacaoActivity.class);
        // The satisfaction screen first asks for a login in an alert whose view holds two
        // EditTexts, user then password.
        AlertDialog who = latestAlert();
        ViewGroup fields = (ViewGroup) shadowOf(who).getView();
        ((EditText) fields.getChildAt(0)).setText("solicitante");
        ((EditText) fields.getChildAt(1)).setText("sol123");
        click(who.getButton(DialogInterface.BUTTON_POSITIVE));
        // The OS details load only after the requester's login, so the test waits for a non-empty
        // description.
        waitUntil("the OS shown after the requester's login", () -> text(sat, R.id.DESCRICAO).length() > 0);

        ((RadioGroup) sat.findViewById(R.id.classificacao)).check(R.id.regular);
        click(sat, R.id.buttonSalvarSatisfic);
        String refused = shown();
        // Regular without a justification is refused; only the prefix is checked because the
        // message carries more text.
        assertTrue(refused, refused.startsWith(context.getString(R.string.msgSatisfacaoIguais)));
        type(sat, R.id.textoJustificativa, "Demorou a chegar");
        click(sat, R.id.buttonSalvarSatisfic);
        expectMessage(R.string.msgClassificacaoSucesso);

        JsonObject sent = send();
        // The rating is sent as STF_CODSAT 3, STF_USUARIO holds 4, and the typed justification
        // goes as STF_JUSTIF.
        assertEquals(3, sent.get("STF_CODSAT").getAsInt());
        assertEquals(4, sent.get("STF_USUARIO").getAsInt());
        assertEquals("Demorou a chegar", sent.get("STF_JUSTIF").getAsString());
    }

    @Test
    public void closingSendsTheOsWithItsDateAndComment() {
        openOs();
        EncerrarOsActivity enc = fromMenu(R.id.menuOsEncerrar, EncerrarOsActivity.class);
        pickDate(enc, R.id.button_data_encerramento, yesterday);
        pickTime(enc, R.id.buttonHoraEncerramento, 18);
        type(enc, R.id.textoComentario, "Filtros limpos");
        // Closing sends the OS at once, with no separate call to send.
        click(enc, R.id.buttonEncerrarOs);
        // The send ends with a report that starts with msgFimTransmissao; its positive button is
        // pressed to finish.
        waitUntil("the send's report", () -> shown().startsWith(context.getString(R.string.msgFimTransmissao)));
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue(enc.isFinishing());
        // After the close is sent, the device no longer keeps the OS row.
        assertFalse(new SoliManuDAO(context).existeRow(1001));
        // The close date and 18h are joined as "dd/MM/yyyy 18:00:00" in SOL_DTHREN.
        assertEquals(day(yesterday) + " 18:00:00", serverOs().get("SOL_DTHREN").getAsString());
        assertEquals("Filtros limpos", serverOs().get("ACO_TEXTO").getAsString());
    }

    @Test
    public void closingIsRefusedWhileTheUsersLabourIsOpen() {
        // Labour with no end stays open for TECNICO on this OS.
        labourOnServer(1001, day(yesterday) + " 07:00:00", null);
        openOs();
        EncerrarOsActivity enc = fromMenu(R.id.menuOsEncerrar, EncerrarOsActivity.class);
        click(enc, R.id.buttonEncerrarOs);
        expectMessage("Existe um apontamento de mão de obra em andamento. Finalize antes de encerrar a OS.");
        // The refusal leaves no close date on the device and nothing sent to the server.
        assertNull(new SoliManuDAO(context).fetchRow(1001).getSOL_DTHREN());
        assertFalse(serverOs().has("_enviadaPor"));
    }

    @Test
    public void commentIsKeptAndSent() {
        openOs();
        ComentarioOSActivity com = fromMenu(R.id.menuOsComentario, ComentarioOSActivity.class);
        type(com, R.id.textoComentario, "Cliente ausente");
        click(com, R.id.buttonSalvarComentario);
        // Saving a comment confirms with a toast, not a dialog.
        assertEquals(context.getString(R.string.textComentarioSalvo), ShadowToast.getTextOfLatestToast());
        // Reopening the screen shows the kept comment, so it is read from storage, not from the
        // closed screen.
        assertEquals("Cliente ausente", text(fromMenu(R.id.menuOsComentario, ComentarioOSActivity.class), R.id.textoComentario));
        assertEquals("Cliente ausente", send().get("ACO_TEXTO").getAsString());
    }

    @Test
    public void noteIsAddedOnTopAndSent() {
        openOs();
        NotasOsActivity notas = fromMenu(R.id.menuOsNotas, NotasOsActivity.class);
        click(notas, R.id.btSalvar);
        // An empty note is refused by toast and the screen stays open.
        assertEquals("Favor adicionar text na nova nota.", ShadowToast.getTextOfLatestToast());
        type(notas, R.id.edtNovaNota, "Filtro trocado");
        click(notas, R.id.btSalvar);
        assertEquals("Nota salva com sucesso.", ShadowToast.getTextOfLatestToast());
        assertTrue(notas.isFinishing());
        // The new note comes first in the OS's notes text.
        assertTrue(text(fromMenu(R.id.menuOsNotas, NotasOsActivity.class), R.id.notasDaOS).startsWith("Filtro trocado"));
        // The sent SON_NOTA is only checked to contain the note.
        assertTrue(send().get("SON_NOTA").getAsString().contains("Filtro trocado"));
    }

    @Test
    public void textOfTheOsIsShownReadOnly() {
        openOs();
        TextoOsActivity texto = fromMenu(R.id.menuOsTexto, TextoOsActivity.class);
        assertEquals("Executar conforme o plano PM-AC.", text(texto, R.id.textoDaOS));
        // The OS text is shown but cannot take focus by touch, so it is not editable.
        assertFalse(texto.findViewById(R.id.textoDaOS).isFocusableInTouchMode());
    }
}
