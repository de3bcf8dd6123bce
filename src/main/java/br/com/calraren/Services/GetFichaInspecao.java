/*
 * Downloads the inspection sheets for the logged-in user and stores them locally. onHandleIntent
 * ignores the intent's extras and instead reads the user and division codes from UsuarioDAO's
 * logged-in user. callWs then sends both codes in the SOAP envelope. When the Util connectivity
 * and service checks pass, the reply is converted to JSON and deserialized into JsonFichaInspecao
 * objects. FichaInspecaoDAO stores them, and the sync is recorded for the division.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.calraren.Activity.Util;
import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.FichaInspecaoDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.JsonFichaInspecao;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetFichaInspecao extends IntentService {
    WebServices webservice;
	int codigoUsuarioLogado;
    int codigoDivisao;

    public GetFichaInspecao() {
        super("GetFichaInspecao");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        webservice = new WebServices();
        // This lookup runs outside callWs's try block, so any exception raised while reading the
        // user is not caught by its handler.
        Usuario usuario = new UsuarioDAO(this.getApplicationContext()).getUsuarioLogado();
        codigoUsuarioLogado = usuario.getUSU_CODIGO();
        codigoDivisao = usuario.getDIV_CODIGO();
        callWs();
    }

    void callWs(){
        // The int codes need no parsing. A division of 7 simply becomes
        // <codigoDivisao>7</codigoDivisao>, and the user code is added the same way.
        String Envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetFichaInspecao xmlns=\"http://tempuri.org/\"><codigoDivisao>"+codigoDivisao+"</codigoDivisao>";
        Envelope 	= 	Envelope + "<codigoUsuarioLogado>"+codigoUsuarioLogado+"</codigoUsuarioLogado>";
        Envelope 	= 	Envelope + "</GetFichaInspecao >";
        Envelope 	= 	Envelope + "</soap:Body>";
        Envelope 	= 	Envelope + "</soap:Envelope>";
        if (Util.internetAtiva(this.getApplicationContext())) {
            if (Util.webServiceAtivo(this.getApplicationContext())) {
                try {
                    String json = new WebServices().parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), Envelope));
                    Gson gson = new Gson();
                    JsonFichaInspecao[] fichaInspecoes = gson.fromJson(json, JsonFichaInspecao[].class);
                    FichaInspecaoDAO fichaInspecaoDAO = new FichaInspecaoDAO(this.getApplicationContext());
                    // updateBD receives no division argument. The division is used only in the
                    // envelope and in the sync record below.
                    fichaInspecaoDAO.updateBD(fichaInspecoes);
                    SincronizacaoDAO sync = new SincronizacaoDAO(this.getApplicationContext());
                    sync.saveSyncWithDiv("GetFichaInspecao", codigoDivisao);

                }  catch (Exception e) {
                    Log.e("GetFichaInspecao", "GetFichaInspecao sync failed", e);
                }
            }
        }
    }
}
