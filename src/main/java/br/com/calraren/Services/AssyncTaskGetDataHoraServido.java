package br.com.calraren.Services;

import android.os.AsyncTask;

import br.com.calraren.util.RequestCertificate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Asks the web service at params[0] for its current date and time (GetDataHoraServidor, reply
 * "dd/MM/yyyy HH:mm", seconds allowed) and returns it in the form Util.convertStringInDate reads:
 * the device's short date-time pattern with a four-digit year. Null when the server cannot tell
 * it.
 */
public class AssyncTaskGetDataHoraServido extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        try {
            String resposta = new WebServices().parseXML(RequestCertificate.PostSOAPRequestAsync(params[0],
                    WebServices.envelope("GetDataHoraServidor")));

            SimpleDateFormat formatoServidor = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            String padrao = ((SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
                    Locale.getDefault())).toPattern().replaceAll("yy", "yyyy");
            return new SimpleDateFormat(padrao, Locale.getDefault()).format(formatoServidor.parse(resposta.trim()));
        } catch (Exception e) {
            return null;
        }
    }
}
