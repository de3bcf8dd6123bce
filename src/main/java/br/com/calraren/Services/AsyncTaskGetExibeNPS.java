package br.com.calraren.Services;

import android.os.AsyncTask;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.util.RequestCertificate;

/**
 * Asks the server whether the user already answered the NPS form (GetExibeNPS). The result is the
 * server's text: "true" means answered; null when the server could not be asked.
 */
public class AsyncTaskGetExibeNPS extends AsyncTask<String, Integer, String> {

    private String codigoUsuario;

    public AsyncTaskGetExibeNPS(String codigoUsuario) {
        this.codigoUsuario = codigoUsuario;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            WebServices ws = new WebServices();
            if (ws.webServiceValido()) {
                return ws.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(),
                        WebServices.envelope("GetExibeNPS", "codigoUsuario", codigoUsuario)));
            }
        } catch (Exception e) {
        }
        return null;
    }
}
