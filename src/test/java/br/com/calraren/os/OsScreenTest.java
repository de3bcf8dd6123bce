/*
 * Opens OS 1001 from the main list and from direct intents. It checks the activities list, the
 * scan that a division rule requires before opening, changing the situation of checked activities
 * in one step, and the extras that every menu entry passes. started() skips launches until a given
 * request code, and assertOpens checks component, request code and the exact set of extras.
 */
package br.com.calraren.os;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

import br.com.calraren.Activity.*;
import br.com.calraren.Constants.Const;
import br.com.calraren.Data.Dao.SolProatiDAO;
import br.com.calraren.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The OS screen, opened from the list, with its activities and the menu of the OS's screens. */
public class OsScreenTest extends OsTestBase {

    @Test
    public void opensTheOsFromTheListThenItsActivity() {
        MainActivityCorretiva main = mainWithOwnOs("TECNICO", "tec123", "MANUT", 1);
        clickDrawerItem(main, R.string.oss_execucao);
        touch(main, 0, false);
        // The intent is kept so that OsActivity's result can later be handed back to the main
        // screen.
        Intent toOs = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(OsActivity.class.getName(), toOs.getComponent().getClassName());
        OsActivity os = open(OsActivity.class, toOs);
        assertEquals("Preventiva mensal do ar-condicionado da recepção", ((TextView) os.findViewById(R.id.tvOsDescricao)).getText().toString());
        assertEquals("AC-001 - Ar-condicionado da recepção", ((TextView) os.findViewById(R.id.tvOsEquipamento)).getText().toString());

        RecyclerView atividades = laidOut(os.findViewById(R.id.rvAtividades));
        assertEquals(3, atividades.getChildCount());
        // Row 1 is activity 2, with its number before the description and the situation Prevista.
        assertEquals("2 - Medir a temperatura de saída do ar", ((TextView) atividades.getChildAt(1).findViewById(R.id.SPA_DESCRI)).getText().toString());
        assertEquals("Prevista", ((TextView) atividades.getChildAt(1).findViewById(R.id.PSS_CODIGO)).getText().toString());
        atividades.getChildAt(1).performClick();
        assertEquals("2", waitForStarted(os, AtividadeActivity.class).getStringExtra("SPA_CODIGO"));

        os.onBackPressed();
        assertTrue(shadowOf(os).getResultIntent().getBooleanExtra("atualizarLista", false));
        // Back sets atualizarLista to true; handing that result to the main screen reloads the
        // list, which still shows 5001.
        shadowOf(main).receiveResult(toOs, Activity.RESULT_OK, shadowOf(os).getResultIntent());
        assertEquals(Arrays.asList("5001"), rows(main));
    }

