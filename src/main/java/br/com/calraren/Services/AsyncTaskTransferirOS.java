package br.com.calraren.Services;

import android.os.AsyncTask;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.util.RequestCertificate;

/**
 * Sends the transfer of an OS (the executor row SPF_CODIGO) to the user USU_CODIGO (TransferirOS).
 * The reply is not read and nothing reports success or failure.
 */
public class AsyncTaskTransferirOS extends AsyncTask<String, Integer, String> {

    private String SPF_CODIGO;
    private String USU_CODIGO;

    public AsyncTaskTransferirOS(String SPF_CODIGO, String USU_CODIGO) {
        this.SPF_CODIGO = SPF_CODIGO;
        this.USU_CODIGO = USU_CODIGO;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            WebServices ws = new WebServices();
            if (ws.webServiceValido()) {
                RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(),
                        WebServices.envelope("TransferirOS", "SPF_CODIGO", SPF_CODIGO, "USU_CODIGO", USU_CODIGO));
            }
        } catch (Exception e) {
        }
        return "";
    }
}
