/*
 * Tests the batch actions on the main screen's OS lists (send, close and delete) and the
 * background upload of closed OS. Each test enters with its own OS, marks rows with touch and
 * actionItem, and confirms through confirm and waitForAlert. It then reads the fake server's "os"
 * and "atividades" arrays, partly through osOnServer, and the device through the DAOs.
 * waitForAlert polls until the shown alert has the wanted title, because the actions end
 * asynchronously.
 */
package br.com.calraren.os;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.Data.Dao.SolProatiDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.R;
import br.com.calraren.Services.setEnviarOS;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The marked OS sent, closed and deleted, and the automatic upload of closed OS. */
public class EnvioOsTest extends OsTestBase {

    @Test
    public void sendsTheMarkedOsToTheServer() throws Exception {
        MainActivityCorretiva main = mainWithOwnOs("TECNICO", "tec123", "MANUT", 1);
        // Activity 1 gets status 1 on the device, which the server must receive as its PSS_CODIGO.
        new SolProatiDAO(context).alterarStatus(1, 1);
        clickDrawerItem(main, R.string.oss_execucao);
        // Marks the first row, then runs the sync action over the marked OS and confirms it.
        touch(main, 0, true);
        actionItem(main, R.id.acSincronizarTodasOss);
        confirm(R.string.titleSincronizarSelecionado);
        AlertDialog fim = waitForAlert(R.string.msgFimSincronismo);
        assertTrue(shadowOf(fim).getMessage().toString().contains("1 com sucesso"));
        fim.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Once sent, the server's copy has _enviadaPor 1, and the OS leaves both the device and
        // the list.
        assertEquals(1, osOnServer(1001).get("_enviadaPor").getAsInt());
        assertEquals("the activity executed", 1, server.data().getAsJsonArray("atividades").get(0).getAsJsonObject().get("PSS_CODIGO").getAsInt());
        assertFalse(new SoliManuDAO(context).existeRow(1001));
        assertEquals(Collections.emptyList(), rows(main));
    }

    @Test
    public void closesTheMarkedOsAndSendsThem() throws Exception {
        MainActivityCorretiva main = mainWithOwnOs("TECNICO", "tec123", "MANUT", 1);
        clickDrawerItem(main, R.string.oss_execucao);
        touch(main, 0, true);
        actionItem(main, R.id.acEncerrarOss);
        confirm(R.string.titleEncerrarSelecionado);
        AlertDialog fim = waitForAlert(R.string.titleFimEncerramentoLote);
        assertTrue(shadowOf(fim).getMessage().toString().contains("encerrada(s) com sucesso"));
        // After closing, the OS leaves the execution list but stays on the device with SOL_DTHREN
        // set.
        assertEquals(Collections.emptyList(), rows(main));
        assertNotNull("closed on the device", new SoliManuDAO(context).fetchRow(1001).getSOL_DTHREN());

        // OK on the closing summary starts the send, whose end is awaited and confirmed before the
        // server is read.
        fim.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForAlert(R.string.msgFimSincronismo).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(osOnServer(1001).get("SOL_DTHREN").getAsString().isEmpty());
        assertFalse(new SoliManuDAO(context).existeRow(1001));
    }

    @Test
    public void closingWantsLabourWhereTheDivisionAsksForIt() throws Exception {
        // Adds a rule with REG_CODIGO 261 and value "1" for division 1 on the server; the services
        // started on entry are run before the closing.
        JsonObject rule = new JsonObject();
        rule.addProperty("REG_CODIGO", 261);
        rule.addProperty("REG_VALOR", "1");
        rule.addProperty("DIV_CODIGO", 1);
        server.data().getAsJsonArray("regras").add(rule);
        MainActivityCorretiva main = mainWithOwnOs("TECNICO", "tec123", "MANUT", 1);
        runStartedServices();
        clickDrawerItem(main, R.string.oss_execucao);
        touch(main, 0, true);
        actionItem(main, R.id.acEncerrarOss);
        confirm(R.string.titleEncerrarSelecionado);
        AlertDialog fim = waitForAlert(R.string.titleFimEncerramentoLote);
        // With the rule, the closing summary names OS 5001 with msgEncerradaObrigatorioAptoMO, and
        // the OS stays open.
        assertTrue(shadowOf(fim).getMessage().toString().contains("A OS: 5001 " + main.getString(R.string.msgEncerradaObrigatorioAptoMO)));
        assertNull("still open", new SoliManuDAO(context).fetchRow(1001).getSOL_DTHREN());
    }

    @Test
    public void deletesAllTheMarkedOsFromTheDevice() throws Exception {
        // A supervisor entered with no division and two OS.
        MainActivityCorretiva main = mainWithOwnOs("SUPERVISOR", "sup123", null, 2);
        clickDrawerItem(main, R.string.oss_todas);
        touch(main, 0, true);
        // The mark-all action runs after one row is marked, before the delete.
        actionItem(main, R.id.acMarcarTodosTodasOss);
        actionItem(main, R.id.acExcluirTodasOss);
        confirm(R.string.titleExcluirSelecionados);
        assertEquals(Collections.emptyList(), rows(main));
        assertTrue(new SoliManuDAO(context).fetchAllDoDispositivo().isEmpty());
        // The delete is local only: OS 1002 on the server has no _enviadaPor.
        assertFalse("not sent", osOnServer(1002).has("_enviadaPor"));
    }

    @Test
    public void uploadsTheClosedOsByItselfAndTellsInANotification() throws Exception {
        MainActivityCorretiva main = mainWithOwnOs("TECNICO", "tec123", "MANUT", 1);
        clickDrawerItem(main, R.string.oss_execucao);
        touch(main, 0, true);
        actionItem(main, R.id.acEncerrarOss);
        confirm(R.string.titleEncerrarSelecionado);
        // Dismissed rather than confirmed, so the upload can come only from the service started
        // next.
        waitForAlert(R.string.titleFimEncerramentoLote).dismiss();

        context.startService(new Intent(context, setEnviarOS.class));
        runStartedServices();
        assertFalse(osOnServer(1001).get("SOL_DTHREN").getAsString().isEmpty());
        assertFalse(new SoliManuDAO(context).existeRow(1001));
        // The first notification's big content title and its text lines report one success and no
        // error.
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(main.getString(R.string.msgEnvioOsAutomatico), shadowOf(n).getBigContentTitle().toString());
        assertEquals(Arrays.asList(main.getString(R.string.msgForamTransmitidos), "1 com sucesso", "0 com erro"), lines(n));
    }

    /**
     * Reads the text lines the notification keeps under EXTRA_TEXT_LINES, as strings.
     */
    private java.util.List<String> lines(Notification n) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (CharSequence c : n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)) out.add(c.toString());
        return out;
    }

    /**
     * First OS in the server's "os" array with the given SOL_CODIGO, or null.
     */
    private JsonObject osOnServer(int code) {
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("os"))
            if (e.getAsJsonObject().get("SOL_CODIGO").getAsInt() == code) return e.getAsJsonObject();
        return null;
    }

    /**
     * Waits for the alert with the title, presses its positive button and runs the main looper so
     * the confirmed action starts.
     */
    private void confirm(int title) {
        waitForAlert(title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private AlertDialog waitForAlert(final int title) {
        final String t = context.getString(title);
        waitUntil(t, () -> latestAlert() != null && latestAlert().isShowing() && t.equals(String.valueOf(shadowOf(latestAlert()).getTitle())));
        return latestAlert();
    }
}