    @Test
    public void opensTheOsOnlyWithItsScannedCodeWhereTheDivisionAsks() throws Exception {
        JsonObject rule = new JsonObject();
        rule.addProperty("REG_CODIGO", 381);
        rule.addProperty("REG_VALOR", "0");
        rule.addProperty("DIV_CODIGO", 1);
        // Rule 381 with value 0 is added for division 1 to the server's data before login;
        // runStartedServices then runs the services the main screen started.
        server.data().getAsJsonArray("regras").add(rule);
        MainActivityCorretiva main = mainWithOwnOs("TECNICO", "tec123", "MANUT", 1);
        runStartedServices();
        clickDrawerItem(main, R.string.oss_execucao);

        touch(main, 0, false);
        // With the rule in place, a tap on the row starts the scanner with
        // IntentIntegrator.REQUEST_CODE instead of opening the OS.
        IntentForResult scan = started(main, IntentIntegrator.REQUEST_CODE);
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ELV-01"));
        assertEquals(main.getString(R.string.dadosDoQRCodeDiferentedaOS), shadowOf(latestAlert()).getMessage().toString());
        // After the mismatch no launch with request code 100 follows; the matching code AC-001
        // below yields one carrying SOL_CODIGO 1001.
        assertNull("no OS screen", started(main, 100));

        touch(main, 0, false);
        shadowOf(main).receiveResult(started(main, IntentIntegrator.REQUEST_CODE).intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "AC-001"));
        assertEquals(1001, started(main, 100).intent.getIntExtra("SOL_CODIGO", 0));
    }

    @Test
    public void setsTheSituationOfTheCheckedActivitiesAtOnce() {
        mainWithOwnOs("TECNICO", "tec123", "MANUT", 1);
        OsActivity os = open(OsActivity.class, new Intent(context, OsActivity.class).putExtra("SOL_CODIGO", 1001));
        RecyclerView atividades = laidOut(os.findViewById(R.id.rvAtividades));
        // A long click starts selection, then the check boxes of rows 0 and 2 are ticked.
        atividades.getChildAt(0).performLongClick();
        laidOut(atividades).getChildAt(0).findViewById(R.id.check_selecionar_atividade).performClick();
        laidOut(atividades).getChildAt(2).findViewById(R.id.check_selecionar_atividade).performClick();
        shadowOf(os).clickMenuItem(R.id.menuOsSituacaoAtividades);
        assertEquals("EXE - Executada", latestAlert().getListView().getItemAtPosition(0).toString());
        shadowOf(latestAlert()).clickOnItem(0);

        SolProatiDAO dao = new SolProatiDAO(context);
        // Activities 1 and 3 take situation code 1 and activity 2 keeps 5; row 2 then shows
        // Executada and the check boxes are hidden again.
        assertEquals(Arrays.asList(1, 5, 1), Arrays.asList(dao.fetchBySPA_CODIGO(1).getPSS_CODIGO(), dao.fetchBySPA_CODIGO(2).getPSS_CODIGO(), dao.fetchBySPA_CODIGO(3).getPSS_CODIGO()));
        assertEquals("Executada", ((TextView) laidOut(atividades).getChildAt(2).findViewById(R.id.PSS_CODIGO)).getText().toString());
        assertEquals(View.GONE, atividades.getChildAt(0).findViewById(R.id.check_selecionar_atividade).getVisibility());
    }

    @Test
    public void theMenuOpensEachScreenOfTheOsWithItsExtras() {
        mainWithOwnOs("TECNICO", "tec123", "MANUT", 1);
        OsActivity os = open(OsActivity.class, new Intent(context, OsActivity.class).putExtra("SOL_CODIGO", 1001));

        // Extras come as key/value pairs after the request code, where -1 is what the shadow
        // records for a plain start.
        assertOpens(os, R.id.menuOsMaoObra, MaoDeObraActivity.class, -1, "TIPO", os.getString(R.string.titleOS), "KEY", "1001", "KEYUSU", "5001");
        // These five entries are checked only by their SOL_CODIGO extra and by the component being
        // one of the five classes, in no fixed order.
        for (int id : new int[]{R.id.menuOsMaterial, R.id.menuOsDespesa, R.id.menuOsFalha, R.id.menuOsSatisfacao, R.id.menuOsComentario}) {
            Intent i = assertOpens(os, id, null, -1, "SOL_CODIGO", "1001");
            assertTrue(Arrays.asList(MaterialOsActivity.class.getName(), DespesaOsActivity.class.getName(), ApontamentoFalhaActivity.class.getName(),
                    SatisfacaoActivity.class.getName(), ComentarioOSActivity.class.getName()).contains(i.getComponent().getClassName()));
        }
        assertOpens(os, R.id.menuOsEncerrar, EncerrarOsActivity.class, Const.ENCERRAR_OS_ACTIVITY, "SOL_CODIGO", "1001", "Apontamento_em_andamento", false);
        // Values are compared with equals, so the int 1001 here and the String "1001" above also
        // pin each extra's type.
        assertOpens(os, R.id.menuOsNotas, NotasOsActivity.class, -1, "SOL_CODIGO", 1001, "SOL_CODUSU", "5001", "USU_CODIGO", 1);
        assertOpens(os, R.id.menuOsTexto, TextoOsActivity.class, -1, "SOL_CODIGO", 1001, "SOL_CODUSU", "5001");
        assertOpens(os, R.id.menuOsAnexos, AnexosOsActivity.class, -1, "SOL_CODIGO", 1001);
        assertOpens(os, R.id.menuOsFotos, GridViewFotosOSActivity.class, -1, "SOL_CODIGO", 1001, "KEY", false, "SOL_CODUSU", "5001");
        assertOpens(os, R.id.menuOsValidacoes, MainValidacoesActivity.class, -1, "SOL_CODIGO", "1001", "SOL_CODUSU", "5001", "CORRETIVA", false);
        assertOpens(os, R.id.menuOsTransferir, TransferirOSActivity.class, Const.REQUEST_TRANSFERIR_OS, "SOL_CODIGO", 1001);
        assertOpens(os, R.id.menuOsRequisicao, SolicitarRequisicaoActivity.class, -1, "codigoOS", "1001");
        assertOpens(os, R.id.menuOsLocal, DadosLocalActivity.class, -1, "LOC_CODIGO", 2);
        assertOpens(os, R.id.menuOsEquipamento, FrmDetalhesEquipamento.class, -1, "codigoEquipamentoPorOS", "AC-001");
        assertOpens(os, R.id.menuOsRegistrador, RegistradorActivity.class, -1);
    }

    /** The next screen the activity started for that request code, null if none. */
    private IntentForResult started(Activity from, int requestCode) {
        IntentForResult i;
        // Launches with other request codes are consumed and dropped; when the queue runs out, i
        // is null and null is returned.
        while ((i = shadowOf(from).getNextStartedActivityForResult()) != null && i.requestCode != requestCode) { }
        return i;
    }

    private Intent assertOpens(Activity os, int item, Class<?> screen, int requestCode, Object... extras) {
        shadowOf(os).clickMenuItem(item);
        IntentForResult started = shadowOf(os).getNextStartedActivityForResult();
        if (screen != null) assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // A start without extras yields an empty Bundle, so zero pairs match the registrador
        // entry.
        Bundle b = started.intent.getExtras() == null ? new Bundle() : started.intent.getExtras();
        // The number of extras must equal the number of pairs, so an extra that is not listed
        // fails the test.
        assertEquals(extras.length / 2, b.size());
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i].toString(), extras[i + 1], b.get((String) extras[i]));
        return started.intent;
    }
}
