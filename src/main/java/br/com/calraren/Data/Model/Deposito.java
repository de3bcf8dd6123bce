/*
 * Mutable record with a getter and setter per field that also implements the search dialog
 * library's Searchable, so instances can be listed and matched in that library's search dialog.
 */
package br.com.calraren.Data.Model;

import ir.mirrajabi.searchdialog.core.Searchable;

public class Deposito implements Searchable {
    private int DEP_CODIGO;
    private String DEP_CODUSU;
    private String DEP_DESCRI;
    private int DEP_ATIVO;
    private int DIV_CODIGO;

    public int getDEP_CODIGO() {
        return DEP_CODIGO;
    }

    public void setDEP_CODIGO(int DEP_CODIGO) {
        this.DEP_CODIGO = DEP_CODIGO;
    }

    public String getDEP_CODUSU() {
        return DEP_CODUSU;
    }

    public void setDEP_CODUSU(String DEP_CODUSU) {
        this.DEP_CODUSU = DEP_CODUSU;
    }

    public String getDEP_DESCRI() {
        return DEP_DESCRI;
    }

    public void setDEP_DESCRI(String DEP_DESCRI) {
        this.DEP_DESCRI = DEP_DESCRI;
    }

    public int getDEP_ATIVO() {
        return DEP_ATIVO;
    }

    public void setDEP_ATIVO(int DEP_ATIVO) {
        this.DEP_ATIVO = DEP_ATIVO;
    }

    public int getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(int DIV_CODIGO) {
        this.DIV_CODIGO = DIV_CODIGO;
    }

    /**
     * toString gives only DEP_CODUSU, while getTitle joins code and description, so plain list
     * views show less text than the search dialog does.
     */
    @Override
    public String toString() {
        return DEP_CODUSU;
    }

    /**
     * Builds, for example, "A1 || Main" from DEP_CODUSU "A1" and DEP_DESCRI "Main". An unset part
     * appears as the word null, because string concatenation renders null that way.
     */
    @Override
    public String getTitle() {
        return DEP_CODUSU + " || " + DEP_DESCRI;
    }
}
