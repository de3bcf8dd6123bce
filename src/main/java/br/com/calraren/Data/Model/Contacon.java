/*
 * Plain mutable holder of four fields with a getter and setter each and no checks; the int fields
 * read 0 and the String fields read null until their setter runs.
 */
package br.com.calraren.Data.Model;

public class Contacon {
    private int CTC_CODIGO;
    private String CTC_CODUSU;
    private String CTC_DESCRI;
    private int DIV_CODIGO;

    public int getCTC_CODIGO() {
        return CTC_CODIGO;
    }

    public void setCTC_CODIGO(int CTC_CODIGO) {
        this.CTC_CODIGO = CTC_CODIGO;
    }

    public String getCTC_CODUSU() {
        return CTC_CODUSU;
    }

    public void setCTC_CODUSU(String CTC_CODUSU) {
        this.CTC_CODUSU = CTC_CODUSU;
    }

    public String getCTC_DESCRI() {
        return CTC_DESCRI;
    }

    public void setCTC_DESCRI(String CTC_DESCRI) {
        this.CTC_DESCRI = CTC_DESCRI;
    }

    public int getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(int DIV_CODIGO) {
        this.DIV_CODIGO = DIV_CODIGO;
    }

    /**
     * toString returns CTC_CODUSU alone, so any view that labels items through toString shows only
     * that value, which is null if it was never set.
     */
    @Override
    public String toString() {
        return CTC_CODUSU;
    }
}
