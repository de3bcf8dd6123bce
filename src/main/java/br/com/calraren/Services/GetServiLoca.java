/*
 * Fetches service locations for one division, changed since a given date, from the SOAP service
 * and writes them locally. onHandleIntent copies the division code and date from the intent into
 * fields declared below it, then calls callWs. callWs builds the envelope from those fields and
 * checks internet and web-service availability through Util. It then posts the request, parses the
 * JSON with Gson and passes the array to ServiLocaDAO before recording the sync for the division.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.calraren.Activity.Util;
import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.ServiLocaDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.ServiLoca;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetServiLoca extends IntentService {
    WebServices webservice;
    public GetServiLoca() {
                super("GetServiLoca");  }

    @Override
    protected void onHandleIntent(Intent intent) {
        webservice = new WebServices();
        codigoDivisao = intent.getStringExtra("codigoDivisao");
        DtUltimoSincronismo = intent.getStringExtra("DtUltimoSincronismo");
        this.callWs();
        }

    String DtUltimoSincronismo;
    String codigoDivisao;
    void callWs(){
        String soap_col1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetServiLoca xmlns=\"http://tempuri.org/\">";
        String soap_col2 = soap_col1 + "<codigoDivisao>" + codigoDivisao + "</codigoDivisao>";
        // Both values are inserted without escaping; a null extra appears as the text null inside
        // its element.
        String soap_col3 = soap_col2 + "<DtUltimoSincronismo>" + DtUltimoSincronismo + "</DtUltimoSincronismo>";
        String soap_col4 = soap_col3 + "</GetServiLoca>";
        String soap_col5 = soap_col4 + "</soap:Body>";
        String soapRequest= soap_col5 + "</soap:Envelope>";

            // Verificar se conexao estah ativa
        boolean ativo = Util.internetAtiva(getApplicationContext()) && Util.webServiceAtivo(getApplicationContext());
        if(ativo) {
            try {
                WebServices webservice = new WebServices();
                String result = RequestCertificate.PostSOAPRequestAsync (WebServiceURL.getURL(),soapRequest);
                String jsonRetornado = webservice.parseXML(result);

                Gson gson = new Gson();
                ServiLoca[] materiais = gson.fromJson(jsonRetornado, ServiLoca[].class);
                // recriar
                ServiLocaDAO pontoDao = null;
                pontoDao = new ServiLocaDAO(getApplicationContext());
                // updateBD receives only the array; the division is used in the request and in the
                // sync record, not here.
                pontoDao.updateBD(materiais);
                // atualizar a tabela de sicronizacao
                SincronizacaoDAO sincDao = null;
                sincDao = new SincronizacaoDAO( getApplicationContext());
                // parseInt runs after updateBD, so a bad division code skips only the sync record,
                // and the catch logs the exception.
                sincDao.saveSyncWithDiv("GetServiLoca", Integer.parseInt(this.codigoDivisao));
            } catch (Exception ex) {
                Log.e("GetServiLoca", "Sync of service locations failed", ex);
            }
        }
    }
}
