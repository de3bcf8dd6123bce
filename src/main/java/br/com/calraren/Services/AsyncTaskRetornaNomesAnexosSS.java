/*
 * Refreshes the local attachment list of one record, identified by SOM_CODIGO, from the web
 * service while a non-cancelable progress dialog is shown. The caller supplies the full request
 * XML and the code. doInBackground posts the request only when WebServices.webServiceValido
 * passes, converts the reply to JSON and replaces the stored rows for that code with the returned
 * ones. onPostExecute closes the dialog and calls IThreadAsync.finaliza in every case, failure
 * included.
 */
package br.com.calraren.Services;

import android.content.Context;
import android.os.AsyncTask;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.SomAnexoDAO;
import br.com.calraren.Data.Model.SomAnexo;
import br.com.calraren.Interfaces.IThreadAsync;
import br.com.calraren.R;
import br.com.calraren.util.RequestCertificate;

import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.Gson;

public class AsyncTaskRetornaNomesAnexosSS extends AsyncTask<String, Integer, String> {

    public com.alertdialogpro.ProgressDialogPro pDialog;
    private String xml;
    private Integer SOM_CODIGO;
    private Context context;
    private IThreadAsync atualizaInterface;

    public AsyncTaskRetornaNomesAnexosSS(Context context, String xml, Integer SOM_CODIGO, IThreadAsync atualiza) {
        this.context = context;
        this.xml = xml;
        this.SOM_CODIGO = SOM_CODIGO;
        this.atualizaInterface = atualiza;
    }

    @Override
    protected void onPreExecute()                     {

        pDialog = new com.alertdialogpro.ProgressDialogPro(context, R.style.AppTheme_FlavoredMaterialLight);
        pDialog.setMessage(context.getString(R.string.BuscandoAnexosNoServidorAguarde));
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {

        SomAnexoDAO somAnexoDAO = new SomAnexoDAO(context);
        WebServices ws = new WebServices();
        boolean WSValido = ws.webServiceValido();

        if(WSValido){

            ws = new WebServices();
            String xmlRetorno = "";

            try {

                xmlRetorno = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xml);
                xmlRetorno = ws.parseXML(xmlRetorno);
                Gson son = new Gson();
                SomAnexo[] obj = son.fromJson(xmlRetorno, SomAnexo[].class);
                // A null array, as Gson gives for an empty reply, leaves the existing rows
                // untouched.
                if (obj == null) {
                    return null;
                }


                // Rows for this code are deleted before the new ones are inserted, so on success
                // the table holds the server's list; an empty array clears it.
                somAnexoDAO.deleteAnexosDaSS(SOM_CODIGO);

                for(SomAnexo i : obj){

                    somAnexoDAO.insertRow(i);

                }


            } catch (Exception e ){

                // The exception is caught here and the task still completes, so onPostExecute
                // runs.
                e.getStackTrace();

            }

        }
        // The result is always null; callers rely on finaliza, not on this value.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        pDialog.dismiss();
        atualizaInterface.finaliza();
    }
}
