/*
 * Mutable record with a getter and setter per field that also implements Searchable, so instances
 * can be shown and filtered in the search dialog library.
 */
package br.com.calraren.Data.Model;

import ir.mirrajabi.searchdialog.core.Searchable;

public class Equipame implements Searchable {

    private int EQU_CODIGO;
    private String EQU_CODUSU;
    private String EQU_DESCRI;
    /**
     * LOC_CODIGO and DIV_CODIGO are plain ints stored as given, and nothing here checks them
     * against any other object.
     */
    private int LOC_CODIGO;
    private int DIV_CODIGO;


    public int getEQU_CODIGO() {
        return EQU_CODIGO;
    }

    public void setEQU_CODIGO(int EQU_CODIGO) {
        this.EQU_CODIGO = EQU_CODIGO;
    }

    public String getEQU_CODUSU() {
        return EQU_CODUSU;
    }

    public void setEQU_CODUSU(String EQU_CODUSU) {
        this.EQU_CODUSU = EQU_CODUSU;
    }

    public String getEQU_DESCRI() {
        return EQU_DESCRI;
    }

    public void setEQU_DESCRI(String EQU_DESCRI) {
        this.EQU_DESCRI = EQU_DESCRI;
    }

    public int getLOC_CODIGO() {
        return LOC_CODIGO;
    }

    public void setLOC_CODIGO(int LOC_CODIGO) {
        this.LOC_CODIGO = LOC_CODIGO;
    }

    public int getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(int DIV_CODIGO) {
        this.DIV_CODIGO = DIV_CODIGO;
    }

    /**
     * toString yields EQU_CODUSU only, so simple list views show a shorter label than getTitle
     * gives the search dialog.
     */
    @Override
    public String toString() {
        return EQU_CODUSU;
    }

    /**
     * Builds, for example, "E7 || Motor" from EQU_CODUSU "E7" and EQU_DESCRI "Motor". A null part
     * prints as null.
     */
    @Override
    public String getTitle() {
        return EQU_CODUSU + " || " + EQU_DESCRI;
    }
}
