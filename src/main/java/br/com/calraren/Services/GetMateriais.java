/*
 * Pulls material data for one division from a SOAP web service and stores it locally. It runs as
 * an IntentService, so onHandleIntent executes on a worker thread and queued intents are handled
 * one at a time. onHandleIntent copies the division code and last-sync date from the intent into
 * fields, then calls callWs and callWsMateregi in that order, and both read those fields. Each
 * call checks connectivity, posts its envelope, extracts the JSON carried in the XML reply,
 * deserialises it with Gson and hands the array to MaterialDAO.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.calraren.Activity.Util;
import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.MaterialDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.JsonMatCustoRegiao;
import br.com.calraren.Data.Model.JsonMateriais;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetMateriais extends IntentService {
    WebServices webservice;
    /**
     * Last-sync date as received from the intent extra; it is inserted verbatim into both
     * envelopes, so a missing extra is sent as the text null.
     */
    String DtUltimoSincronismo;
    String codigoDivisao;

    public GetMateriais() { super("GetMateriais");  }

    @Override
    protected void onHandleIntent(Intent intent) {
        webservice = new WebServices();
        codigoDivisao = intent.getStringExtra("codigoDivisao");
        DtUltimoSincronismo = intent.getStringExtra("DtUltimoSincronismo");
        // The two calls are independent: each catches its own exceptions, so a failed material
        // sync does not stop the cost-per-region sync from running.
        this.callWs();
        this.callWsMateregi();
    }

    void callWs() {
        String soap_col1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetMateriais xmlns=\"http://tempuri.org/\">";
        // String concatenation inserts codigoDivisao as raw text; a value of 12 yields
        // <codigoDivisao>12</codigoDivisao>.
        String soap_col2 = soap_col1 + "<codigoDivisao>" + codigoDivisao + "</codigoDivisao>";
        String soap_col3 = soap_col2 + "<DtUltimoSincronismo>" + DtUltimoSincronismo + "</DtUltimoSincronismo>";
        String soap_col4 = soap_col3 + "</GetMateriais>";
        String soap_col5 = soap_col4 + "</soap:Body>";
        String soapRequest= soap_col5 + "</soap:Envelope>";

            // Verificar se conexao estah ativa
        boolean ativo = Util.internetAtiva(getApplicationContext()) && Util.webServiceAtivo(getApplicationContext());
        // When the device is offline or the web-service check fails, the method returns without
        // writing anything, leaving local data and the sync record unchanged.
        if(ativo) {
            try {
                WebServices webservice = new WebServices();
                String result = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(),soapRequest);
                String jsonRetornado = webservice.parseXML(result);

                Gson gson = new Gson();
                JsonMateriais[] materiais = gson.fromJson(jsonRetornado, JsonMateriais[].class);
                // recriar
                MaterialDAO pontoDao = null;
                pontoDao = new MaterialDAO(getApplicationContext());
                // Integer.parseInt is evaluated before updateBD runs, so a null or non-numeric
                // division code throws NumberFormatException here and nothing is written; the
                // catch below logs it.
                pontoDao.updateBD(materiais, Integer.parseInt(codigoDivisao));
                // atualizar a tabela de sicronizacao
                SincronizacaoDAO sincDao = null;
                sincDao = new SincronizacaoDAO( getApplicationContext());
                // The sync record is written only after updateBD returns, so a failure earlier in
                // the block leaves the previous record in place.
                sincDao.saveSyncWithDiv("GetMateriais", Integer.parseInt(this.codigoDivisao));
            } catch (Exception ex) {
                Log.e("GetMateriais", "Sync of materials failed", ex);
            }
        }
    }

    void callWsMateregi() {
        String soap_col1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetMaterialCustoRegiao xmlns=\"http://tempuri.org/\">";
        String soap_col2 = soap_col1 + "<codigoDivisao>" + codigoDivisao + "</codigoDivisao>";
        String soap_col3 = soap_col2 + "<DtUltimoSincronismo>" + DtUltimoSincronismo + "</DtUltimoSincronismo>";
        String soap_col4 = soap_col3 + "</GetMaterialCustoRegiao>";
        String soap_col5 = soap_col4 + "</soap:Body>";
        String soapRequest = soap_col5 + "</soap:Envelope>";

        // Verificar se conexao estah ativa
        boolean ativo = Util.internetAtiva(getApplicationContext()) && Util.webServiceAtivo(getApplicationContext());
        if (ativo) {
            try {
                WebServices webservice = new WebServices();
                String result = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), soapRequest);
                String jsonRetornado = webservice.parseXML(result);

                Gson gson = new Gson();
                JsonMatCustoRegiao[] matCustoRegiao = gson.fromJson(jsonRetornado, JsonMatCustoRegiao[].class);
                // recriar
                MaterialDAO pontoDao = null;
                pontoDao = new MaterialDAO(getApplicationContext());
                // Unlike callWs, this path writes no sync record; the only entry this service
                // saves is GetMateriais.
                pontoDao.updateCustoRegiaoDB(matCustoRegiao, Integer.parseInt(codigoDivisao));

            } catch (Exception ex) {
                Log.e("GetMateriais", "Sync of material cost per region failed", ex);
            }
        }
    }
}
