/*
 * Downloads symptoms for one division, changed since the last sync, from the SOAP service and
 * stores them locally. onHandleIntent copies the division code and date from the intent into
 * fields and calls callWs. callWs builds the envelope from those fields, checks for a connected
 * network, posts the request and parses the JSON reply with Gson. It then passes the array and
 * division to SintomaDAO.updateBD and records the sync for that division.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Dao.SintomaDAO;
import br.com.calraren.Data.Model.Sintoma;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetSintomas extends IntentService {
    // Propriedades
    WebServices webservice;
    String DtUltimoSincronismo;
    String codigoDivisao;

    public GetSintomas() { super("GetSintomas");  }

    @Override
    protected void onHandleIntent(Intent intent) {
        webservice = new WebServices();
        codigoDivisao = intent.getStringExtra("codigoDivisao");
        DtUltimoSincronismo = intent.getStringExtra("DtUltimoSincronismo");
        this.callWs();

    }

    void callWs(){
        String soap_col1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetSintomas xmlns=\"http://tempuri.org/\">";
        String soap_col2 = soap_col1 + "<codigoDivisao>" + codigoDivisao + "</codigoDivisao>";
        // Both the division code and the date are concatenated raw into the envelope; a missing
        // extra is sent as the text null.
        String soap_col3 = soap_col2 + "<DtUltimoSincronismo>" + DtUltimoSincronismo + "</DtUltimoSincronismo>";
        String soap_col4 = soap_col3 + "</GetSintomas>";
        String soap_col5 = soap_col4 + "</soap:Body>";
        String soapRequest= soap_col5 + "</soap:Envelope>";

        // Verificar se conexao estah ativa
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Checks only that a network is connected, not that the web service answers; when offline,
        // nothing is posted or written.
        if(networkInfo != null && networkInfo.isConnected() ) {
            try {
                WebServices webservice = new WebServices();

                String result = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(),soapRequest);
                String jsonRetornado = webservice.parseXML(result);

                Gson gson = new Gson();
                Sintoma[] sintomas = gson.fromJson(jsonRetornado, Sintoma[].class);
                // recriar
                SintomaDAO sintomaDao = null;
                sintomaDao = new SintomaDAO(getApplicationContext());
                // parseInt is evaluated before updateBD runs, so a null or non-numeric division
                // code throws NumberFormatException, nothing is written, and the catch logs it.
                sintomaDao.updateBD(sintomas, Integer.parseInt(codigoDivisao));
                // atualizar a tabela de sicronizacao

                SincronizacaoDAO sincDao = null;
                sincDao = new SincronizacaoDAO( getApplicationContext());
                // Reached only when updateBD has returned, so the sync entry for the division
                // never moves ahead of the stored data.
                sincDao.saveSyncWithDiv("GetSintomas", Integer.parseInt(this.codigoDivisao));
            } catch (Exception ex) {
                Log.e("GetSintomas", "Sync of symptoms failed", ex);
            }
        }
    }
}
