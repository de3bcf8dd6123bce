/*
 * Downloads ILP quality records changed since the last sync from the SOAP service and stores them
 * locally. onHandleIntent creates the WebServices helper and stores the date from the intent, then
 * calls callWs. callWs builds the envelope through the helper, checks the active network, posts
 * the request and parses the JSON reply with Gson. It passes the array to IlpQualiDAO.updateBD and
 * records the sync without a division.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.IlpQualiDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.IlpQuali;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetQualidadeILP extends IntentService {
    // Propriedades
    WebServices webservice;
    String DtUltimoSincronismo;

    public GetQualidadeILP() { super("GetQualidadeILP");  }

    @Override
    protected void onHandleIntent(Intent intent) {
        webservice = new WebServices();
        DtUltimoSincronismo = intent.getStringExtra("DtUltimoSincronismo");
        this.callWs();
    }

    void callWs(){
        // Depends on the webservice field set in onHandleIntent; only the last-sync date goes into
        // the request.
        String soapRequest = webservice.xmlGetQalidadeILP(DtUltimoSincronismo);

        // Verificar se conexao estah ativa
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnected() ) {
            try {
                WebServices webservice = new WebServices();

                String result = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(),soapRequest);
                String jsonRetornado = webservice.parseXML(result);

                Gson gson = new Gson();
                IlpQuali[] ilpQuali = gson.fromJson(jsonRetornado, IlpQuali[].class);
                // recriar
                IlpQualiDAO ilpQualiDao = null;
                ilpQualiDao = new IlpQualiDAO(getApplicationContext());
                ilpQualiDao.updateBD(ilpQuali);
                // atualizar a tabela de sicronizacao

                SincronizacaoDAO sincDao = null;
                sincDao = new SincronizacaoDAO( getApplicationContext());
                // Written only when updateBD completes; offline runs and failures leave the
                // previous sync entry untouched.
                sincDao.saveSync("GetQualidadeILP");
            } catch (Exception ex) {
                Log.e("GetQualidadeILP", "Sync of ILP qualities failed", ex);
            }
        }
    }
}
