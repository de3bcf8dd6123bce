/*
 * Holds a parsed login reply: an error-log entry and the list of divisions, read and replaced
 * through plain getters and setters.
 */
package br.com.calraren.Activity;

import java.util.ArrayList;

class JsonRetornoLogin {
    private JsonRetornoLoginErroLog erroLog;
    private ArrayList<JsonRetornoLoginDivisao> divisoes;

    public JsonRetornoLoginErroLog getErroLog() {
        return erroLog;
    }

    public void setErroLog(JsonRetornoLoginErroLog erroLog) {
        this.erroLog = erroLog;
    }

    public ArrayList<JsonRetornoLoginDivisao> getDivisoes() {
        return divisoes;
    }

    public void setDivisoes(ArrayList<JsonRetornoLoginDivisao> divisoes) {
        this.divisoes = divisoes;
    }
}
