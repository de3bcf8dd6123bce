/*
 * Covers the two flows of planned OS 1001 that send data to the server: transferring the OS to a
 * user of a team, and a requisition of material. Choices are made in list dialogs with choose, and
 * the server's JSON data is both the source of choices and where the results are checked, polled
 * with waitUntil. The private helpers set the wanted date, open the items screen, add an item and
 * look up the executant.
 */
package br.com.calraren.os;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import br.com.calraren.Activity.OsActivity;
import br.com.calraren.Activity.SolicitarRequisicaoActivity;
import br.com.calraren.Activity.SolicitarRequisicaoItensActivity;
import br.com.calraren.Activity.SolicitarRequisicaoItensConsultaActivity;
import br.com.calraren.Activity.TransferirOSActivity;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.R;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a planned OS asks of the server at once: its transfer, a requisition of material. */
public class OsTransferenciaRequisicaoTest extends PlannedOsTestBase {

    @Test
    public void theOsGoesToTheUserChosenInATeam() throws Exception {
        OsActivity os = openPlannedOs();
        TransferirOSActivity transferir = openFromMenu(os, R.id.menuOsTransferir, TransferirOSActivity.class);
        transferir.findViewById(R.id.ibUsuario).performClick();
        // Picking a user before a team gives an alert asking for the team first.
        assertTrue(dialogText(latestDialog())
                .contains(transferir.getString(R.string.NecessarioPreencherAEquipeDeAtendimentoParaPreencerOUsuario)));

        transferir.findViewById(R.id.ibEquipeAtendimento).performClick();
        choose("CLIM");
        transferir.findViewById(R.id.ibUsuario).performClick();
        choose("TECNICO2");
        transferir.findViewById(R.id.btTransferirOs).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(transferir).getResultCode());
        // The transferred OS leaves the local database at once, while the server's change of
        // executant is polled.
        assertFalse(new SoliManuDAO(context).existeRow(1001));
        waitUntil("the server moves the OS", () -> executant(1) == 6);
    }

    @Test
    public void aRequisitionOfTwoItemsReachesTheServer() throws Exception {
        OsActivity os = openPlannedOs();
        SolicitarRequisicaoActivity requisicao = openFromMenu(os, R.id.menuOsRequisicao, SolicitarRequisicaoActivity.class);
        // The field starts filled with CC-ADM before anything is typed.
        assertEquals("CC-ADM", ((EditText) requisicao.findViewById(R.id.edAgr_codusu)).getText().toString());
        ((EditText) requisicao.findViewById(R.id.textoComentario)).setText("Para a preventiva");
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday as the wanted date is refused by the toast when the requisition is finished.
        wantedOn(requisicao, dia);
        SolicitarRequisicaoItensActivity itens = itemsOf(requisicao);
        itens.findViewById(R.id.btnFinalizarSolicitacao).performClick();
        assertEquals(itens.getString(R.string.labelMensagemRequisicaoData), ShadowToast.getTextOfLatestToast());

        // Adding 2 to yesterday gives tomorrow, which is accepted.
        dia.add(Calendar.DAY_OF_MONTH, 2);
        wantedOn(requisicao, dia);
        // as in a process brought back on this screen: the items screen is the first to open the database
        forgetDatabase();
        itens = itemsOf(requisicao);
        addItem(itens, "MAT001", "4");
        addItem(itens, "MAT004", "1");
        // a third item typed in: it is looked up by its own codes, not the last item's
        ((EditText) itens.findViewById(R.id.edDeposito)).setText("ALM-01");
        ((EditText) itens.findViewById(R.id.edMaterial)).setText("MAT002");
        ((EditText) itens.findViewById(R.id.edMaterialQuantidade)).setText("3");
        itens.findViewById(R.id.btnAdicionar).performClick();

        SolicitarRequisicaoItensConsultaActivity consulta = openFromMenu(itens, R.id.visualizarItens, SolicitarRequisicaoItensConsultaActivity.class);
        // The consultation screen lists all three items, the typed one included.
        assertEquals(3, ((LinearLayout) consulta.findViewById(R.id.container)).getChildCount());

        itens.findViewById(R.id.btnFinalizarSolicitacao).performClick();
        assertEquals(itens.getString(R.string.mensagemRequisicaoFinalizadaComSucesso), ShadowToast.getTextOfLatestToast());
        JsonArray requisicoes = server.data().getAsJsonArray("requisicoes");
        waitUntil("the requisition stored", () -> requisicoes.size() > 0);
        // Waiting for the first requisition, then requiring exactly one, shows that finishing
        // sends it once.
        assertEquals(1, requisicoes.size());
        JsonObject r = requisicoes.get(0).getAsJsonObject();
        assertEquals("1001", r.get("SOL_CODIGO").getAsString());
        assertEquals("Para a preventiva", r.get("REQ_COMENTARIO").getAsString());
        JsonArray pedidos = r.getAsJsonArray("Itens");
        assertEquals(3, pedidos.size());
        assertEquals("4", pedidos.get(0).getAsJsonObject().get("REM_QUANTI").getAsString());
        // MAT004 and MAT002 arrive as MAT_CODIGO 4 and 2, so the typed third item was looked up by
        // its own material code.
        assertEquals("4", pedidos.get(1).getAsJsonObject().get("MAT_CODIGO").getAsString());
        assertEquals("2", pedidos.get(2).getAsJsonObject().get("MAT_CODIGO").getAsString());
    }

    /**
     * Opens the date picker, sets the day, confirms with the positive button and idles so the
     * choice reaches the screen.
     */
    private void wantedOn(SolicitarRequisicaoActivity requisicao, Calendar dia) {
        requisicao.findViewById(R.id.buttonDataDesejadaDia).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the button for adding items and opens the items screen that the requisition started.
     */
    private SolicitarRequisicaoItensActivity itemsOf(SolicitarRequisicaoActivity requisicao) {
        requisicao.findViewById(R.id.btnCadastrarItens).performClick();
        return open(SolicitarRequisicaoItensActivity.class, waitForStarted(requisicao, SolicitarRequisicaoItensActivity.class));
    }

    /**
     * Picks depot ALM-01 and the material from their search dialogs, types the quantity and adds
     * the item.
     */
    private void addItem(SolicitarRequisicaoItensActivity itens, String material, String quantidade) {
        itens.findViewById(R.id.edDepositoBusca).performClick();
        choose("ALM-01");
        itens.findViewById(R.id.edMaterialBusca).performClick();
        choose(material);
        ((EditText) itens.findViewById(R.id.edMaterialQuantidade)).setText(quantidade);
        itens.findViewById(R.id.btnAdicionar).performClick();
    }

    /**
     * Returns the user code of the server executant with that SPF_CODIGO, or 0 when none exists,
     * which keeps the wait polling.
     */
    private int executant(int spfCodigo) {
        for (JsonElement e : server.data().getAsJsonArray("executantes")) {
            if (e.getAsJsonObject().get("SPF_CODIGO").getAsInt() == spfCodigo) return e.getAsJsonObject().get("USU_CODIGO").getAsInt();
        }
        return 0;
    }
}
