/*
 * Drives the equipment screens through the app's UI on Robolectric and checks the results in the
 * fake server's data or in the views. Each test logs in with the inherited enterMainScreen and
 * picks a drawer item. It then opens each activity the previous one started, using waitForStarted
 * and open. The search helper and historyOfALocation store the starting intent in a field that
 * result later needs to hand the search's result back to the main screen, so result must come
 * after one of them. The small static helpers select dialog items, walk view trees, read texts and
 * run the main looper.
 */
package br.com.calraren.equipamento;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import br.com.calraren.Activity.AnexosEquipamentosActivity;
import br.com.calraren.Activity.BuscaEquipamentoActivity;
import br.com.calraren.Activity.BuscarLocalActivity;
import br.com.calraren.Activity.ConsultaFormularioFlexivelEquipamentoActivity;
import br.com.calraren.Activity.FrmDetalhesEquipamento;
import br.com.calraren.Activity.Gerar_Equipamento_Activity;
import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.AppTestBase;
import br.com.calraren.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Equipment: registering one, its details, attachments, flexible form, agenda and histories. */
@Config(qualifiers = "pt-rBR")
public class EquipamentoTest extends AppTestBase {

    /**
     * Intent that started the current search screen; result passes it to receiveResult so the main
     * screen gets the result as the answer to that request.
     */
    private Intent started;

