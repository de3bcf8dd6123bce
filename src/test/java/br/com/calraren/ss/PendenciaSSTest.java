/*
 * Tests the pending-SS features reached from the main screen's drawer: the list fragment tagged
 * PENDENCIATAG and searching within it, the filtered search screen whose result reloads that list,
 * generating an OS from an SS, and opening an SS attachment. pendingList opens the list and waits
 * until both seeded rows are loaded and laid out, openFirstSs taps the first row with real touch
 * events, and text scrolls a row into place before reading it, because RecyclerView binds only
 * visible rows. Server answers come from the fake server's data, which one test edits before
 * logging in.
 */
package br.com.calraren.ss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import br.com.calraren.Activity.AnexosSSActivity;
import br.com.calraren.Activity.BuscarSSActivity;
import br.com.calraren.Activity.Gerar_Os_Activity;
import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.AppTestBase;
import br.com.calraren.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pending SS: the list, the filtered search, an OS generated from an SS, an SS attachment. */
@Config(qualifiers = "pt-rBR")
public class PendenciaSSTest extends AppTestBase {

    @Test
    public void listFromTheDrawerAndSearchInIt() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "MANUT");
        RecyclerView rows = pendingList(main);
        // The first row is SS 9001, and the location shows as its code and name joined by " - ".
        assertEquals("9001", text(rows, 0, R.id.tv_SOM_CODIGO));
        assertEquals("SEDE-T - Sede - térreo", text(rows, 0, R.id.tv_LOCAL));

        Fragment list = main.getFragmentManager().findFragmentByTag("PENDENCIATAG");
        // The list fragment's own menu item shows its search view.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menuBuscaPendencia));
        ((SearchView) list.getView().findViewById(R.id.searchview)).setQuery("tomada", false);
        // Idling lets the filter apply before counting rows.
        idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("9002", text(rows, 0, R.id.tv_SOM_CODIGO));
    }

    @Test
    public void listClosedWithoutItsRule() throws Exception {
        // Sets rule 10001 to "0" in the server data before login, so the device downloads it that
        // way.
        for (JsonElement r : server.data().getAsJsonArray("regras"))
            if (r.getAsJsonObject().get("REG_CODIGO").getAsInt() == 10001) r.getAsJsonObject().addProperty("REG_VALOR", "0");
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "MANUT");
        clickDrawerItem(main, R.string.sss_pendencias);
        // With the rule off, the pending item neither retitles the screen nor adds the list
        // fragment.
        assertNotEquals(context.getString(R.string.sss_pendencias), String.valueOf(main.getSupportActionBar().getTitle()));
        assertNull(main.getFragmentManager().findFragmentByTag("PENDENCIATAG"));
    }

    @Test
    public void searchWithFilters() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "MANUT");
        clickDrawerItem(main, R.string.buscar_sss_pendencias);
        Intent started = waitForStarted(main, BuscarSSActivity.class);
        BuscarSSActivity search = open(BuscarSSActivity.class, started);
        // the parent location with its children finds the SS of the ground floor only
        ((EditText) search.findViewById(R.id.tvCodLocal_BuscaSs)).setText("SEDE");
        // Ticking this checkbox makes the search include the children of location SEDE.
        search.findViewById(R.id.cb_buscaFilhosLocal).performClick();
        ((EditText) search.findViewById(R.id.edCodTipoSoli_BuscaSs)).setText("MANUT");
        search.findViewById(R.id.btBuscarSs).performClick();
        // The search screen finishes with its result; Robolectric does not deliver it, so the test
        // hands it to the main screen next.
        assertTrue(search.isFinishing());

        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // Idling lets the main screen reload the list with the filtered result.
        idle();
        RecyclerView rows = main.getFragmentManager().findFragmentByTag("PENDENCIATAG").getView().findViewById(R.id.rv_pendencias);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Only SS 9001 is left, from the ground floor under SEDE.
        assertEquals("9001", text(rows, 0, R.id.tv_SOM_CODIGO));
    }

    @Test
    public void generateAnOsFromAnSsAfterARefusal() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "MANUT");
        Gerar_Os_Activity gerar = openFirstSs(main);
        // The OS description is prefilled from the SS.
        assertEquals("O arcondicionado da recepção está pingando água", ((EditText) gerar.findViewById(R.id.ed_OsDescricao)).getText().toString());

        // no service type: the server refuses and names the field
        gerar.findViewById(R.id.btnSalvar).performClick();
        AlertDialog refusal = waitForAlert(context.getString(R.string.msgErroGerarOS));
        // The refusal lists each missing field as "* " plus its label and a newline; here only the
        // service type.
        assertEquals("* " + context.getString(R.string.labelTipoServico) + "\n", shadowOf(refusal).getMessage().toString());
        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ((Spinner) gerar.findViewById(R.id.spinnerTipoDeServico)).setSelection(1);
        // Idling lets the spinner's selection reach the screen before saving.
        idle();
        gerar.findViewById(R.id.btnSalvar).performClick();
        AlertDialog done = waitForAlert(context.getString(R.string.titleSucesso));
        // The server data marks the SS with _os, the code of the OS it generated.
        int code = server.data().getAsJsonArray("pendenciasSS").get(0).getAsJsonObject().get("_os").getAsInt();
        JsonObject os = null;
        for (JsonElement o : server.data().getAsJsonArray("os"))
            if (o.getAsJsonObject().get("SOL_CODIGO").getAsInt() == code) os = o.getAsJsonObject();
        assertEquals(2, os.get("TIS_CODIGO").getAsInt());
        // The OS takes its equipment and service from the SS, and its service type from the
        // spinner's second item.
        assertEquals(1, os.get("EQU_CODIGO").getAsInt());
        assertEquals("the service of SS 9001", 2, os.get("SER_CODIGO").getAsInt());
        // The success message names the new OS's code.
        assertTrue(shadowOf(done).getMessage().toString().contains(os.get("SOL_CODUSU").getAsString()));

        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming returns an intent asking the list to refresh its pending SS.
        assertTrue(shadowOf(gerar).getResultIntent().getBooleanExtra("atualizarPendencia", false));
    }

    @Test
    public void openAnSsAttachment() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "MANUT");
        Gerar_Os_Activity gerar = openFirstSs(main);
        gerar.findViewById(R.id.btnAnexos).performClick();
        // The attachments button starts AnexosSSActivity for this SS.
        AnexosSSActivity anexos = open(AnexosSSActivity.class, waitForStarted(gerar, AnexosSSActivity.class));
        ListView names = anexos.findViewById(R.id.lstAnexos);
        assertEquals("vazamento.png", names.getItemAtPosition(0).toString());

        shadowOf(names).performItemClick(0);
        Intent[] view = new Intent[1];
        // Tapping a name saves the file before starting a viewer, so the test polls for the
        // started intent.
        waitUntil("the viewer", () -> (view[0] = shadowOf(anexos).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("image/png", view[0].getType());
        // The viewer opens a copy saved under the same name in the app's external files folder.
        File file = new File(anexos.getExternalFilesDir(null), "vazamento.png");
        String seed = server.data().getAsJsonArray("anexosSS").get(0).getAsJsonObject().get("_arquivo").getAsString();
        // Its bytes must equal the Base64 content seeded for that attachment in the server data.
        assertArrayEquals(Base64.getDecoder().decode(seed), Files.readAllBytes(file.toPath()));
    }

    private Gerar_Os_Activity openFirstSs(MainActivityCorretiva main) {
        RecyclerView rows = pendingList(main);
        View row = rows.getChildAt(0);
        // The tap lands 10 px inside the row's top-left corner, in the list's coordinates.
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point form a tap on the row; the list gets it as a user's
        // touch, not via performClick.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        Gerar_Os_Activity gerar = open(Gerar_Os_Activity.class, waitForStarted(main, Gerar_Os_Activity.class));
        // A second idle lets the new screen finish its posted setup before the test reads it.
        idle();
        return gerar;
    }

    private RecyclerView pendingList(MainActivityCorretiva main) {
        // The drawer item loads the list; it may fill after a server call, hence the polling.
        clickDrawerItem(main, R.string.sss_pendencias);
        RecyclerView[] rows = new RecyclerView[1];
        waitUntil("the pending SS list", () -> {
            Fragment f = main.getFragmentManager().findFragmentByTag("PENDENCIATAG");
            rows[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.rv_pendencias);
            // Ready only when the fragment has its view, the adapter holds both seeded SS and at
            // least one row is laid out to be touched.
            return rows[0] != null && rows[0].getAdapter().getItemCount() == 2 && rows[0].getChildCount() > 0;
        });
        idle();
        return rows[0];
    }

    private AlertDialog waitForAlert(String title) {
        // Matches the title only while that alert is showing, so an older dismissed alert is not
        // taken.
        waitUntil("alert " + title, () -> latestAlert() != null && latestAlert().isShowing()
                && title.equals(shadowOf(latestAlert()).getTitle().toString()));
        return latestAlert();
    }

    private static String text(RecyclerView rows, int position, int id) {
        // findViewHolderForAdapterPosition is null for rows not bound, so the row is scrolled into
        // place and laid out first.
        rows.scrollToPosition(position);
        idle();
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
