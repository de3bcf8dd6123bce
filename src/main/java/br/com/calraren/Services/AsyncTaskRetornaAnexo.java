/*
 * Downloads the content of one equipment attachment, identified by EQU_CODIGO and EQX_CODIGO,
 * saves it locally and hands it to a callback. onPreExecute sets the theme and shows a
 * non-cancelable progress dialog. doInBackground checks the web service, posts a RetornaAnexo
 * request, reads the JSON reply into an EquAnexo and writes its bytes into the local row through
 * EquAnexoDAO.updateAnexo. onPostExecute closes the dialog and passes the result to
 * DownlodAnexoEquipamento.depoisSincAnexo. A failed service check or any exception returns an
 * empty array instead of the bytes.
 */
package br.com.calraren.Services;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.EquAnexoDAO;
import br.com.calraren.Data.Model.EquAnexo;
import br.com.calraren.Interfaces.DownlodAnexoEquipamento;
import br.com.calraren.R;
import br.com.calraren.util.RequestCertificate;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.Gson;

public class AsyncTaskRetornaAnexo extends AsyncTask<String, Integer, byte[]> {

    /**
     * Kept as strings because they go into the request text directly; they are parsed to integers
     * only for the local update.
     */
    private String EQU_CODIGO;
    private String EQX_CODIGO;
    private Context c;
    private DownlodAnexoEquipamento download;
    int mTheme;

    public com.alertdialogpro.ProgressDialogPro pDialog;

    public AsyncTaskRetornaAnexo(Context c, String EQU_CODIGO, String EQX_CODIGO, DownlodAnexoEquipamento download) {
        this.c = c;
        this.EQU_CODIGO = EQU_CODIGO;
        this.EQX_CODIGO = EQX_CODIGO;
        this.download = download;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // mTheme is assigned before this dialog is built, so the progress dialog gets the
        // intended style.
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        pDialog = (com.alertdialogpro.ProgressDialogPro) createProgressDialog();
        pDialog.setMessage(c.getString(R.string.labelVerificandoServidor));
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

    }

    @Override
    protected byte[] doInBackground(String... params) {

        byte[] buffer = new byte[0];

        String xml = "";


        // Both codes are inserted without escaping. They must be numeric, since Integer.parseInt
        // runs on them after the reply arrives.
        xml = xml + "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
                "  <soap:Body>\n" +
                "    <RetornaAnexo xmlns=\"http://tempuri.org/\">\n" +
                "      <EQU_CODIGO>" + EQU_CODIGO + "</EQU_CODIGO>\n" +
                "      <EQX_CODIGO>" + EQX_CODIGO + "</EQX_CODIGO>\n" +
                "    </RetornaAnexo>\n" +
                "  </soap:Body>\n" +
                "</soap:Envelope>";

        String xmlRetorno = "";

        try {

            WebServices ws = new WebServices();
            boolean WSValido = ws.webServiceValido();

            if (WSValido) {

                xmlRetorno = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xml);
                xmlRetorno = ws.parseXML(xmlRetorno);
                Gson son = new Gson();
                // The reply is expected as a single JSON object, not an array. A null result, for
                // example from an empty reply, throws when its bytes are read and ends in the
                // catch with an empty array.
                EquAnexo obj = son.fromJson(xmlRetorno, EquAnexo.class);

                EquAnexoDAO dao = new EquAnexoDAO(c);

                // A non-numeric code throws here before anything is saved, and the task then
                // returns an empty array even though the server answered.
                dao.updateAnexo(Integer.parseInt(EQU_CODIGO), Integer.parseInt(EQX_CODIGO), obj.getEQX_ANEXO());
                buffer = obj.getEQX_ANEXO();

                return buffer;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the service check fails or any step throws; the caller cannot tell these
        // cases apart.
        return new byte[0];
    }

    @Override
    protected void onPostExecute(byte[] buffer) {
        super.onPostExecute(buffer);

        pDialog.dismiss();

        // Runs on the UI thread after the dialog closes, with either the downloaded bytes or an
        // empty array.
        download.depoisSincAnexo(buffer);


    }

    /**
     * Creates a ProgressDialog, but doesn't set the style.
     */

    private android.app.AlertDialog createProgressDialog() {
        // Depends on mTheme having been set in onPreExecute before this call.
        return new com.alertdialogpro.ProgressDialogPro(c, mTheme);
    }

    /**
     * Shows a message dialog without buttons.
     */
    private void showMessageAlertDialog(String title, String message) {
        createAlertDialogBuilder()
                .setTitle(title)
                .setMessage(message)
                .show();
    }

    /**
     * Creates an instance of AlertDialog.Builder of the correct type for the theming ability.
     */
    private android.app.AlertDialog.Builder createAlertDialogBuilder() {
        return new com.alertdialogpro.AlertDialogPro.Builder(c, mTheme);
    }

}
