/*
 * Holds one CTC entry: an int code, a user code string and a description string.
 */
package br.com.calraren.Data.Model;

public class JsonContacon {

    private int CTC_CODIGO;
    /**
     * Both strings stay null until they are set.
     */
    private String CTC_CODUSU, CTC_DESCRI;

    public int getCTC_CODIGO() {
        return CTC_CODIGO;
    }

    public void setCTC_CODIGO(int value) {
        this.CTC_CODIGO = value;
    }

    public String getCTC_CODUSU() {
        return CTC_CODUSU;
    }

    public void setCTC_CODUSU(String value) {
        this.CTC_CODUSU = value;
    }

    public String getCTC_DESCRI() {
        return CTC_DESCRI;
    }

    public void setCTC_DESCRI(String value) {
        this.CTC_DESCRI = value;
    }
}
