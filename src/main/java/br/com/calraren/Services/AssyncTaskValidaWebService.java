/*
 * Checks on a background thread whether the SOAP server answers "Valido", while a non-cancelable
 * progress dialog is shown. onPreExecute shows the dialog. doInBackground reads configuration rule
 * 1, sends a WebServiceValido call with no parameters to the current URL and, if the reply passes,
 * switches WebServiceURL to the rule 1 value. onPostExecute closes the dialog.
 */
package br.com.calraren.Services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Data.Model.JasonWebServiceValido;
import br.com.calraren.R;
import br.com.calraren.util.RequestCertificate;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.Gson;

public class AssyncTaskValidaWebService extends AsyncTask<String, String, String> {

    private Context mContext;
    public ProgressDialogPro pDialog;
    int mTheme;

    public AssyncTaskValidaWebService(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        pDialog = (ProgressDialogPro) createProgressDialog();
        pDialog.setMessage(mContext.getString(R.string.labelVerificandoServidor));
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        mTheme = R.style.AppTheme_FlavoredMaterialLight;
    }

    @Override
    public String doInBackground(String... params) {
        // Starts as "0" and becomes "1" only when the check passes. Any exception, such as one
        // from an empty reply or an empty array, leaves it at "0".
        String result = "0";
        try {
            WebServices ws = new WebServices();

            ConfiguracoesDAO tbl = new ConfiguracoesDAO(mContext);
            // Rule 1 is read before the request, but its value becomes the active URL only after a
            // passing reply; the request itself goes to the URL that was current before.
            Configuracoes regra = tbl.getRegra(1);

            String XmlContetnWF = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><WebServiceValido xmlns=\"http://tempuri.org/\">";
            XmlContetnWF += "</WebServiceValido>";
            XmlContetnWF += "</soap:Body>";
            StringBuilder sb = new StringBuilder(XmlContetnWF);
            sb.append("</soap:Envelope>");

            // The published progress carries no data, and onProgressUpdate only calls the base
            // method.
            publishProgress("");

			/* Consome o webservice */
            String sXML = ws.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), sb.toString()));

			/* Converte o JSON para objeto */
            Gson gson = new Gson();
            JasonWebServiceValido[] webservico = gson.fromJson(sXML, JasonWebServiceValido[].class);

            // The case-insensitive match means "VALIDO" passes too; anything else keeps the URL
            // unchanged and the result at "0".
            if (webservico[0].getWFvalido().equalsIgnoreCase("Valido")) {
                WebServiceURL.setURL(regra.getREG_VALOR());
                result = "1";
            }
        } catch (Exception ex) {
        }
        return result;
    }


    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
        // Dismissed for every result; the caller receives the result code.
        pDialog.dismiss();
    }

    private AlertDialog createProgressDialog() {
        return new ProgressDialogPro(mContext, mTheme);
    }

    private void showMessageAlertDialog(String title, String text) {
        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilder();
        alertDialogBuilder.setTitle(title).setMessage(text).setPositiveButton("OK", new ButtonClickedListener("Dismiss")).show();
    }

    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(mContext, mTheme);
    }

    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }

        public void onClick(DialogInterface dialog, int which) {
        }
    }


}
