/*
 * Holds one record of two int codes and two strings, and implements the search dialog library's
 * Searchable interface, which requires the getTitle method below.
 */
package br.com.calraren.Data.Model;

import ir.mirrajabi.searchdialog.core.Searchable;

public class Agruecon implements Searchable {
    /**
     * Primitive ints read as 0 when never set, so a stored 0 looks the same as a missing value.
     */
    private int AGR_CODIGO, DIV_CODIGO;
    private String AGR_CODUSU, AGR_DESCRI;

    public int getAGR_CODIGO() {
        return AGR_CODIGO;
    }

    public void setAGR_CODIGO(int AGR_CODIGO) {
        this.AGR_CODIGO = AGR_CODIGO;
    }

    public String getAGR_CODUSU() {
        return AGR_CODUSU;
    }

    public void setAGR_CODUSU(String AGR_CODUSU) {
        this.AGR_CODUSU = AGR_CODUSU;
    }

    public String getAGR_DESCRI() {
        return AGR_DESCRI;
    }

    public void setAGR_DESCRI(String AGR_DESCRI) {
        this.AGR_DESCRI = AGR_DESCRI;
    }

    public int getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(int DIV_CODIGO) {
        this.DIV_CODIGO = DIV_CODIGO;
    }

    /**
     * Returns AGR_CODUSU alone, so it gives null until setAGR_CODUSU has been called.
     */
    @Override
    public String toString() {
        return AGR_CODUSU;
    }

    /**
     * Joins both strings with " || ": "A1" and "Pump" give "A1 || Pump", and an unset part prints
     * as "null".
     */
    @Override
    public String getTitle() {
        return AGR_CODUSU + " || " + AGR_DESCRI;
    }
}
