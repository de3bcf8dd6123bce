/*
 * Downloads points changed since the last sync from the SOAP service and applies them to the local
 * table. onHandleIntent creates the WebServices helper and stores the date before calling callWs,
 * which depends on both. callWs asks the helper for the envelope, checks the active network, posts
 * the request and parses the JSON reply with Gson. It passes the result to PontoDAO.updateBD and
 * records the sync only if all of that completes.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.PontoDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.JsonPonto;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetPontos extends IntentService {
    // Propriedades
    WebServices webservice;
    String DtUltimoSincronismo;

    public GetPontos() { super("GetPontos");  }

    @Override
    protected void onHandleIntent(Intent intent) {
        webservice = new WebServices();

        DtUltimoSincronismo = intent.getStringExtra("DtUltimoSincronismo");
        this.callWs();
    }

    void callWs(){
        // Uses the webservice field set in onHandleIntent, so callWs must not run before it; no
        // division code is sent, only the date.
        String soapRequest = webservice.xmlGetPontos(DtUltimoSincronismo);

        // Verificar se conexao estah ativa
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnected() ) {
            try {
                WebServices webservice = new WebServices();

                String result = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(),soapRequest);
                String jsonRetornado = webservice.parseXML(result);

                Gson gson = new Gson();
                JsonPonto[] pontos = gson.fromJson(jsonRetornado, JsonPonto[].class);
                // recriar
                PontoDAO pontoDao = null;
                pontoDao = new PontoDAO(getApplicationContext());
                pontoDao.updateBD(pontos);
                // atualizar a tabela de sicronizacao

                SincronizacaoDAO sincDao = null;
                sincDao = new SincronizacaoDAO( getApplicationContext());
                // Any exception in the block is caught and logged, so this line runs only after
                // updateBD has succeeded.
                sincDao.saveSync("GetPontos");
            } catch (Exception ex) {
                Log.e("GetPontos", "Sync of points failed", ex);
            }
        }
    }
}
