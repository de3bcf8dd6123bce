/*
 * Checks whether a candidate server address answers as a valid web service, and shows a
 * non-cancelable progress dialog while it waits. doInBackground posts a fixed request to the
 * address in params[0], turns the reply into JSON through WebServices.parseXML and reads the
 * status of the first element. It reports the outcome as a progress code, and onProgressUpdate
 * turns that code into dialogs on the UI thread: 1 for a valid server, 2 for a reply that is not
 * "Valido", 3 for any exception. On success the address is stored in WebServiceURL and the
 * Sincronizacao service is started.
 */
package br.com.calraren.Services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Model.JasonWebServiceValido;
import br.com.calraren.R;
import br.com.calraren.util.RequestCertificate;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.MalformedURLException;

import org.xmlpull.v1.XmlPullParserException;

public class AssyncTaskValidaWebServiceAndroid extends AsyncTask<String, String, String> {

    /**
     * Created in onPreExecute; codes 1 to 3 hide it rather than dismiss it.
     */
    public com.alertdialogpro.ProgressDialogPro pDialog;
    /**
     * Theme resource id handed to both the progress dialog and the alert builder; onPreExecute
     * assigns it.
     */
    int mTheme;
    private Context mContext;

    public AssyncTaskValidaWebServiceAndroid(Context context) {

        mContext = context;

    }

    @Override
    protected void onPreExecute() {

        pDialog = (com.alertdialogpro.ProgressDialogPro) createProgressDialog();
        pDialog.setMessage(mContext.getString(R.string.labelVerificandoServidor));
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        mTheme = R.style.AppTheme_FlavoredMaterialLight;

    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);

        // values[0] holds the outcome code. The exception message sent alongside code 3 is not
        // read here. Code 0 matches no branch, so the dialog stays up while the request runs.
        int ret = Integer.parseInt(values[0]);

        if (ret == 1) {
            pDialog.hide();
            showMessageAlertDialog(mContext.getString(R.string.alertMensagem), mContext.getString(R.string.textConfiguracoesSalvo));
            // Only the valid-server case starts the Sincronizacao service.
            Intent it = new Intent(mContext, Sincronizacao.class);
            mContext.startService(it);

        }

        if (ret == 2) {
            pDialog.hide();
            // Code 2 means the server answered but not with "Valido", so the offline-mode note is
            // appended to the inactive-server text.
            showMessageAlertDialog(mContext.getString(R.string.titleBoxAtencao), mContext.getString(R.string.alertWebserviceNaoAtivo) +
                    " " + mContext.getString(R.string.alertModoOfflineRetorno));
        }

        if (ret == 3) {
            pDialog.hide();
            // Code 3 comes from any exception in doInBackground (a malformed URL, an I/O failure,
            // a parse failure or anything else) and shows the inactive-server text alone.
            showMessageAlertDialog(mContext.getString(R.string.titleBoxAtencao), mContext.getString(R.string.alertWebserviceNaoAtivo));
        }


    }

    @Override
    protected String doInBackground(String... params) {

        try {

            // Code "0" is published first, and onProgressUpdate ignores it.
            publishProgress("0");
            WebServices ws = new WebServices();

            String soapEnvelopeWebService = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
            soapEnvelopeWebService += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
            soapEnvelopeWebService += "<soap:Body>";
            soapEnvelopeWebService += "<WebServiceValido xmlns=\"http://tempuri.org/\">";
            soapEnvelopeWebService += "</WebServiceValido>";
            soapEnvelopeWebService += "</soap:Body>";
            soapEnvelopeWebService += "</soap:Envelope>";

            // The check posts to the URL given in params[0]. params[0] is stored only
            // after the answer says "Valido".
            String xmlRetorno = RequestCertificate.PostSOAPRequestAsync(params[0], soapEnvelopeWebService);
            xmlRetorno = ws.parseXML(xmlRetorno);
            Gson son = new Gson();
            // The reply is expected as a JSON array, and only element 0 is checked. An empty array
            // or a null result throws on the next line, lands in the final catch and yields code
            // 3.
            JasonWebServiceValido[] obj = son.fromJson(xmlRetorno, JasonWebServiceValido[].class);

            // The comparison ignores case, so "VALIDO" or "valido" also counts as valid.
            if (obj[0].getWFvalido().equalsIgnoreCase("Valido")) {

                WebServiceURL.setURL(params[0]);
                publishProgress("1");

            } else {
                publishProgress("2");
            }

        } catch (MalformedURLException e) {

            // All four catch blocks publish the same code 3, so the user sees one message whatever
            // failed.
            publishProgress("3", e.getMessage());

        } catch (IOException e) {

            publishProgress("3", e.getMessage());

        } catch (XmlPullParserException e) {

            publishProgress("3", e.getMessage());

        } catch (Exception e) {
            publishProgress("3", e.getMessage());
        }

        // The result is always null; outcomes travel only through publishProgress.
        return null;

    }

    /**
     * Creates a ProgressDialog, but doesn't set the style.
     */

    private android.app.AlertDialog createProgressDialog() {
        // Uses mTheme as it stands at the moment of the call.
        return new com.alertdialogpro.ProgressDialogPro(mContext, mTheme);
    }

    /**
     * Shows a message dialog with a single 'Ok' button.
     */
    private void showMessageAlertDialog(String title, String message) {
        createAlertDialogBuilder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new ButtonClickedListener("Dismiss"))
                .show();
    }

    /**
     * Creates an instance of AlertDialog.Builder of the correct type for the theming ability.
     */
    private android.app.AlertDialog.Builder createAlertDialogBuilder() {
        return new com.alertdialogpro.AlertDialogPro.Builder(mContext, mTheme);
    }

    /**
     * Click listener for the dialog buttons; clicking only closes the dialog.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    }

}
