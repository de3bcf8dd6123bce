/*
 * Mutable holder for one int and two Strings that implements the search-dialog library's
 * Searchable interface, giving it one label for that interface and another for toString.
 */
package br.com.calraren.Data.Model;

import ir.mirrajabi.searchdialog.core.Searchable;

public class TipoSoli implements Searchable {

    private int TSO_CODIGO;
    private String TSO_CODUSU;
    private String TSO_DESCRI;

    public int getTSO_CODIGO(){
        return TSO_CODIGO;
    }
    public void setTSO_CODIGO(int TSO_CODIGOa){
        this.TSO_CODIGO = TSO_CODIGOa;
    }

    public String getTSO_CODUSU(){
        return TSO_CODUSU;
    }
    public void setTSO_CODUSU(String TSO_CODUSUa){
        this.TSO_CODUSU = TSO_CODUSUa;
    }

    public String getTSO_DESCRI(){
        return TSO_DESCRI;
    }
    public void setTSO_DESCRI(String TSO_DESCRIa){this.TSO_DESCRI = TSO_DESCRIa;}

    @Override
    public String toString() {
        return TSO_CODUSU + " - " + TSO_DESCRI;
    }

    @Override
    public String getTitle() {
        return TSO_CODUSU + " || " + TSO_DESCRI ;
    }
}
