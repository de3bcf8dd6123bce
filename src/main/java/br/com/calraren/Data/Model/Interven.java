/*
 * Holds one record as two int codes and two strings, with plain accessors. toString joins the user
 * code and the description with " - ", so "12" and "Pump" give "12 - Pump", and an unset part
 * shows as "null".
 */
package br.com.calraren.Data.Model;

public class Interven {

    private int INT_CODIGO, DIV_CODIGO;
    private String INT_CODUSU, INT_DESCRI;

    public int getINT_CODIGO() {
        return INT_CODIGO;
    }

    public void setINT_CODIGO(int value) {
        this.INT_CODIGO = value;
    }

    public String getINT_CODUSU() {
        return INT_CODUSU;
    }

    public void setINT_CODUSU(String value) {
        this.INT_CODUSU = value;
    }

    public String getINT_DESCRI() {
        return INT_DESCRI;
    }

    public void setINT_DESCRI(String value) {
        this.INT_DESCRI = value;
    }

    public int getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(int value) {
        this.DIV_CODIGO = value;
    }

    @Override
    public String toString() {
        return INT_CODUSU + " - " + INT_DESCRI;
    }
}
