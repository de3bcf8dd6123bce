/*
 * Fetches the details of one equipment item from the SOAP web service in the background.
 * onPreExecute reads the logged-in user's codes on the UI thread, so DIV_CODIGO is set before
 * doInBackground builds the GetEquipamentoDetalhes envelope. doInBackground escapes the equipment
 * code into that envelope, posts it and returns the parsed response string. It returns an empty
 * string when the service check fails or any step throws.
 */
package br.com.calraren.Services;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.R;
import br.com.calraren.util.RequestCertificate;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;

public class AssyncTaskGetEquipamentoDetalhes extends AsyncTask<String, Integer, String> {

    private Context mContext; //contexto da activity que chamou o assynctask
    private ProgressDialogPro pDialog; //referencia a progress bar na tela
    private String USU_CODUSU;
    private int USU_CODIGO;
    private int DIV_CODIGO;
    int mTheme;

    WebServices webservice;

    public AssyncTaskGetEquipamentoDetalhes(Context contex) {
        this.mContext = contex;
        this.webservice = new WebServices(mContext);
    }

    int progresso = 0;

    @Override
    protected void onPreExecute() {


        Usuario user = new UsuarioDAO(mContext).getUsuarioLogado();
        USU_CODIGO = user.getUSU_CODIGO();
        USU_CODUSU = user.getUSU_CODUSU();
        DIV_CODIGO = user.getDIV_CODIGO();

        mTheme = R.style.AppTheme_FlavoredMaterialLight;

    }

    //roda em background, conexoes online devem ser chamadas aqui
    @SuppressWarnings("deprecation")
    @Override
    public String doInBackground(String... parametros) {

        try {

            // parametros[0] is the equipment code. Calling execute with no arguments throws here
            // and yields "". A null code is concatenated as the literal text null inside the
            // equCodusu element.
            String equCodUsu = parametros[0];

            //prepara a requisição para post
            String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                    "<soap:Body>" +
                    "<GetEquipamentoDetalhes xmlns=\"http://tempuri.org/\">" +
                    "<codigoDivisao>" + DIV_CODIGO + "</codigoDivisao>";

            //escapa o código para não alterar a estrutura do XML
            envelope += "<equCodusu>" + (equCodUsu == null ? null : TextUtils.htmlEncode(equCodUsu)) + "</equCodusu>";

            envelope += "</GetEquipamentoDetalhes>" +
                    "</soap:Body>" +
                    "</soap:Envelope>";

            String response = "";

            // The request is posted only when the service passes this check. Otherwise control
            // falls through to the final return "".
            if (webservice.webServiceValido()) {
                String WebServiceUrl = WebServiceURL.getURL();
                response = webservice.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceUrl, envelope));

                return response;
            }

        } catch (Exception e) {
            // Network, certificate and parsing failures all give the same "" as an invalid
            // service, so the caller cannot tell them apart.
            return "";
        }

        return "";

    }

    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(mContext, mTheme);
    }

    private AlertDialog createProgressDialog() {
        return new ProgressDialogPro(mContext, mTheme);
    }

}
