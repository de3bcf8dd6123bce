/*
 * Downloads the inspection sheet items for the logged-in user and stores them locally.
 * onHandleIntent takes the user code and division code from the logged-in Usuario and ignores the
 * intent, so callWs depends on those fields being set first. Once the Util connectivity and
 * service checks pass, callWs posts the SOAP request, converts the XML reply to JSON and maps it
 * onto JsonFichaInspecaoItem objects with Gson. FichaInspecaoItemDAO saves them, and then the sync
 * is recorded for the division.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.calraren.Activity.Util;
import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.FichaInspecaoItemDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.JsonFichaInspecaoItem;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetFichaInspecaoItens extends IntentService {
    WebServices webservice;
	int codigoUsuarioLogado;
    int codigoDivisao;

    public GetFichaInspecaoItens() {
        super("GetFichaInspecaoItens");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        webservice = new WebServices();
        // Reading the user happens before callWs and outside its try block, so a failure here is
        // not logged by the handler below.
        Usuario usuario = new UsuarioDAO(this.getApplicationContext()).getUsuarioLogado();
        codigoUsuarioLogado = usuario.getUSU_CODIGO();
        codigoDivisao = usuario.getDIV_CODIGO();
        callWs();
    }

    void callWs(){
        String Envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetFichaInspecaoItens xmlns=\"http://tempuri.org/\"><codigoDivisao>"+codigoDivisao+"</codigoDivisao>";
        Envelope 	= 	Envelope + "<codigoUsuarioLogado>"+codigoUsuarioLogado+"</codigoUsuarioLogado>";
        Envelope 	= 	Envelope + "</GetFichaInspecaoItens>";
        Envelope 	= 	Envelope + "</soap:Body>";
        Envelope 	= 	Envelope + "</soap:Envelope>";
        if (Util.internetAtiva(this.getApplicationContext())) {
            if (Util.webServiceAtivo(this.getApplicationContext())) {
                try {
                    String json = new WebServices().parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), Envelope));
                    Gson gson = new Gson();
                    JsonFichaInspecaoItem[] fichaInspecaoItens = gson.fromJson(json, JsonFichaInspecaoItem[].class);
                    FichaInspecaoItemDAO fikDAO = new FichaInspecaoItemDAO(this.getApplicationContext());
                    // Items are stored without a division argument, yet the sync record below is
                    // still keyed by the user's division.
                    fikDAO.updateBD(fichaInspecaoItens);
                    SincronizacaoDAO sync = new SincronizacaoDAO(this.getApplicationContext());
                    sync.saveSyncWithDiv("GetFichaInspecaoItens", codigoDivisao);

                }  catch (Exception e) {
                    // Reached for failures in the request, the parsing or the storage. In every
                    // such case saveSyncWithDiv is not called.
                    Log.e("GetFichaInspecaoItens", "Falha ao sincronizar itens da ficha de inspecao", e);
                }
            }
        }
    }
}
