/*
 * Downloads service request types changed since the last sync and upserts them locally one row at
 * a time. onHandleIntent creates the WebServices helper and stores the date. callWs uses that same
 * helper both to build the envelope and to parse the reply, so it must run after onHandleIntent.
 * The sync is recorded under the name passed to the IntentService constructor, not under the class
 * name.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.ServiTsoDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.ServiTso;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetServicoTipoSoli extends IntentService {
    // Propriedades
    WebServices webservice;
    String DtUltimoSincronismo;

    public GetServicoTipoSoli() { super("GetServicoTipoSolicitacao");  }

    @Override
    protected void onHandleIntent(Intent intent) {
        webservice = new WebServices();
        DtUltimoSincronismo = intent.getStringExtra("DtUltimoSincronismo");
        this.callWs();

    }

    void callWs(){
        String soapRequest = webservice.xmlGetServicoTipoSolicitacao(DtUltimoSincronismo);

        // Verificar se conexao estah ativa
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnected() ) {
            try {
                SincronizacaoDAO sincDao = null;

                String result = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(),soapRequest);
                String jsonRetornado = webservice.parseXML(result);

                Gson gson = new Gson();
                ServiTso[] servicos = gson.fromJson(jsonRetornado, ServiTso[].class);
                // recriar
                ServiTsoDAO servicoDao = null;
                servicoDao = new ServiTsoDAO(getApplicationContext());

                // Each row is matched on TSO_CODIGO: existing codes are updated, new ones
                // inserted, and local rows absent from the reply are kept; with local codes {5}
                // and a reply of {5, 7}, row 5 is updated and 7 is inserted.
                for (ServiTso servi: servicos) {
                    if (servicoDao.existeRow(servi.getTSO_CODIGO())) {
                        servicoDao.updateRow(servi);
                    } else {
                        servicoDao.insertRow(servi);
                    }
                }
                // atualizar a tabela de sicronizacao
                sincDao = new SincronizacaoDAO( getApplicationContext());
                // If the array were null, the loop would throw before this line and the catch
                // would log the exception without recording the sync.
                sincDao.saveSync("GetServicoTipoSolicitacao");
            } catch (Exception ex) {
                Log.e("GetServicoTipoSoli", "Sync of service request types failed", ex);
            }
        }
    }
}
