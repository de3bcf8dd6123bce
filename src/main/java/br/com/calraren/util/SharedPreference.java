package br.com.calraren.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain (not encrypted) preferences, apart from the encrypted ones of Utility. Holds settings that
 * come from the server, such as "TipoLogin" and "NomeCliente".
 */
public class SharedPreference {

    private static final String PREFS_NAME = "AppSettings";

    public static void savePreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Never null: a missing key gives "".
     */
    public static String getPreference(Context context, String key) {
        String valor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
        return valor == null ? "" : valor;
    }
}
