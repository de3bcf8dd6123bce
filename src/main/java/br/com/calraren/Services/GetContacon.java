/*
 * Fetches Contacon records for one division and stores them locally. onHandleIntent reads the
 * division code from the intent into a field, and callWs uses that field both in the hand-built
 * SOAP envelope and when saving. The reply goes through WebServices.parseXML to JSON, and Gson
 * turns it into a JsonContacon array. ContaconDAO stores the array, and SincronizacaoDAO then
 * records the sync for that division.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.calraren.Activity.Util;
import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.ContaconDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.JsonContacon;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetContacon extends IntentService {
    WebServices webservice;
    String codigoDivisao;

    public GetContacon() {
        super("GetContacon");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        webservice = new WebServices();
        codigoDivisao = intent.getStringExtra("codigoDivisao");
        callWs();
    }

    void callWs(){
        // The division text is inserted as is. A code of "4" yields
        // <codigoDivisao>4</codigoDivisao>, and a missing extra puts the text "null" inside the
        // tag.
        String Envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetContacon xmlns=\"http://tempuri.org/\"><codigoDivisao>"+codigoDivisao+"</codigoDivisao>";
        Envelope 	= 	Envelope + "</GetContacon>";
        Envelope 	= 	Envelope + "</soap:Body>";
        Envelope 	= 	Envelope + "</soap:Envelope>";
        // Both Util checks must pass. If either fails, the method ends quietly with nothing
        // fetched or recorded.
        if (Util.internetAtiva(this.getApplicationContext())) {
            if (Util.webServiceAtivo(this.getApplicationContext())) {
                try {
                    String json = new WebServices().parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), Envelope));
                    Gson gson = new Gson();
                    JsonContacon[] contacons = gson.fromJson(json, JsonContacon[].class);
                    ContaconDAO contaconDAO = new ContaconDAO(this.getApplicationContext());
                    // parseInt throws on a null or non-numeric division. The catch absorbs it
                    // and logs it before ContaconDAO writes anything.
                    contaconDAO.updateBD(contacons,Integer.parseInt(codigoDivisao));
                    SincronizacaoDAO sync = new SincronizacaoDAO(this.getApplicationContext());
                    // Reached only if updateBD returned normally, so a failed store calls no
                    // saveSyncWithDiv.
                    sync.saveSyncWithDiv("GetContacon",Integer.parseInt(codigoDivisao));

                }  catch (Exception e) {
                    Log.e("GetContacon", "Failed to fetch or save Contacon for division " + codigoDivisao, e);
                }
            }
        }
    }
}
