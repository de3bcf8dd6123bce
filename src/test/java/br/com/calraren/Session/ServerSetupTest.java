/*
 * Drives the server settings screen. The type helper fills the address field and presses OK, and
 * the tests then watch dialogs, configuration rules and device tables. rule1 reads configuration
 * rule 1, where an accepted address is stored. waitForAlert polls until the latest dialog is
 * showing with the given text, because checks against the server finish in the background. The
 * tests cover a good server, unreachable, blank and plain-HTTP addresses, a short code resolved
 * through a resolver URL, the manual sync button and a switch to another server.
 */
package br.com.calraren.Session;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import br.com.calraren.Activity.WebserivceActivity;
import br.com.calraren.AppTestBase;
import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.R;
import br.com.calraren.Services.GetUrlFromMask;
import br.com.calraren.Services.Sincronizacao;
import br.com.calraren.util.SharedPreference;
import br.com.calraren.util.Utility;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: the server's address (or a code for it), its checks, and the manual sync. */
public class ServerSetupTest extends AppTestBase {

    private WebserivceActivity type(WebserivceActivity ws, String typed) {
        ((EditText) ws.findViewById(R.id.etURL)).setText(typed);
        ((Button) ws.findViewById(R.id.btOkWs)).performClick();
        // Returns the same activity, so a test can type again on the screen it already holds.
        return ws;
    }

    private void waitForAlert(final String text) {
        waitUntil(text, () -> latestDialog() != null && latestDialog().isShowing() && dialogText(latestDialog()).equals(text));
    }

    private String rule1() {
        return new ConfiguracoesDAO(context).getRegra(1).getREG_VALOR();
    }

    @Test
    public void savedServerIsCheckedThenListsVersionAndAccessesAreStored() {
        configureServer();
        // After configureServer, the saved-settings alert must be showing, the address must be in
        // rule 1, six users must be stored and TipoLogin must be "2".
        assertEquals(context.getString(R.string.textConfiguracoesSalvo), dialogText(latestAlert()));
        assertEquals(server.url(), rule1());
        assertEquals("6", queryDevice("select count(*) from USUARIO"));
        assertEquals("2", SharedPreference.getPreference(context, "TipoLogin"));
        // The service version preference and the access row arrive later than the rest, so both
        // are polled in one condition.
        waitUntil("version and access list", () -> Utility.retornaPrefsValorString(context, "PREFS_VERSAO_WEBSERVICE", "").contains("4.6.21")
                && "4".equals(queryDevice("select GRU_NIVEL from ACESSO_USUARIO where USU_CODIGO = 4 and DIV_CODIGO = 1")));
        // Robolectric records the started Sincronizacao service, which shows that the automatic
        // sync was launched.
        assertEquals("the automatic sync starts", Sincronizacao.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void unreachableEmptyOrPlainHttpServerIsRefused() throws Exception {
        ReplacementServer gone = ReplacementServer.start(0);
        gone.stop();
        WebserivceActivity ws = type(open(WebserivceActivity.class), gone.url());
        // The unreachable address gets the invalid-connection alert and the server is not marked
        // as validated.
        waitForAlert("Por favor insira uma conexão válida");
        assertFalse(serverValidated());
        ((Button) ws.findViewById(R.id.btFecharWs)).performClick();
        // Closing without a valid connection only shows a dialog, and the screen stays open.
        assertEquals("Insira uma conexão válida antes de ir para o login", dialogText(latestDialog()));
        assertFalse(ws.isFinishing());

        type(ws, "  ");
        // A blank entry shows the invalid-connection message at once, with no wait, and a plain
        // http address shows the HTTPS message.
        assertEquals("Por favor insira uma conexão válida", dialogText(latestDialog()));
        type(ws, "http://servidor.example/servico.asmx");
        assertEquals(context.getString(R.string.msgInsiraUmaConexaoHttps), dialogText(latestDialog()));
        // Rule 1 still holds the first, unreachable address, so neither the blank nor the
        // plain-HTTP entry replaced it.
        assertEquals(gone.url(), rule1());
    }

    @Test
    public void codeTypedInsteadOfTheAddressIsResolved() {
        // Stores the replacement server's resolver URL under PREF_URL_RESOLVER, so that typed
        // codes are looked up there.
        SharedPreference.savePreference(context, GetUrlFromMask.PREF_URL_RESOLVER, server.resolverUrl());
        WebserivceActivity ws = type(open(WebserivceActivity.class), "NAOEXISTE");
        waitForAlert("Url para codigo não encontrada.");

        // "DEMO" must resolve to the replacement server's URL. The URL is then stored in rule 1
        // and shown in a freshly opened settings screen.
        type(ws, "DEMO");
        waitUntil("the resolved server is validated", this::serverValidated);
        assertEquals(server.url(), rule1());
        assertEquals(server.url(), ((EditText) open(WebserivceActivity.class).findViewById(R.id.etURL)).getText().toString());
    }

    @Test
    public void manualSyncButtonStoresTheLists() {
        WebserivceActivity ws = configureServer();
        // Adds a user on the server only after configureServer, so finding it on the device proves
        // that the manual sync fetched it.
        server.data().getAsJsonArray("usuarios").add(JsonParser.parseString(
                "{\"USU_CODIGO\": 7, \"USU_CODUSU\": \"NOVO\", \"USU_SENHA\": \"X\", \"USU_NOME\": \"Novo Técnico\"}"));
        ((RadioButton) ws.findViewById(R.id.rbManual)).setChecked(true);
        // Checking the manual option must set rule 2 to "1" and enable the manual button.
        assertEquals("1", new ConfiguracoesDAO(context).getRegra(2).getREG_VALOR());
        Button manual = ws.findViewById(R.id.btManual);
        assertTrue(manual.isEnabled());

        manual.performClick();
        waitForAlert(context.getString(R.string.msgListaAtualizadaSucesso));
        assertEquals("NOVO", queryDevice("select USU_CODUSU from USUARIO where USU_CODIGO = 7"));
        // A successful manual sync must also fill the sync-time label.
        assertFalse(((TextView) ws.findViewById(R.id.tvSinc42)).getText().toString().isEmpty());
    }

    @Test
    public void anotherServerWipesTheOldServersCorrectiveExpenses() throws Exception {
        WebserivceActivity ws = configureServer();
        // Inserts a corrective expense for OS 1001 straight into the database, so that switching
        // servers has a row to delete.
        DBHelper.getInstance(context).getWritableDatabase().execSQL("insert into APONTAMENTO_DESPESA (SOL_CODIGO, ADE_DESCRI, ADE_CUSTO, ADE_QTDDES, OSCORRETIVA) values (1001, 'Pedágio', 12.5, 1, 1)");
        ReplacementServer other = ReplacementServer.start(0);
        try {
            type(ws, other.url());
            assertEquals(other.url(), rule1());
            assertEquals("0", queryDevice("select count(*) from APONTAMENTO_DESPESA"));
            // Waits for the background tasks started by the switch while the other server is still
            // running; finally stops it afterwards.
            waitForBackgroundTasks();
        } finally {
            other.stop();
        }
    }
}
