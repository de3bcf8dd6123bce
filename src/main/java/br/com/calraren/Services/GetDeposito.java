/*
 * Fetches the deposit list from the SOAP web service and stores it locally. Each intent posts a
 * fixed envelope to WebServiceURL.getURL() on the IntentService worker thread. parseXML pulls a
 * JSON string out of the reply, and Gson turns it into JsonGetDeposito records. DepositoDAO saves
 * them under the logged-in user's DIV_CODIGO, and SincronizacaoDAO then records the sync. Any
 * failure is printed and swallowed, so no sync is recorded for that run.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;

import br.com.calraren.Activity.Util;
import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.DepositoDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.JsonGetDeposito;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.StringReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * Serviço para buscar os depósitos no servidor e salvá-los localmente
 *
 * Service to fetch the deposits from the server and store them locally
 *
 * */

public class GetDeposito extends IntentService {

    WebServices webservice;

    /**
     * IntentService requires a name, which it uses for its worker thread.
     */
    public GetDeposito() { 
        super("GetDeposito");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        webservice = new WebServices();
        // onHandleIntent runs on the worker thread, so the blocking HTTP call here stays off the
        // main thread.
        callWs();
    }

    void callWs(){

        String soap;
        // The envelope calls the GetDeposito operation with no parameters.
        soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope ";
        soap += "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ";
        soap += "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ";
        soap += "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        soap += "<soap:Body>";
        soap += "<GetDeposito xmlns=\"http://tempuri.org/\" />";
        soap += "</soap:Body>";
        soap += "</soap:Envelope>";

        // If either check fails, the method returns without contacting the server or recording a
        // sync.
        if (Util.internetAtiva(getApplicationContext()) && Util.webServiceAtivo(getApplicationContext())){
            try {
                HttpPost post = new HttpPost(WebServiceURL.getURL());
                StringEntity se = new StringEntity(soap, HTTP.UTF_8);
                se.setContentType("text/xml");
                post.setEntity(se);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpresponse = httpClient
                        .execute(post);
                // The body is decoded as UTF-8 and reduced to its final text node, which is
                // expected to hold a JSON array.
                String JsonNumero = parseXML(EntityUtils.toString(
                        httpresponse.getEntity(), HTTP.UTF_8));
                httpClient.getConnectionManager().shutdown();

                Gson gson = new Gson();
                JsonGetDeposito[] deposito;
                deposito = gson.fromJson(JsonNumero, JsonGetDeposito[].class);

                DepositoDAO dao = new DepositoDAO(getApplicationContext());  //Salvando lista de depositos
                // The whole array is handed over together with the current user's DIV_CODIGO.
                dao.updateBD(deposito, new UsuarioDAO(getApplicationContext()).getUsuarioLogado().getDIV_CODIGO());

                SincronizacaoDAO dao2 = new SincronizacaoDAO(getApplicationContext());
                // This is reached only after the save completes, because any earlier exception
                // jumps to the catch.
                dao2.saveSync("GetDeposito");

            }
            catch (Exception ex) {
                // Errors from the network, parsing, Gson or the DAOs are only printed, with no
                // retry.
                ex.printStackTrace();
            }



        }


    }

    // Returns the text of the last text node in the SOAP response
    public String parseXML(String result) throws XmlPullParserException,
            IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();

        xpp.setInput(new StringReader(result));
        int eventType = xpp.getEventType();
        // A response with no text events returns this empty string.
        String Resposta = "";
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_DOCUMENT) {

            } else if (eventType == XmlPullParser.END_DOCUMENT) {

            } else if (eventType == XmlPullParser.START_TAG) {

            } else if (eventType == XmlPullParser.END_TAG) {

            } else if (eventType == XmlPullParser.TEXT) {
                // Each TEXT event overwrites the previous value, so only the last one is kept.
                Resposta = xpp.getText();
            }
            eventType = xpp.next();
        }

        return Resposta;
    }

}
