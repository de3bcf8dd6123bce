/*
 * Holds two int codes and two strings, with toString joining CAU_CODUSU and CAU_DESCRI for
 * display.
 */
package br.com.calraren.Data.Model;

public class Causa {
    private int CAU_CODIGO, DIV_CODIGO;
    private String CAU_CODUSU, CAU_DESCRI;

    public int getCAU_CODIGO() {
        return CAU_CODIGO;
    }

    public void setCAU_CODIGO(int CAU_CODIGO) {
        this.CAU_CODIGO = CAU_CODIGO;
    }

    public String getCAU_CODUSU() {
        return CAU_CODUSU;
    }

    public void setCAU_CODUSU(String CAU_CODUSU) {
        this.CAU_CODUSU = CAU_CODUSU;
    }

    public String getCAU_DESCRI() {
        return CAU_DESCRI;
    }

    public void setCAU_DESCRI(String CAU_DESCRI) {
        this.CAU_DESCRI = CAU_DESCRI;
    }

    public int getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(int DIV_CODIGO) {
        this.DIV_CODIGO = DIV_CODIGO;
    }

    /**
     * "C1" and "Wear" give "C1 - Wear". Both parts are Strings, so unset ones print as "null", and
     * a fresh object gives "null - null".
     */
    @Override
    public String toString() {
        return CAU_CODUSU + " - " + CAU_DESCRI;
    }

}
