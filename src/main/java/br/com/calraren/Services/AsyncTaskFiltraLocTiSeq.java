package br.com.calraren.Services;

import android.content.Context;
import android.os.AsyncTask;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Model.Loctiseq;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

/**
 * Reads from the server which request types (and, for a given type, which teams) serve a location
 * (GetLoctiseq). codigoTipoSolicitacao 0 means any type. The result is never null: an empty
 * array when the server cannot be asked.
 */
public class AsyncTaskFiltraLocTiSeq extends AsyncTask<Void, Integer, Loctiseq[]> {

    private Integer codigoLocal;
    private Integer codigoTipoSolicitacao;
    private Context context;

    public AsyncTaskFiltraLocTiSeq(Integer codigoLocal, Integer codigoTipoSolicitacao, Context context) {
        this.codigoLocal = codigoLocal;
        this.codigoTipoSolicitacao = codigoTipoSolicitacao;
        this.context = context;
    }

    @Override
    protected Loctiseq[] doInBackground(Void... voids) {
        try {
            WebServices ws = new WebServices(context);
            if (ws.webServiceValido()) {
                String json = ws.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(),
                        WebServices.envelope("GetLoctiseq", "codigoLocal", String.valueOf(codigoLocal),
                                "codigoTipoSolicitacao", String.valueOf(codigoTipoSolicitacao))));
                Loctiseq[] loctiseqs = new Gson().fromJson(json, Loctiseq[].class);
                if (loctiseqs != null) {
                    return loctiseqs;
                }
            }
        } catch (Exception e) {
        }
        return new Loctiseq[0];
    }
}
