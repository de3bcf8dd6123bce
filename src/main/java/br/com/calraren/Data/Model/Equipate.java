/*
 * Mutable record implementing Searchable, with a getter and setter per field, so instances can
 * appear in the search dialog library.
 */
package br.com.calraren.Data.Model;

import ir.mirrajabi.searchdialog.core.Searchable;

public class Equipate implements Searchable {
    private int EQP_CODIGO;
    private String EQP_CODUSU;
    private String EQP_DESCRI;
    private int DIV_CODIGO;

    public int getEQP_CODIGO() {
        return EQP_CODIGO;
    }

    public void setEQP_CODIGO(int EQP_CODIGO) {
        this.EQP_CODIGO = EQP_CODIGO;
    }

    public String getEQP_CODUSU() {
        return EQP_CODUSU;
    }

    public void setEQP_CODUSU(String EQP_CODUSU) {
        this.EQP_CODUSU = EQP_CODUSU;
    }

    public String getEQP_DESCRI() {
        return EQP_DESCRI;
    }

    public void setEQP_DESCRI(String EQP_DESCRI) {
        this.EQP_DESCRI = EQP_DESCRI;
    }

    public int getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(int DIV_CODIGO) {
        this.DIV_CODIGO = DIV_CODIGO;
    }

    /**
     * toString and getTitle return the same text, for example "10 - Pump" for EQP_CODUSU "10" and
     * EQP_DESCRI "Pump". List views and the search dialog therefore show identical labels, with
     * null printed for any unset part.
     */
    @Override
    public String toString() {
        return EQP_CODUSU + " - " + EQP_DESCRI;
    }

    @Override
    public String getTitle() {
        return EQP_CODUSU + " - " + EQP_DESCRI;
    }
}
