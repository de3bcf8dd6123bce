/*
 * Holds two int codes and two strings in the same layout as Causa, and toString joins CMP_CODUSU
 * and CMP_DESCRI for display.
 */
package br.com.calraren.Data.Model;

public class Componen {
    private int CMP_CODIGO, DIV_CODIGO;
    private String CMP_CODUSU, CMP_DESCRI;

    public int getCMP_CODIGO() {
        return CMP_CODIGO;
    }

    public void setCMP_CODIGO(int CMP_CODIGO) {
        this.CMP_CODIGO = CMP_CODIGO;
    }

    public String getCMP_CODUSU() {
        return CMP_CODUSU;
    }

    public void setCMP_CODUSU(String CMP_CODUSU) {
        this.CMP_CODUSU = CMP_CODUSU;
    }

    public String getCMP_DESCRI() {
        return CMP_DESCRI;
    }

    public void setCMP_DESCRI(String CMP_DESCRI) {
        this.CMP_DESCRI = CMP_DESCRI;
    }

    public int getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(int DIV_CODIGO) {
        this.DIV_CODIGO = DIV_CODIGO;
    }

    /**
     * "P7" and "Valve" give "P7 - Valve", and a fresh object prints "null - null".
     */
    @Override
    public String toString() {
        return CMP_CODUSU + " - " + CMP_DESCRI;
    }
}
