/*
 * Background IntentService that refreshes the local agruecon table for one division.
 * onHandleIntent reads the codigoDivisao extra and calls callWs. callWs builds the GetAgruecon
 * envelope and returns early when internet or the web service is reported inactive. Otherwise it
 * posts the envelope, parses the JSON array, hands it to AgrueconDAO.updateBD, and records the
 * sync under "GetAgruecon".
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.calraren.Activity.Util;
import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.AgrueconDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.JsonAgruecon;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetAgruecon extends IntentService {

    String codigoDivisao;
    WebServices webservice;

    public GetAgruecon() {
        super("GetAgruecon");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        webservice = new WebServices();

        // A missing extra leaves this null; the envelope then contains the text "null", and the
        // parseInt below throws, which the catch logs.
        codigoDivisao = intent.getStringExtra("codigoDivisao");

        callWs();
    }

    void callWs() {

        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
                "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                "<soap:Body>" +
                "<GetAgruecon xmlns=\"http://tempuri.org/\">" +
                "<codigoDivisao>" + codigoDivisao + "</codigoDivisao>";
        xml += "</GetAgruecon>";
        xml += "</soap:Body>";
        xml += "</soap:Envelope>";

        // The envelope is built before this check, so an offline run does the string work and then
        // returns without contacting the server.
        if ((!Util.internetAtiva(getApplicationContext())) || (!Util.webServiceAtivo(getApplicationContext()))) {
            return;
        }

        try {

            WebServices webservice = new WebServices();

            String ws = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xml);

            ws = webservice.parseXML(ws);

            Gson gson = new Gson();
            JsonAgruecon[] objects = gson.fromJson(ws, JsonAgruecon[].class);

            AgrueconDAO DAO = new AgrueconDAO(getApplicationContext());
            DAO.updateBD(objects, Integer.parseInt(codigoDivisao));

            SincronizacaoDAO sincronizacaoDAO = new SincronizacaoDAO(getApplicationContext());
            // The sync record is written only after updateBD returns normally, so a failed update
            // leaves the previous sync time in place.
            sincronizacaoDAO.saveSyncWithDiv("GetAgruecon", Integer.parseInt(codigoDivisao));
        } catch (Exception e) {
            Log.e("GetAgruecon", "Sync of GetAgruecon failed", e);
        }

    }
}
