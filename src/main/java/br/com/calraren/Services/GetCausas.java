/*
 * Background IntentService that refreshes the local cause table for one division. It sends the
 * division code and the last-sync value from the intent extras to the GetCausas operation. It
 * checks for an active, connected network through ConnectivityManager and returns without a
 * request when there is none. It parses the JSON reply into Causa objects, passes them to
 * CausasDAO.updateBD, and records the sync under "GetCausas".
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.CausasDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.Causa;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetCausas extends IntentService {

    String codigoDivisao;
    WebServices webservice;
    String DtUltimoSincronismo;

    public GetCausas() {
        super("GetCausas");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        webservice = new WebServices();

        codigoDivisao = intent.getStringExtra("codigoDivisao");

        // Sent by the caller as the lower bound for changed causes; when absent, the envelope
        // carries the text "null" in DtUltimoSincronismo.
        DtUltimoSincronismo = intent.getStringExtra("DtUltimoSincronismo");

        callWs();
    }

    void callWs() {

        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
                "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                "<soap:Body>" +
                "<GetCausas xmlns=\"http://tempuri.org/\">" +
                "<codigoDivisao>" + codigoDivisao + "</codigoDivisao>" +
                "<DtUltimoSincronismo>" +  DtUltimoSincronismo+  "</DtUltimoSincronismo>";
        xml += "</GetCausas>";
        xml += "</soap:Body>";
        xml += "</soap:Envelope>";


        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(GetCausas.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, so that case counts as
        // disconnected as well.
        boolean isConnected = networkInfo != null && networkInfo.isConnected();

        if (!isConnected) {
            return;
        }

        try {

            WebServices webservice = new WebServices();

            String ws = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xml);

            ws = webservice.parseXML(ws);

            Gson gson = new Gson();
            Causa[] objects = gson.fromJson(ws, Causa[].class);

            CausasDAO DAO = new CausasDAO(getApplicationContext());
            // parseInt throws if codigoDivisao is missing or not numeric. The exception is
            // logged, and then neither the causes nor the sync record are saved.
            DAO.updateBD(objects, Integer.parseInt(codigoDivisao));

            SincronizacaoDAO sincronizacaoDAO = new SincronizacaoDAO(getApplicationContext());
            // The sync record is saved only when the update above completes, so a failed run
            // leaves the previous sync time in place.
            sincronizacaoDAO.saveSyncWithDiv("GetCausas", Integer.parseInt(codigoDivisao));
        } catch (Exception e) {
            Log.e("GetCausas", "Sync of causes failed", e);
        }

    }
}
