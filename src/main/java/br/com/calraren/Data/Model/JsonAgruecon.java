/*
 * Holds one AGR entry: an int code, a user code string and a description string.
 */
package br.com.calraren.Data.Model;

public class JsonAgruecon {

    private int AGR_CODIGO;
    /**
     * Both strings stay null until they are set.
     */
    private String AGR_CODUSU, AGR_DESCRI;

    public int getAGR_CODIGO() {
        return AGR_CODIGO;
    }

    public void setAGR_CODIGO(int value) {
        this.AGR_CODIGO = value;
    }

    public String getAGR_CODUSU() {
        return AGR_CODUSU;
    }

    public void setAGR_CODUSU(String value) {
        this.AGR_CODUSU = value;
    }

    public String getAGR_DESCRI() {
        return AGR_DESCRI;
    }

    public void setAGR_DESCRI(String value) {
        this.AGR_DESCRI = value;
    }
}
