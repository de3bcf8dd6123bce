/*
 * Downloads the interventions of one division changed since a given sync date and applies them to
 * the local database, then records the sync for that division. onHandleIntent reads the division
 * code and date from the intent. callWs builds the SOAP envelope by hand, checks for a connected
 * network, posts it, reads the JSON array with Gson and passes it with the parsed division code to
 * IntervenDAO.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.IntervenDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.Interven;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetIntervencoes extends IntentService {

    String DtUltimoSincronismo;
    String codigoDivisao;

    WebServices webservice;

    public GetIntervencoes() {
            super("GetIntervencoes");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
            webservice = new WebServices();
            codigoDivisao = intent.getStringExtra("codigoDivisao");

            DtUltimoSincronismo = intent.getStringExtra("DtUltimoSincronismo");
            callWs();
    }

    void callWs() {
            String xmlMessage = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
            // Both values are inserted exactly as given, with no XML escaping; a missing extra is
            // written as the text null, since string concatenation renders null that way.
            xmlMessage += "<soap:Body><GetIntervencoes xmlns=\"http://tempuri.org/\"><codigoDivisao>"+codigoDivisao+"</codigoDivisao>";
            xmlMessage += "<DtUltimoSincronismo>"+DtUltimoSincronismo+"</DtUltimoSincronismo>";
            xmlMessage += "</GetIntervencoes></soap:Body></soap:Envelope>";



            // verifica se tem acesso a internet antes de chamar o webservice
            // para baixar as intervenções.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null	&& activeNetwork.isConnected();
            // When offline, nothing is sent, and neither the table nor the sync record changes.
            if (isConnected) {

                try {
                        WebServices webservice = new WebServices();

                        String x =webservice.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlMessage));
                        Gson gson = new Gson();
                        Interven[] jsonIntervencoes = gson.fromJson(x, Interven[].class);

                        // atualiza a base com as intervenções.
                        IntervenDAO intervendao = new IntervenDAO(getApplicationContext());
                        // A null or non-numeric division code throws here after the download.
                        // Neither the update nor the sync record then happens, and the catch logs
                        // it.
                        intervendao.updateBD(jsonIntervencoes,Integer.parseInt(codigoDivisao));

                        SincronizacaoDAO sdao = new SincronizacaoDAO(getApplicationContext());
                        // The sync record is written with the service name and division code, and
                        // only after updateBD returned without throwing.
                        sdao.saveSyncWithDiv("GetIntervencoes", Integer.parseInt(codigoDivisao));

                } catch (Exception ex) {
                        // The catch covers the request, the JSON parse and both database steps, so
                        // any failure among them ends the run with only this log entry.
                        Log.e("GetIntervencoes", "Failed to sync interventions for division " + codigoDivisao, ex);
                }
            }

    }
}
