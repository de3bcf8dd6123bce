package br.com.calraren.os;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import br.com.calraren.Activity.MaoDeObraActivity;
import br.com.calraren.Activity.OsActivity;
import br.com.calraren.AppTestBase;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.R;
import br.com.calraren.Services.AssyncTaskSincronismoEnviaOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that OS 1001's menu opens, each recording on the device what the send then delivers. */
@Config(qualifiers = "pt-rBR")
public class PlannedOsRecordsTest extends AppTestBase {

    private OsActivity os;
    private final Calendar yesterday = Calendar.getInstance();

    /** TECNICO is responsible for OS 1001, which the main screen brings on entering. */
    private OsActivity openOs() {
        enterMainScreen("TECNICO", "tec123", "MANUT");
        waitUntil("OS 1001 downloaded", () -> new SoliManuDAO(context).fetchRow(1001) != null);
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        return os = open(OsActivity.class, new Intent(context, OsActivity.class).putExtra("SOL_CODIGO", 1001));
    }

    private <T extends Activity> T fromMenu(int item, Class<T> screen) {
        os.onOptionsItemSelected(new RoboMenuItem(item));
        return open(screen, waitForStarted(os, screen));
    }

    /** Waits for the screen's message (some come after a server call). */
    private void expectMessage(int text) {
        String expected = context.getString(text);
        waitUntil("message: " + expected, () -> latestAlert() != null && expected.equals(String.valueOf(shadowOf(latestAlert()).getMessage())));
    }

    private void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickDate(Activity a, int button, Calendar day) {
        click(a, button);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void pickTime(Activity a, int button, int hour) {
        click(a, button);
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, 0);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private JsonObject serverOs() {
        for (JsonElement e : server.data().getAsJsonArray("os"))
            if (e.getAsJsonObject().get("SOL_CODIGO").getAsInt() == 1001) return e.getAsJsonObject();
        return null;
    }

    /** The app's own send task, as the list and the close start it. */
    private JsonObject send() {
        ArrayList<SoliManu> list = new ArrayList<>();
        list.add(new SoliManuDAO(context).fetchRow(1001));
        new AssyncTaskSincronismoEnviaOS(os, l -> { }, 1).execute(list);
        waitUntil("OS 1001 sent", () -> serverOs().has("_enviadaPor"));
        return serverOs();
    }

    private String day(Calendar c) {
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    @Test
    public void labourIsCheckedLocallyAndByTheServerThenSent() {
        openOs();
        // the same worker already has labour on the server, on another OS, yesterday 13:00-15:00
        JsonObject other = server.data().getAsJsonArray("os").get(1).getAsJsonObject();
        JsonObject busy = new JsonObject();
        busy.addProperty("USU_CODIGO", 1);
        busy.addProperty("AMO_DTHRIN", day(yesterday) + " 13:00:00");
        busy.addProperty("AMO_DTHRTE", day(yesterday) + " 15:00:00");
        other.add("retornoMaoObra", new com.google.gson.JsonArray());
        other.getAsJsonArray("retornoMaoObra").add(busy);

        MaoDeObraActivity mo = fromMenu(R.id.menuOsMaoObra, MaoDeObraActivity.class);
        pickDate(mo, R.id.buttonDataInicial, yesterday);
        pickDate(mo, R.id.buttonDataFinal, yesterday);
        pickTime(mo, R.id.buttonHoraInicialMO, 10);
        pickTime(mo, R.id.buttonHoraFinalMO, 9);
        click(mo, R.id.buttonSalvarApontamentoMO);
        expectMessage(R.string.msgHoraInicioTermino);

        pickTime(mo, R.id.buttonHoraInicialMO, 14);
        pickTime(mo, R.id.buttonHoraFinalMO, 16);
        click(mo, R.id.buttonSalvarApontamentoMO);
        expectMessage(R.string.msgAptoExistenteServidor);

        pickTime(mo, R.id.buttonHoraInicialMO, 9);
        pickTime(mo, R.id.buttonHoraFinalMO, 11);
        click(mo, R.id.buttonSalvarApontamentoMO);
        expectMessage(R.string.labelAptoIncluidoSucesso);
        assertEquals(1, ((ListView) mo.findViewById(R.id.listaPontos)).getAdapter().getCount());

        JsonObject sent = send().getAsJsonArray("retornoMaoObra").get(0).getAsJsonObject();
        assertEquals(day(yesterday) + " 09:00:00", sent.get("AMO_DTHRIN").getAsString());
        assertEquals("TECNICO", sent.get("USU_CODUSU").getAsString());
    }
}
