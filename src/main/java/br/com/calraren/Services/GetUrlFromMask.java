package br.com.calraren.Services;

import android.content.Context;
import android.os.AsyncTask;

import br.com.calraren.util.AbstractActivity;
import br.com.calraren.util.SharedPreference;
import br.com.calraren.util.Utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Turns a code typed in place of the server address into the server URL. The code is looked up
 * at GET {resolver}?code=CODE, whose reply body is the URL (HTTP 404 or an empty body: no URL for
 * that code). The resolver's address is the plain preference "UrlResolver" (SharedPreference).
 * The result goes to the screen's onReceiveData(GetUrlFromMask.class, 0, success, url or error
 * text).
 */
public class GetUrlFromMask extends AsyncTask<Void, Void, String> {

    public static final String PREF_URL_RESOLVER = "UrlResolver";

    private Context context;
    private AbstractActivity callback;
    private String codigo;
    private boolean sucesso = false;

    public GetUrlFromMask(Context context, AbstractActivity callback, String codigo) {
        this.context = context;
        this.callback = callback;
        this.codigo = codigo;
    }

    /**
     * The URL on success; otherwise an error text, or null when the code is unknown.
     */
    @Override
    protected String doInBackground(Void... voids) {
        String resolver = SharedPreference.getPreference(context, PREF_URL_RESOLVER);
        if (resolver.isEmpty()) {
            return null;
        }
        try {
            HttpURLConnection conexao = (HttpURLConnection) new URL(resolver + "?code="
                    + URLEncoder.encode(codigo, "UTF-8")).openConnection();
            conexao.setConnectTimeout(7000);
            conexao.setReadTimeout(7000);
            try {
                int status = conexao.getResponseCode();
                if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                    return null;
                }
                if (status != HttpURLConnection.HTTP_OK) {
                    return "HTTP " + status;
                }
                BufferedReader leitor = new BufferedReader(new InputStreamReader(conexao.getInputStream(), "UTF-8"));
                StringBuilder url = new StringBuilder();
                String linha;
                while ((linha = leitor.readLine()) != null) {
                    url.append(linha);
                }
                leitor.close();
                sucesso = url.toString().trim().length() > 0;
                return sucesso ? url.toString().trim() : null;
            } finally {
                conexao.disconnect();
            }
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String resultado) {
        try {
            callback.onReceiveData(GetUrlFromMask.class, 0, sucesso, resultado);
        } catch (Exception e) {
            Utility.mostraErro(callback, e);
        }
    }
}
