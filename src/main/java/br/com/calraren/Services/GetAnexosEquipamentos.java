/*
 * Runnable that posts a caller-supplied SOAP envelope, parses the reply into EquAnexo objects, and
 * inserts each one through EquAnexoDAO. The caller chooses both the envelope and the thread that
 * runs it.
 */
package br.com.calraren.Services;

import android.content.Context;
import android.util.Log;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.EquAnexoDAO;
import br.com.calraren.Data.Model.EquAnexo;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetAnexosEquipamentos implements Runnable {

    private Context context;
    private String xml;

    public GetAnexosEquipamentos(Context context, String xml) {
        this.context = context;
        this.xml = xml;
    }

    @Override
    public void run() {
        EquAnexoDAO dao = new EquAnexoDAO(context);
        WebServices webservice = new WebServices();
        // This call sits outside the try, so an exception thrown by it propagates to whoever runs
        // this Runnable.
        boolean webServiceValido = webservice.webServiceValido();

        if (!webServiceValido) {
            return;
        }

        try {

            String ws = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xml);

            ws = webservice.parseXML(ws);

            Gson gson = new Gson();

            EquAnexo[] objects = gson.fromJson(ws, EquAnexo[].class);

            // Rows are inserted one at a time; if one insert throws, the rows before it remain
            // stored.
            for (EquAnexo obj : objects) {
                dao.insertRow(obj);
            }
        } catch (Exception e) {
            // The failure is logged; it is not rethrown.
            Log.e("GetAnexosEquipamentos", "Falha ao obter anexos de equipamentos", e);
        }

    }
}
