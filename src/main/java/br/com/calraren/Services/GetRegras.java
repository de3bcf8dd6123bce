/*
 * Downloads the rules that apply to one division and the logged-in user from the SOAP service and
 * stores them locally. onHandleIntent reads the division code from the intent and the logged
 * user's code from UsuarioDAO, and callWs puts both into the envelope. callWs checks the active
 * network, consults the stored URL preference, posts the request and parses the JSON reply with
 * Gson. It then updates RegraDAO and records the sync for the division.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Constants.Const;
import br.com.calraren.Data.Dao.RegraDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Regra;
import br.com.calraren.util.RequestCertificate;
import br.com.calraren.util.Utility;

import com.google.gson.Gson;

public class GetRegras extends IntentService {
    WebServices webservice;
    String codigoDivisao;
    int codigoUsuarioLogado;

    public GetRegras() { super("GetRegras");  }

    @Override
    protected void onHandleIntent(Intent intent) {
        webservice = new WebServices();
        codigoDivisao = intent.getStringExtra("codigoDivisao");

        UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());
        // This call is outside any try block, so if getUsuarioLogado returns null the service
        // throws here before callWs runs.
        codigoUsuarioLogado = usuarioDAO.getUsuarioLogado().getUSU_CODIGO();

        this.callWs();

    }

    void callWs(){
        String soap_col1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetRegras xmlns=\"http://tempuri.org/\">";
        String soap_col2 = soap_col1 + "<codigoDivisao>" + codigoDivisao + "</codigoDivisao>";
        // The int user code is appended as decimal text; 37 becomes
        // <codigoUsuarioLogado>37</codigoUsuarioLogado>.
        String soap_col25 = soap_col2 + "<codigoUsuarioLogado>" + codigoUsuarioLogado + "</codigoUsuarioLogado>";
        String soap_col4 = soap_col25 + "</GetRegras>";
        String soap_col5 = soap_col4 + "</soap:Body>";
        String soapRequest= soap_col5 + "</soap:Envelope>";
        // Verificar se conexao estah ativa
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnected() ) {
            // When no URL is stored under PREFS_URL, RegraDAO.getWebServiceUrl is called with 1
            // before the request is posted.
            if (Utility.retornaPrefsValorString(this, Const.PREFS_URL, "").equals("")){
                RegraDAO regraDAO = new RegraDAO(this);
                regraDAO.getWebServiceUrl(1);
            } else {
                Utility.retornaPrefsValorString(this, Const.PREFS_URL, "");
            }

            try {
                WebServices webservice = new WebServices();

                String result = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), soapRequest);
                String jsonRetornado = webservice.parseXML(result);

                Gson gson = new Gson();
                Regra[] regras = gson.fromJson(jsonRetornado, Regra[].class);
                // recriar
                RegraDAO pontoDao = null;
                pontoDao = new RegraDAO(getApplicationContext());
                pontoDao.updateBD(regras);
                // atualizar a tabela de sicronizacao

                SincronizacaoDAO sincDao = null;
                sincDao = new SincronizacaoDAO( getApplicationContext());
                // parseInt of the division code runs only here, after the rules were written, so a
                // null or non-numeric code leaves updateBD's changes in place and skips only the
                // sync record.
                sincDao.saveSyncWithDiv("GetRegras", Integer.parseInt(this.codigoDivisao));
            } catch (Exception ex) {
                Log.e("GetRegras", "Sync of rules failed", ex);
            }
        }
    }
}
