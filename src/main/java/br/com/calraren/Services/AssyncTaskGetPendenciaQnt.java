/*
 * Fetches, as a background task, a quantity reply for the logged-in user's pending service
 * requests. onPreExecute loads the user and division codes from UsuarioDAO. doInBackground writes
 * them into a GetPendenciasSSQuantidade SOAP envelope, posts it and returns the text from
 * parseXML.
 */
package br.com.calraren.Services;

import android.content.Context;
import android.os.AsyncTask;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.util.RequestCertificate;

public class AssyncTaskGetPendenciaQnt extends AsyncTask<String, Integer, String> {

    private String USU_CODUSU;
    private int USU_CODIGO;

    private Context mContext;
    private int DIV_CODIGO;

    public AssyncTaskGetPendenciaQnt(Context context)
    {
        mContext = context;
    }

    @Override
    protected void onPreExecute()
    {
        UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
        Usuario usuario = usuarioDAO.getUsuarioLogado();
        // This must run before doInBackground, which reads these three fields to build the
        // envelope.
        USU_CODIGO = usuario.getUSU_CODIGO();
        USU_CODUSU = usuario.getUSU_CODUSU();
        DIV_CODIGO = usuario.getDIV_CODIGO();
    }

    @Override
    public String doInBackground(String... params)
    {
        // This is returned unchanged as "" when posting or parsing throws, since the catch
        // swallows every exception.
        String arrayJson = "";
        try
        {
            WebServices webServices = new WebServices();
            String response;

            // The envelope is a single line with no whitespace between elements, and it carries
            // only the user and division codes, with no filters.
            String XmlLogin = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" + "<soap:Body>"
                    + "<GetPendenciasSSQuantidade xmlns=\"http://tempuri.org/\">" + "<codigoUsuario>" + USU_CODIGO + "</codigoUsuario>" + "<codusuUsuario>" + USU_CODUSU + "</codusuUsuario>" + "<codigoDivisao>" + DIV_CODIGO
                    + "</codigoDivisao>" + "</GetPendenciasSSQuantidade>" + "</soap:Body>" + "</soap:Envelope>";
            response = webServices.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), XmlLogin));

            arrayJson = response;
        }
        catch (Exception ignored) { }

        return arrayJson;
    }
}
