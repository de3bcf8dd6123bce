/*
 * Downloads service-team (Equipate) records for one division, filtered by the last-sync date, and
 * writes them locally. onHandleIntent fills fields from the intent extras, and those fields feed
 * callWs, which assembles the SOAP envelope and posts it when the device has a connected network.
 * The XML reply is converted to JSON via WebServices.parseXML, and the Gson-built Equipate array
 * is passed to EquipateDAO. SincronizacaoDAO then records the run under "GetEquipeAtendimento" and
 * the division number.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.EquipateDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.Equipate;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetEquipeAtendimento extends IntentService {
    WebServices webservice;
	String DtUltimoSincronismo;
    String codigoDivisao;

    /**
     * The name passed to super labels the IntentService worker thread. Intents are handled one at
     * a time on that thread, so the fields are not shared between concurrent runs.
     */
    public GetEquipeAtendimento() {
        super("GetEquipeAtendimento");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        webservice = new WebServices();
        codigoDivisao = intent.getStringExtra("codigoDivisao");
		DtUltimoSincronismo = intent.getStringExtra("DtUltimoSincronismo");
        callWs();
    }

    void callWs(){
        // The opening operation tag must match the closing tag appended below, or the envelope is
        // not well-formed XML.
        String Envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetEquipeAtendimento xmlns=\"http://tempuri.org/\"><codigoDivisao>"+codigoDivisao+"</codigoDivisao>";
        Envelope 	= 	Envelope + "<DtUltimoSincronismo>"+DtUltimoSincronismo+"</DtUltimoSincronismo>";
        Envelope 	= 	Envelope + "</GetEquipeAtendimento>";
        Envelope 	= 	Envelope + "</soap:Body>";
        Envelope 	= 	Envelope + "</soap:Envelope>";

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Without a connected network nothing is sent and no sync is recorded, and the intent
        // simply finishes.
        if (networkInfo != null && networkInfo.isConnected()) {
            try {
                    String json = new WebServices().parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), Envelope));
                    Gson gson = new Gson();
                    Equipate[] equipate = gson.fromJson(json, Equipate[].class);
                    EquipateDAO equipateDAO = new EquipateDAO(this.getApplicationContext());
                    // A non-numeric division throws here, and the catch drops the whole
                    // fetched result.
                    equipateDAO.updateBD(equipate,Integer.parseInt(codigoDivisao));
                    SincronizacaoDAO sync = new SincronizacaoDAO(this.getApplicationContext());
                    sync.saveSyncWithDiv("GetEquipeAtendimento",Integer.parseInt(codigoDivisao));

            } catch (Exception e) {
                // Exceptions from the request, the JSON mapping or the storage stop here after
                // logging, so they do not leave onHandleIntent and the caller gets no signal.
                Log.e("GetEquipeAtendimento", "Sync failed for division " + codigoDivisao, e);
            }
        }
    }
}
