/*
 * Fetches component records for one division from the SOAP web service and stores them locally.
 * onHandleIntent copies the last-sync date and division code from the intent extras into fields,
 * and callWs then reads those fields to build the envelope. callWs posts the envelope, turns the
 * reply into JSON with WebServices.parseXML, deserializes it with Gson and hands the array to
 * ComponenDAO. The sync is marked through SincronizacaoDAO only after that store returns.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.ComponenDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.Componen;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetComponentes extends IntentService {

    WebServices webservice;
	String DtUltimoSincronismo;
    String codigoDivisao;

    public GetComponentes() {
        super("GetComponentes");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        webservice = new WebServices();
		DtUltimoSincronismo = intent.getStringExtra("DtUltimoSincronismo");
        codigoDivisao = intent.getStringExtra("codigoDivisao");
        callWs();
    }

    void callWs(){
        String Envelope = webservice.xmlGetComponentes(DtUltimoSincronismo,codigoDivisao);
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network, or one not yet connected, the method returns without calling the
        // service and without marking the sync.
        if (networkInfo != null && networkInfo.isConnected()) {
            try {
                String json = new WebServices().parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), Envelope));
                Gson gson = new Gson();
                Componen[] componentes = gson.fromJson(json, Componen[].class);
                ComponenDAO componenDAO = new ComponenDAO(this.getApplicationContext());
                // codigoDivisao must be decimal text: "3" becomes 3, while null or "abc" throws,
                // the catch logs it, and saveSync is never reached.
                componenDAO.updateBD(componentes,Integer.parseInt(codigoDivisao));
                SincronizacaoDAO sync = new SincronizacaoDAO(this.getApplicationContext());
                sync.saveSync("GetComponentes");
            } catch (Exception e) {
                Log.e("GetComponentes", "Sync of components failed", e);
            }
        }
    }
}