    @Test
    public void registerAnEquipmentAfterAMissingType() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "MANUT");
        clickDrawerItem(main, R.string.cadastro_equipamento);
        Gerar_Equipamento_Activity form = open(Gerar_Equipamento_Activity.class, waitForStarted(main, Gerar_Equipamento_Activity.class));
        ((EditText) form.findViewById(R.id.ed_EQUCODUSU)).setText("AC-002");
        ((EditText) form.findViewById(R.id.ed_EQUDESC)).setText("Ar-condicionado da sala 12");
        form.findViewById(R.id.btSalvarEquipamento).performClick();
        // With no equipment type chosen, the save is refused with an alert titled msgCampoInvalido
        // whose list names the equipment type label first.
        AlertDialog missing = latestAlert();
        assertEquals(context.getString(R.string.msgCampoInvalido), shadowOf(missing).getTitle().toString());
        assertEquals(context.getString(R.string.labelTipoEquipamento), missing.getListView().getItemAtPosition(0));
        missing.dismiss();

        ((Spinner) form.findViewById(R.id.spinner_TipoEqu_CadastroEquipamento)).setSelection(1);
        // Runs the spinner's selection callback, which Android posts on the main looper, before
        // the next steps depend on the chosen type.
        idle();
        form.findViewById(R.id.edLocalSearch).performClick();
        // Clicking the location field opens a dialog; pick selects the entry whose text begins
        // with "SEDE-1A ".
        pick(latestDialog(), "SEDE-1A");
        form.findViewById(R.id.btSalvarEquipamento).performClick();
        // The save ends asynchronously, so the test polls until the latest alert carries the
        // success title rather than asserting once.
        waitUntil("the success message", () -> context.getString(R.string.titleSucesso).equals(String.valueOf(shadowOf(latestAlert()).getTitle())));
        // Finds the saved row by its user code in the server's equipamentos array; if the code
        // appeared twice, the loop would keep the last match.
        JsonObject saved = null;
        for (JsonElement e : server.data().getAsJsonArray("equipamentos"))
            if (e.getAsJsonObject().get("EQU_CODUSU").getAsString().equals("AC-002")) saved = e.getAsJsonObject();
        // The picked "SEDE-1A" must reach the server as LOC_CODIGO 3, spinner position 1 as
        // TEQ_CODIGO 1, and the division entered as DIV_CODIGO 1.
        assertEquals(3, saved.get("LOC_CODIGO").getAsInt());
        assertEquals(1, saved.get("TEQ_CODIGO").getAsInt());
        assertEquals(1, saved.get("DIV_CODIGO").getAsInt());
    }

    @Test
    public void registerAnEquipmentWithTheLocationTyped() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "MANUT");
        clickDrawerItem(main, R.string.cadastro_equipamento);
        Gerar_Equipamento_Activity form = open(Gerar_Equipamento_Activity.class, waitForStarted(main, Gerar_Equipamento_Activity.class));
        ((EditText) form.findViewById(R.id.ed_EQUCODUSU)).setText("AC-003");
        ((EditText) form.findViewById(R.id.ed_EQUDESC)).setText("Ar-condicionado da sala 13");
        ((Spinner) form.findViewById(R.id.spinner_TipoEqu_CadastroEquipamento)).setSelection(1);
        idle();
        ((EditText) form.findViewById(R.id.edCodLocal_BuscaOs)).setText("SEDE-1A");
        // Lets the form act on the typed location code before saving; the assertion below expects
        // the same LOC_CODIGO 3 that the dialog pick gives.
        idle();
        form.findViewById(R.id.btSalvarEquipamento).performClick();
        // The null check comes first because polling may start before any alert has been shown.
        waitUntil("the success message", () -> latestAlert() != null && context.getString(R.string.titleSucesso).equals(String.valueOf(shadowOf(latestAlert()).getTitle())));
        JsonObject saved = null;
        for (JsonElement e : server.data().getAsJsonArray("equipamentos"))
            if (e.getAsJsonObject().get("EQU_CODUSU").getAsString().equals("AC-003")) saved = e.getAsJsonObject();
        assertEquals(3, saved.get("LOC_CODIGO").getAsInt());
    }

    @Test
    public void lookUpAnEquipmentByCodeOrQrCode() throws Exception {
        // In division INDUS the code "AC-001" has no match, so the search shows the not-found
        // toast and stays open for the next steps.
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "INDUS");
        BuscaEquipamentoActivity search = search(main, R.string.dados_equipamento, "AC-001");
        assertEquals(context.getString(R.string.msgCodEquipamentoNaoEncontrado), ShadowToast.getTextOfLatestToast());

        // the pump's QR code
        search.findViewById(R.id.btCodBarraEquCorr).performClick();
        // The scanner launch is answered by hand: the intent the barcode button started gets
        // RESULT_OK with SCAN_RESULT "BMB-01", which leads to the details screen of that code.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "BMB-01"));
        FrmDetalhesEquipamento details = open(FrmDetalhesEquipamento.class, waitForStarted(search, FrmDetalhesEquipamento.class));
        assertEquals("Equipamento: BMB-01 - Bomba de recalque", text(details, R.id.txtEquipamento));
        assertEquals("Local: FAB-L1 - Fábrica - linha 1", text(details, R.id.txtLocal));
        assertEquals("Tipo de Equipamento: Bomba hidráulica", text(details, R.id.txtTipoEquip));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnAnexos).getVisibility());
        // its motor, typed, has neither attachments nor a form
        FrmDetalhesEquipamento motor = details(search, "BMB-01-MT");
        assertEquals("Ascendente: BMB-01 - Bomba de recalque", text(motor, R.id.txtEquipamentoAsc));
        assertEquals(View.INVISIBLE, motor.findViewById(R.id.btnFormularioFlexivel).getVisibility());
    }

    @Test
    public void openAnEquipmentAttachment() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "INDUS");
        // A null code only opens the search screen, leaving details to type "BMB-01".
        FrmDetalhesEquipamento details = details(search(main, R.string.dados_equipamento, null), "BMB-01");
        details.findViewById(R.id.btnAnexos).performClick();
        AnexosEquipamentosActivity anexos = open(AnexosEquipamentosActivity.class, waitForStarted(details, AnexosEquipamentosActivity.class));
        ListView names = anexos.findViewById(R.id.lstAnexos);
        assertEquals("manual_bomba.pdf", names.getItemAtPosition(0).toString());
        shadowOf(names).performItemClick(0);
        Intent[] view = new Intent[1];
        // The viewer is polled for because it starts only after the click's work finishes; the
        // one-element array lets the lambda hand the intent out.
        waitUntil("the viewer", () -> (view[0] = shadowOf(anexos).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("application/pdf", view[0].getType());
        // The opened file must exist, non-empty, in the app's external files directory.
        assertTrue(new java.io.File(anexos.getExternalFilesDir(null), "manual_bomba.pdf").length() > 0);
    }

    @Test
    public void viewTheFlexibleForm() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "INDUS");
        FrmDetalhesEquipamento details = details(search(main, R.string.dados_equipamento, null), "BMB-01");
        details.findViewById(R.id.btnFormularioFlexivel).performClick();
        ConsultaFormularioFlexivelEquipamentoActivity ff = open(ConsultaFormularioFlexivelEquipamentoActivity.class,
                waitForStarted(details, ConsultaFormularioFlexivelEquipamentoActivity.class));
        // The panel's children are read by position: the section title first, then one text per
        // field, with the decimal comma of pt-rBR in "7,5".
        LinearLayout painel = ff.findViewById(R.id.painel);
        assertEquals("Dados gerais - Motor", ((TextView) painel.getChildAt(0)).getText().toString());
        assertEquals("Potência: 7,5 cv", ((TextView) painel.getChildAt(1)).getText().toString());
        assertEquals("Rotação: 3500 rpm", ((TextView) painel.getChildAt(2)).getText().toString());
    }

    @Test
    public void agendaOfAnEquipment() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "INDUS");
        // The agenda's single row is counted right away, while the history tests below poll for
        // their rows.
        RecyclerView rows = result(main, search(main, R.string.agenda_equipamento, "BMB-01"), R.id.rv_age_equip);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("OS: 5004", row(rows, R.id.tv_cod_os));
    }

    @Test
    public void historyOfAnEquipment() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "INDUS");
        RecyclerView rows = result(main, search(main, R.string.historico_equipamento, "BMB-01"), R.id.rv_hist);
        // History rows arrive later, so the count is polled before the first row is read.
        waitUntil("the history", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("OS: 4999", row(rows, R.id.tv_cod_os));
    }

    @Test
    public void historyOfALocation() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "MANUT");
        clickDrawerItem(main, R.string.historico_local);
        // Stored in the field because this location search does not go through the search helper,
        // and result needs it.
        started = waitForStarted(main, BuscarLocalActivity.class);
        BuscarLocalActivity search = open(BuscarLocalActivity.class, started);
        ((EditText) search.findViewById(R.id.edLocCodusu)).setText("SEDE-T");
        search.findViewById(R.id.btBuscarLoc).performClick();
        RecyclerView rows = result(main, search, R.id.rv_hist);
        waitUntil("the history", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("OS: 5000", row(rows, R.id.tv_cod_os));
    }

    /** The equipment search of a drawer item, after a code that is not in the division when given. */
    private BuscaEquipamentoActivity search(MainActivityCorretiva main, int item, String code) {
        clickDrawerItem(main, item);
        started = waitForStarted(main, BuscaEquipamentoActivity.class);
        BuscaEquipamentoActivity search = open(BuscaEquipamentoActivity.class, started);
        // Without a code the screen is left untouched, for details to type one.
        if (code != null) {
            ((EditText) search.findViewById(R.id.edEquCodusu)).setText(code);
            search.findViewById(R.id.btBuscarEqp).performClick();
            // Runs the posted work of the search so its toast or started activity is there for the
            // caller.
            idle();
        }
        return search;
    }

    /**
     * Types the code and searches; the search must start FrmDetalhesEquipamento, which is then
     * opened and returned.
     */
    private FrmDetalhesEquipamento details(BuscaEquipamentoActivity search, String code) {
        ((EditText) search.findViewById(R.id.edEquCodusu)).setText(code);
        search.findViewById(R.id.btBuscarEqp).performClick();
        return open(FrmDetalhesEquipamento.class, waitForStarted(search, FrmDetalhesEquipamento.class));
    }

    /** Hands the search's result to the main screen and finds the list it then shows. */
    private RecyclerView result(MainActivityCorretiva main, Activity search, int list) {
        // The search must already have finished itself with a result before that result is
        // replayed to the main screen.
        assertTrue(search.isFinishing());
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        idle();
        // The main screen shows the list in the fragment tagged "TAGVAZIA"; list is the view id
        // looked up inside its view.
        Fragment f = main.getFragmentManager().findFragmentByTag("TAGVAZIA");
        return f.getView().findViewById(list);
    }

    /**
     * Clicks each item of the dialog's list whose text starts with the code and a space, so
     * "SEDE-1A" matches "SEDE-1A ..." but not "SEDE-1AB ..."; with no match nothing is clicked.
     */
    private static void pick(Dialog dialog, String code) {
        ListView items = find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < items.getCount(); i++)
            if (items.getItemAtPosition(i).toString().startsWith(code + " ")) shadowOf(items).performItemClick(i);
        idle();
    }

    /**
     * Depth-first, pre-order search of a view tree that returns the first view of the type, v
     * itself included, or null when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    private static String row(RecyclerView rows, int id) {
        // Idles first so the list is laid out; before the layout pass the holder at position 0 can
        // be null.
        idle();
        return ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Runs the tasks due on the main looper, such as posted callbacks and results, so the test
     * sees their effects.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
