/*
 * Fetches display texts for a fixed set of seven nomenclature codes from the SOAP service and
 * saves them locally. onHandleIntent stores the division code and calls callWs. callWs wraps each
 * code in a Nomenclatura element and lets WebServices.xmlGetNomenclaturas build the envelope with
 * the division. It then checks the active network, posts the request, parses the JSON reply with
 * Gson and saves it through NomenclaturaDAO before recording the sync without a division.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.NomenclaturaDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.Nomenclatura;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

import java.util.ArrayList;

public class GetNomenclaturas extends IntentService {
    // Propriedades
    WebServices webservice;
    ArrayList<String> codigosNomenclaturas;
    StringBuilder parametrosNomenclaturas;

    String codigoDivisao;

    public GetNomenclaturas() { super("GetNomenclaturas");  }

    @Override
    protected void onHandleIntent(Intent intent) {
        webservice = new WebServices();
        codigoDivisao = intent.getStringExtra("codigoDivisao");

        this.callWs();

    }

    void callWs(){
        // The list and the builder are recreated on every call, so a second intent handled by the
        // same instance does not repeat codes from the previous one.
        this.codigosNomenclaturas = new ArrayList<>();
        this.codigosNomenclaturas.add("PAR_MENU_SATISFACAO");
        this.codigosNomenclaturas.add("PAR_SEM_CLASSIFICACAO");
        this.codigosNomenclaturas.add("PAR_OTIMO");
        this.codigosNomenclaturas.add("PAR_BOM");
        this.codigosNomenclaturas.add("PAR_REGULAR");
        this.codigosNomenclaturas.add("PAR_RUIM");
        this.codigosNomenclaturas.add("PAR_REJEITADO");

        ArrayList<String> parametros2 = new ArrayList<>();

        // recria os parametros pipocados
        this.parametrosNomenclaturas  = new StringBuilder();

        for(String codigoNomen : this.codigosNomenclaturas ) {
            // Each code becomes one element with an empty text slot; for PAR_BOM the output is
            // <Nomenclatura><CodigoNomenclatura>PAR_BOM</CodigoNomenclatura><TextoNomenclatura/></Nomenclatura>.
            this.parametrosNomenclaturas.append("<Nomenclatura>");
                this.parametrosNomenclaturas.append("<CodigoNomenclatura>" + codigoNomen + "</CodigoNomenclatura>");
                this.parametrosNomenclaturas.append("<TextoNomenclatura/>");
            this.parametrosNomenclaturas.append("</Nomenclatura>");
        }

        // Gerar a string para o webservice
        String soapRequest = webservice.xmlGetNomenclaturas(this.parametrosNomenclaturas.toString(), codigoDivisao);

        // Verificar se conexao estah ativa
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // must come first; this check only tests the device connection and does not probe the web
        // service.
        if (networkInfo != null && networkInfo.isConnected()) {
            try {
                WebServices webservice = new WebServices();

                String result = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(),soapRequest);
                String jsonRetornado = webservice.parseXML(result);

                Gson gson = new Gson();
                Nomenclatura[] nomenclaturas = gson.fromJson(jsonRetornado, Nomenclatura[].class);
                // recriar
                NomenclaturaDAO pontoDao = null;
                pontoDao = new NomenclaturaDAO(getApplicationContext());
                pontoDao.saveSync(nomenclaturas);
                // atualizar a tabela de sicronizacao

                SincronizacaoDAO sincDao = null;
                sincDao = new SincronizacaoDAO( getApplicationContext());
                // Recorded through saveSync, which takes no division code, unlike the
                // division-scoped services.
                sincDao.saveSync("GetNomenclaturas");
            } catch (Exception ex) {
                Log.e("GetNomenclaturas", "Sync of nomenclatures failed", ex);
            }
        }
    }
}
