/*
 * Calls the app's WebServices class and its helpers directly against the replacement server, with
 * no screen involved. The helper call posts a SOAP envelope with RequestCertificate and turns the
 * XML reply into a JSON string with parseXML. Gson then maps that string onto model classes.
 * setServer writes an address into configuration rule 1, and the validity test expects
 * webServiceValido to accept only an address that answers. The last test checks that the app's
 * preferences are stored encrypted.
 */
package br.com.calraren.Services;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.AppTestBase;
import br.com.calraren.Constants.Const;
import br.com.calraren.Data.Dao.CausasDAO;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Model.Causa;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Model.JsonRetornoLogin;
import br.com.calraren.util.AESAlgorithm;
import br.com.calraren.util.RequestCertificate;
import br.com.calraren.util.Utility;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's own server calls (envelopes, post, reply reading) against the replacement server. */
public class WebServicesTest extends AppTestBase {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own
     * WebServices built on the Robolectric application.
     */
    private final WebServices ws = new WebServices(RuntimeEnvironment.getApplication());

    private void setServer(String url) {
        // The server address is kept as the value of the configuration row with REG_CODIGO 1, and
        // updateBD writes that row.
        Configuracoes regra = new Configuracoes();
        regra.setREG_CODIGO(1);
        regra.setREG_VALOR(url);
        new ConfiguracoesDAO(context).updateBD(regra);
    }

    private String call(String envelope) throws Exception {
        // Posts to server.url() directly, not to rule 1, so these calls work whatever setServer
        // last stored.
        return ws.parseXML(RequestCertificate.PostSOAPRequestAsync(server.url(), envelope));
    }

    @Test
    public void serverIsValidOnlyWhereTheServiceAnswers() throws Exception {
        // A server started on port 0 and stopped at once leaves a URL where nothing listens.
        ReplacementServer gone = ReplacementServer.start(0);
        gone.stop();
        setServer(gone.url());
        assertFalse(ws.webServiceValido());

        setServer(server.url());
        assertTrue(ws.webServiceValido());
        // A successful check also leaves the validated address where WebServiceURL.getURL returns
        // it.
        assertEquals(server.url(), WebServiceURL.getURL());
    }

    @Test
    public void loginChecksThePasswordAndListsTheDivisions() throws Exception {
        JsonRetornoLogin ok = new Gson().fromJson(call(WebServices.envelope("LoginUsuario",
                "codigoUsuario", "TECNICO", "senhaUsuario", "tec123")), JsonRetornoLogin.class);
        // A correct login must return error code "0" and two divisions for TECNICO. A wrong
        // password must return "2" and an empty division list.
        assertEquals("0", ok.getErroLog().getCodigo());
        assertEquals(2, ok.getDivisoes().size());

        JsonRetornoLogin wrong = new Gson().fromJson(call(WebServices.envelope("LoginUsuario",
                "codigoUsuario", "TECNICO", "senhaUsuario", "tec124")), JsonRetornoLogin.class);
        assertEquals("2", wrong.getErroLog().getCodigo());
        assertTrue(wrong.getDivisoes().isEmpty());
    }

    @Test
    public void syncListOfADivisionIsStoredInItsTable() throws Exception {
        // Asks for the causes of division "1" with an empty second argument, then stores them
        // under division 1.
        Causa[] causas = new Gson().fromJson(call(ws.GetCausas("1", "")), Causa[].class);
        new CausasDAO(context).updateBD(causas, 1);

        ArrayList<Causa> stored = new CausasDAO(context).fetchAllByDIV_CODIGO(1);
        // index 0 is the prompt entry; division 2's cause stays on the server
        assertEquals(3, stored.size());
        assertEquals("Mau uso", stored.get(2).getCAU_DESCRI());
    }

    @Test
    public void preferencesAreStoredEncryptedAndReadBack() {
        Utility.gravaPrefsValorString(context, Const.PREFS_URL, server.url());
        String raw = context.getSharedPreferences("APP_PREFS", 0).getString(Const.PREFS_URL, null);
        // The stored preference differs from the plain URL, and both AESAlgorithm.decrypt and
        // retornaPrefsValorString must give the URL back.
        assertNotEquals(server.url(), raw);
        assertEquals(server.url(), AESAlgorithm.decrypt(context, raw));
        assertEquals(server.url(), Utility.retornaPrefsValorString(context, Const.PREFS_URL, ""));

        // a value this key did not write, or one altered, cannot be read
        assertNull(AESAlgorithm.decrypt(context, server.url()));
        // Replacing the last four characters of a valid value must make decrypt return null rather
        // than throw.
        assertNull(AESAlgorithm.decrypt(context, raw.substring(0, raw.length() - 4) + "AAAA"));
    }
}
