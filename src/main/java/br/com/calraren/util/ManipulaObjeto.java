package br.com.calraren.util;

import com.google.gson.Gson;

/**
 * Object helpers.
 */
public class ManipulaObjeto {

    /**
     * Copy of obj made by turning it into JSON and back, so it holds only what its JSON form
     * carries.
     */
    public static <T> T ConverteDadosToJson(T obj, Class<T> cls) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(obj), cls);
    }
}
