/*
 * Fetches, as a background task, the planned and scheduled service-order text for one equipment
 * code within the logged-in user's division. onPreExecute reads the division from the stored user
 * on the UI thread. doInBackground then builds the request through WebServices, posts it only when
 * webServiceValido() is true, and returns the text produced by parseXML.
 */
package br.com.calraren.Services;

import android.content.Context;
import android.os.AsyncTask;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.R;
import br.com.calraren.util.RequestCertificate;

public class AssyncTaskGetOsPlanejadasProgramadas extends AsyncTask<String, Integer, String> {

    int mTheme;

    private String EQU_CODUSU;

    private Context mContext;
    WebServices webservice;
    private int DIV_CODIGO;

    public AssyncTaskGetOsPlanejadasProgramadas(Context context, String equCodUsu)
    {
        mContext = context;
        webservice = new WebServices(context);
        EQU_CODUSU = equCodUsu;
    }

    @Override
    protected void onPreExecute()
    {
        UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
        Usuario usuario = usuarioDAO.getUsuarioLogado();
        DIV_CODIGO = usuario.getDIV_CODIGO();

        mTheme = R.style.AppTheme_FlavoredMaterialLight;
    }

    @Override
    public String doInBackground(String... params)
    {
        // This stays empty when the service is not valid or when any step throws, so callers get
        // "" rather than null.
        String arrayJson = "";
        try
        {
            String response;
            String XmlCabecario = webservice.GetOSsPlanejadasProgramadasPorEquipamento(DIV_CODIGO, EQU_CODUSU);

            if (webservice.webServiceValido())
            {
                response = webservice.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), XmlCabecario));

                arrayJson = response;
            }
        }
        catch (Exception ignored) {}

        return arrayJson;
    }
}
