/*
 * Checks that the server answers, asks it for the form of EQU_CODIGO, and turns the last text of
 * the reply into a FormularioFlexivel that replaces or clears the local copy on the background
 * thread before the callback runs on the UI thread.
 */
package br.com.calraren.Services;

import android.content.Context;
import android.os.AsyncTask;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.FormularioFlexivelEquipamentoDAO;
import br.com.calraren.Interfaces.IThreadAsync;
import br.com.calraren.Model.FormularioFlexivel.FormularioFlexivel;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

/**
 * Downloads the flexible form of the equipment (RetornaFormularioFlexivel) and stores it locally;
 * an empty reply removes the stored one. finaliza runs afterwards whatever happened, so the caller
 * opens the form from the local tables.
 */
public class AsyncTaskRetornaFormularioFlexivel extends AsyncTask<String, Integer, String> {

    private Context context;
    private Integer EQU_CODIGO;
    private IThreadAsync atualizaInterface;

    public AsyncTaskRetornaFormularioFlexivel(Context context, Integer EQU_CODIGO, IThreadAsync atualiza) {
        this.context = context;
        this.EQU_CODIGO = EQU_CODIGO;
        this.atualizaInterface = atualiza;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            WebServices ws = new WebServices();
            // When the server check fails, the stored form is left as it was, and the caller is
            // still notified.
            if (ws.webServiceValido()) {
                String json = ws.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(),
                        WebServices.envelope("RetornaFormularioFlexivel", "EQU_CODIGO", String.valueOf(EQU_CODIGO))));
                // When the reply has no text node, parseXML gives "", which Gson reads as null, so
                // that case takes the delete branch.
                FormularioFlexivel formulario = new Gson().fromJson(json, FormularioFlexivel.class);

                FormularioFlexivelEquipamentoDAO dao = new FormularioFlexivelEquipamentoDAO(context);
                if (formulario != null) {
                    dao.insertFormularioFlexivel(formulario, EQU_CODIGO);
                } else {
                    dao.deleteFormularioFlexivel(EQU_CODIGO);
                }
            }
        } catch (Exception e) {
        }
        // The result is always null; callers rely only on the local tables and the callback.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // This runs on the UI thread after doInBackground returns, also when an exception was
        // swallowed there.
        atualizaInterface.finaliza();
    }
}
