/*
 * Holds a login response: a user code, an error log object and a list of divisions, each exposed
 * through plain getters and setters.
 */
package br.com.calraren.Model;

import java.util.ArrayList;

public class JsonRetornoLogin {
    private String codigoUsuario;
    private JsonRetornoLoginErroLog erroLog;
    private ArrayList<JsonRetornoLoginDivisao> divisoes;

    public String getCodigoUsuario() {
        return codigoUsuario;
    }

    public void setCodigoUsuario(String valor) {
        this.codigoUsuario = valor;
    }

    public JsonRetornoLoginErroLog getErroLog() {
        return erroLog;
    }

    public void setErroLog(JsonRetornoLoginErroLog valor) {
        this.erroLog = valor;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by callers show through. It
     * stays null until setDivisoes is called.
     */
    public ArrayList<JsonRetornoLoginDivisao> getDivisoes() {
        return divisoes;
    }

    public void setDivisoes(ArrayList<JsonRetornoLoginDivisao> valor) {
        this.divisoes = valor;
    }
}
