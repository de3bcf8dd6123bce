/*
 * Downloads equipment records for one division, filtered by a last-sync date, and stores them
 * locally. onHandleIntent copies the division code and the date from the intent into fields, and
 * callWs, which must run after that, builds the SOAP envelope from both. With a connected network
 * the envelope is posted and the reply is converted to JSON by WebServices.parseXML. Gson then
 * deserializes it into JsonEquipamento objects, EquipameDAO stores them, and the sync is marked
 * per division.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.EquipameDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.JsonEquipamento;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetEquipamentos extends IntentService {
    WebServices webservice;
    String DtUltimoSincronismo;
    String codigoDivisao;

    public GetEquipamentos() {
        super("GetEquipamentos");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        webservice = new WebServices();
        codigoDivisao = intent.getStringExtra("codigoDivisao");
        DtUltimoSincronismo = intent.getStringExtra("DtUltimoSincronismo");
        callWs();
    }

    void callWs(){
        String Envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetEquipamentos xmlns=\"http://tempuri.org/\"><codigoDivisao>"+codigoDivisao+"</codigoDivisao>";
        // The date is sent in exactly the text form the caller put in the extra. Nothing here
        // parses or reformats it.
        Envelope 	= 	Envelope + "<DtUltimoSincronismo>"+DtUltimoSincronismo+"</DtUltimoSincronismo>";
        Envelope 	= 	Envelope + "</GetEquipamentos>";
        Envelope 	= 	Envelope + "</soap:Body>";
        Envelope 	= 	Envelope + "</soap:Envelope>";

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo can return null when no network is active, so the null test comes
        // first. If either check fails, both the call and the sync mark are skipped.
        if (networkInfo != null && networkInfo.isConnected()) {
            try {
                    String json = new WebServices().parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), Envelope));
                    Gson gson = new Gson();
                    JsonEquipamento[] equipamentos = gson.fromJson(json, JsonEquipamento[].class);
                    EquipameDAO equipameDAO = new EquipameDAO(this.getApplicationContext());
                    // The division is parsed only after the response arrives. Null or non-numeric
                    // text throws, the catch logs it, and nothing is stored.
                    equipameDAO.updateBD(equipamentos,Integer.parseInt(codigoDivisao));
                    SincronizacaoDAO sync = new SincronizacaoDAO(this.getApplicationContext());
                    // The division is parsed a second time here. This cannot fail if the line
                    // above succeeded, since the text is the same.
                    sync.saveSyncWithDiv("GetEquipamentos",Integer.parseInt(codigoDivisao));

            } catch (Exception e) {
                Log.e("GetEquipamentos", "Failed to fetch or store equipamentos", e);
            }
        }
    }
}
