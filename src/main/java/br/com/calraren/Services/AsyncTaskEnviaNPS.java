/*
 * Sends a satisfaction score for a user and division to the web service in the background. The
 * constructor captures the five values. doInBackground builds an EnviaNPS request from them and
 * checks reachability through WebServices.webServiceValido. It posts to the stored WebServiceURL
 * only when that check passes. The reply is not examined and every exception is swallowed, so
 * callers get the same empty string whatever happens.
 */
package br.com.calraren.Services;

import android.os.AsyncTask;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.util.RequestCertificate;

public class AsyncTaskEnviaNPS extends AsyncTask<String, Integer, String> {

    private String codigoUsuario;
    private String codigoDivisao;
    private String valor;
    private String comentario;
    private String status;

    public AsyncTaskEnviaNPS(String codigoUsuario, String codigoDivisao, String valor, String comentario, String status) {
        this.codigoUsuario = codigoUsuario;
        this.codigoDivisao = codigoDivisao;
        this.valor = valor;
        this.comentario = comentario;
        this.status = status;
    }

    @Override
    protected String doInBackground(String... strings) {


        String xml = "";

        // Only comentario is escaped; the other four values go into the request exactly as given.
        // A null in any field, comentario included, appears as the text "null".
        xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
                "  <soap:Body>\n" +
                "    <EnviaNPS xmlns=\"http://tempuri.org/\">\n" +
                "      <codigoUsuario>"+ codigoUsuario +"</codigoUsuario>\n" +
                "      <codigoDivisao>"+ codigoDivisao +"</codigoDivisao>\n" +
                "      <valor>"+ valor +"</valor>\n" +
                "      <comentario>"+ escapeXml(comentario) +"</comentario>\n" +
                "      <status>"+ status +"</status>\n" +
                "    </EnviaNPS>\n" +
                "  </soap:Body>\n" +
                "</soap:Envelope>";

        try {

            WebServices ws = new WebServices();
            // If this check fails, nothing is sent and no retry is made.
            boolean WSValido = ws.webServiceValido();

            if (WSValido) {

                String xmlRetorno = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xml);
            }

        } catch (Exception e) {

        }


        return "";
    }

    // Escapes XML special characters so free text can't break the SOAP envelope
    private static String escapeXml(String value) {
        // "&" is replaced first so the entities added by later replacements are not escaped again.
        // For example, "a<b & c" becomes "a&lt;b &amp; c".
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

}
