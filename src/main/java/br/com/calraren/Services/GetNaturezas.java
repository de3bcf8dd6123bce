/*
 * Downloads the natures of one division from the SOAP service and replaces the local table with
 * them, running on the IntentService worker thread. onHandleIntent stores the division code from
 * the intent and calls callWs. callWs builds the envelope, checks connectivity, posts the request
 * and parses the JSON carried in the XML reply. It then writes the result through NaturezaDAO and
 * records the sync.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.calraren.Activity.Util;
import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.NaturezaDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.JsonNatureza;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetNaturezas extends IntentService {
    // Propriedades
    WebServices webservice;
    String DtUltimoSincronismo;
    String codigoDivisao;

    public GetNaturezas() { super("GetNaturezas");  }

    @Override
    protected void onHandleIntent(Intent intent) {
        webservice = new WebServices();
        codigoDivisao = intent.getStringExtra("codigoDivisao");
        DtUltimoSincronismo = intent.getStringExtra("DtUltimoSincronismo");
        this.callWs();

    }

    void callWs(){
        String soap_col1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetNaturezas xmlns=\"http://tempuri.org/\">";
        // The envelope carries only the division code, unlike the sibling services that also send
        // a last-sync date.
        String soap_col2 = soap_col1 + "<codigoDivisao>" + codigoDivisao + "</codigoDivisao>";
        String soap_col4 = soap_col2 + "</GetNaturezas>";
        String soap_col5 = soap_col4 + "</soap:Body>";
        String soapRequest= soap_col5 + "</soap:Envelope>";

        // Verificar se conexao estah ativa
        boolean ativo = Util.internetAtiva(getApplicationContext()) && Util.webServiceAtivo(getApplicationContext());
        if(ativo) {
            try {
                WebServices webservice = new WebServices();

                String result = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(),soapRequest);
                String jsonRetornado = webservice.parseXML(result);

                Gson gson = new Gson();
                JsonNatureza[] naturezas = gson.fromJson(jsonRetornado, JsonNatureza[].class);
                // recriar
                NaturezaDAO pontoDao = null;
                pontoDao = new NaturezaDAO(getApplicationContext());
                // The table is cleared before updateBD runs, so the result is a full replacement:
                // rows missing from the reply do not survive.
                pontoDao.clearTable();
                pontoDao.updateBD(naturezas, Integer.parseInt(codigoDivisao));
                // atualizar a tabela de sicronizacao

                SincronizacaoDAO sincDao = null;
                sincDao = new SincronizacaoDAO( getApplicationContext());
                // Reached only if clearing and rewriting both succeeded; parseInt of a null or
                // non-numeric division code already throws at the updateBD call, and the catch
                // logs it.
                sincDao.saveSyncWithDiv("GetNaturezas", Integer.parseInt(this.codigoDivisao));
            } catch (Exception ex) {
                Log.e("GetNaturezas", "Sync of natures failed", ex);
            }
        }
    }
}
