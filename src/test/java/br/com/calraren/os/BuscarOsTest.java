/*
 * Tests the drawer's OS search: a search on the fake server, the choice among the OS groups it
 * offers, and what the download stores on the device. One test follows the whole path back into
 * the main list. The others check which services the download starts, the alert when the server
 * stops, and the alert when nothing is found. Services the app starts are run or drained by hand
 * through the Robolectric shadows.
 */
package br.com.calraren.os;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import br.com.calraren.Activity.BuscarOsActivity;
import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Dao.AnexosSoliManuDAO;
import br.com.calraren.Data.Dao.SolProatiDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.SolprfunDAO;
import br.com.calraren.Data.Dao.ValorQuantitativoDAO;
import br.com.calraren.R;
import br.com.calraren.Services.GetEquipamentos;
import br.com.calraren.Services.GetFotos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's "buscar OS", the search on the server and the download. */
public class BuscarOsTest extends OsTestBase {

    @Test
    public void downloadsTheTeamsOsFoundBySearch() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO2", "tec456", "MANUT");
        clickDrawerItem(main, R.string.buscar_os);
        Intent toBusca = waitForStarted(main, BuscarOsActivity.class);
        BuscarOsActivity busca = open(BuscarOsActivity.class, toBusca);
        ((Button) busca.findViewById(R.id.btBuscarOs)).performClick();
        waitUntil("the choice of OS", () -> latestAlert() != null && latestAlert().getListView() != null);
        assertEquals("OSs da Equipe - 1", latestAlert().getListView().getItemAtPosition(1));
        shadowOf(latestAlert()).clickOnItem(1);
        // The status text stays empty until the download ends, so its length is polled.
        waitUntil("the download", () -> ((TextView) busca.findViewById(R.id.textViewStatusDownload)).length() > 0);
        assertEquals("1 OS sincronizada.", ((TextView) busca.findViewById(R.id.textViewStatusDownload)).getText().toString());
        assertEquals("Preventiva mensal do ar-condicionado da recepção", new SoliManuDAO(context).fetchRow(1001).getSOL_DESCRI());
        // The OS comes with three activities, two executants and the last measured values.
        assertEquals(3, new SolProatiDAO(context).fetchAllBySoliManu(1001, 0, 0, 0).size());
        assertEquals("its executants", 2, new SolprfunDAO(context).fetchAllBySolCodigo(1001).size());
        assertTrue("the last values measured", new ValorQuantitativoDAO(context).existeValor(1));
        // Photos arrive only after the started services run.
        runStartedServices();
        assertTrue("the OS's photos (GetFotos)", new AnexosSoliManuDAO(context).existeFoto(1001));
        // a later run does not fetch the photos kept again
        String photos = queryDevice("select count(*) from ANEXOS_SOLIMANU where SOL_CODIGO = 1001");
        context.startService(new Intent(context, GetFotos.class));
        runStartedServices();
        assertEquals(photos, queryDevice("select count(*) from ANEXOS_SOLIMANU where SOL_CODIGO = 1001"));

        busca.onBackPressed();
        // Leaving the screen hands its result to the main screen, whose execution list then shows
        // the OS as "5001".
        shadowOf(main).receiveResult(toBusca, Activity.RESULT_OK, shadowOf(busca).getResultIntent());
        assertEquals("the list in execution shows it", Arrays.asList("5001"), rows(main));
    }

    /** Only an OS whose equipment the device lacks starts the equipment download; the OSs after it do not. */
    @Test
    public void asksForTheEquipmentOnlyForTheOsThatLacksIt() {
        // An extra usuarioEquipe entry is added on the server before login.
        JsonObject member = new JsonObject();
        member.addProperty("USU_CODIGO", 6);
        member.addProperty("EQP_CODIGO", 1);
        member.addProperty("DIV_CODIGO", 1);
        server.data().getAsJsonArray("usuarioEquipe").add(member);
        MainActivityCorretiva main = enterMainScreen("TECNICO2", "tec456", "MANUT");
        clickDrawerItem(main, R.string.buscar_os);
        BuscarOsActivity busca = open(BuscarOsActivity.class, waitForStarted(main, BuscarOsActivity.class));
        // Waits for the work started when the screen opens and drains the services it started, so
        // the count below sees only those started by the download.
        waitForBackgroundTasks();
        while (shadowOf(busca.getApplication()).getNextStartedService() != null) ;
        // Removing equipment 1 from the device leaves the first OS without its equipment.
        DBHelper.getInstance(context).getAppWritableDatabase().delete("EQUIPAME", "EQU_CODIGO = 1", null);
        ((Button) busca.findViewById(R.id.btBuscarOs)).performClick();
        waitUntil("the choice of OS", () -> latestAlert() != null && latestAlert().getListView() != null);
        shadowOf(latestAlert()).clickOnItem(1);
        waitUntil("the download", () -> ((TextView) busca.findViewById(R.id.textViewStatusDownload)).length() > 0);
        assertTrue("the OS after it downloaded too", new SoliManuDAO(context).existeRow(1002));
        int equipmentDownloads = 0;
        Intent started;
        // Every service started since the drain is checked by class name; exactly one
        // GetEquipamentos start is expected.
        while ((started = shadowOf(busca.getApplication()).getNextStartedService()) != null)
            if (GetEquipamentos.class.getName().equals(started.getComponent().getClassName())) equipmentDownloads++;
        assertEquals(1, equipmentDownloads);
    }

    @Test
    public void tellsWhenTheServerStopsAnsweringBeforeTheDownload() {
        MainActivityCorretiva main = enterMainScreen("TECNICO2", "tec456", "MANUT");
        clickDrawerItem(main, R.string.buscar_os);
        BuscarOsActivity busca = open(BuscarOsActivity.class, waitForStarted(main, BuscarOsActivity.class));
        ((Button) busca.findViewById(R.id.btBuscarOs)).performClick();
        waitUntil("the choice of OS", () -> latestAlert() != null && latestAlert().getListView() != null);
        // The server stops after the list is shown, so the click that starts the download gets no
        // answer.
        server.stop();
        shadowOf(latestAlert()).clickOnItem(1);
        String offline = busca.getString(R.string.alertSistemaOffline);
        // Every dialog shown is searched, not only the latest, for an alert whose message is the
        // offline text.
        waitUntil("the offline alert", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && offline.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return true;
            return false;
        });
    }

    @Test
    public void tellsWhenNoOsIsFound() {
        MainActivityCorretiva main = enterMainScreen("TECNICO2", "tec456", "MANUT");
        clickDrawerItem(main, R.string.buscar_os);
        BuscarOsActivity busca = open(BuscarOsActivity.class, waitForStarted(main, BuscarOsActivity.class));
        ((EditText) busca.findViewById(R.id.edtCodigoOs)).setText("5002");
        ((Button) busca.findViewById(R.id.btBuscarOs)).performClick();
        // A search for "5002" must end in the not-found alert and leave the device with no OS.
        waitUntil("the answer", () -> latestAlert() != null && busca.getString(R.string.alertNaoEncontrouOS).equals(String.valueOf(shadowOf(latestAlert()).getMessage())));
        assertTrue(new SoliManuDAO(context).fetchAllDoDispositivo().isEmpty());
    }
}
