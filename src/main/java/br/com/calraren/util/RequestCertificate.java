package br.com.calraren.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts SOAP envelopes to the web service. Despite the name the call is synchronous: every caller
 * already runs on a background thread. Certificates are checked by the platform's trust store.
 */
public class RequestCertificate {

    /**
     * Opening the connection may take at most 7000 ms; the reply itself is waited for as long as
     * the server takes, as in the HttpPost copies elsewhere in the app.
     */
    private static final int TIMEOUT_CONEXAO = 7000;

    /**
     * Posts the envelope as UTF-8 text/xml and returns the whole reply body, whatever the HTTP
     * status (a SOAP fault comes back as text too).
     */
    public static String PostSOAPRequestAsync(String url, String envelope) throws IOException {
        HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
        try {
            conexao.setConnectTimeout(TIMEOUT_CONEXAO);
            conexao.setRequestMethod("POST");
            conexao.setDoOutput(true);
            conexao.setRequestProperty("Content-Type", "text/xml; charset=utf-8");

            byte[] corpo = envelope.getBytes("UTF-8");
            conexao.setFixedLengthStreamingMode(corpo.length);
            OutputStream saida = conexao.getOutputStream();
            try {
                saida.write(corpo);
            } finally {
                saida.close();
            }

            InputStream entrada = conexao.getResponseCode() >= 400 ? conexao.getErrorStream() : conexao.getInputStream();
            if (entrada == null) {
                return "";
            }
            ByteArrayOutputStream resposta = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int lidos;
                while ((lidos = entrada.read(buffer)) != -1) {
                    resposta.write(buffer, 0, lidos);
                }
            } finally {
                entrada.close();
            }
            return resposta.toString("UTF-8");
        } finally {
            conexao.disconnect();
        }
    }
}
