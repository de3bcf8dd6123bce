/*
 * Mutable record implementing Searchable that holds three scalar fields plus an array of Impedivi
 * objects. It offers the same label through toString and getTitle.
 */
package br.com.calraren.Data.Model;

import ir.mirrajabi.searchdialog.core.Searchable;

public class Impedime implements Searchable {

    private int IMP_CODIGO;
    private String IMP_CODUSU;
    private String IMP_DESCRI;
    /**
     * The array is stored and returned by reference with no copy, and it stays null until
     * setImpedivi runs, so callers must check for null before iterating.
     */
    private Impedivi[] Impedivi;

    public int getIMP_CODIGO() {
        return IMP_CODIGO;
    }

    public void setIMP_CODIGO(int IMP_CODIGO) {
        this.IMP_CODIGO = IMP_CODIGO;
    }

    public String getIMP_CODUSU() {
        return IMP_CODUSU;
    }

    public void setIMP_CODUSU(String IMP_CODUSU) {
        this.IMP_CODUSU = IMP_CODUSU;
    }

    public String getIMP_DESCRI() {
        return IMP_DESCRI;
    }

    public void setIMP_DESCRI(String IMP_DESCRI) {
        this.IMP_DESCRI = IMP_DESCRI;
    }

    public br.com.calraren.Data.Model.Impedivi[] getImpedivi() {
        return Impedivi;
    }

    public void setImpedivi(br.com.calraren.Data.Model.Impedivi[] impedivi) {
        Impedivi = impedivi;
    }

    /**
     * toString and getTitle both give text such as "3 - Rain" for IMP_CODUSU "3" and IMP_DESCRI
     * "Rain", so list views and the search dialog show the same label.
     */
    @Override
    public String toString() {
        return IMP_CODUSU + " - " + IMP_DESCRI;
    }

    @Override
    public String getTitle() {
        return IMP_CODUSU + " - " + IMP_DESCRI;
    }
}
