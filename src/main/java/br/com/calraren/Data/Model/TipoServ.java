/*
 * Mutable record of four ints and two Strings that implements the search-dialog library's
 * Searchable interface; getTitle supplies its text for that interface. Both toString and getTitle
 * build the same label from TIS_CODUSU and TIS_DESCRI.
 */
package br.com.calraren.Data.Model;

import ir.mirrajabi.searchdialog.core.Searchable;

public class TipoServ implements Searchable{

    private int TIS_CODIGO;
    private String TIS_CODUSU;
    private String TIS_DESCRI;
    private int TIS_SISTEM;
    private int TIS_OBRFAL;
    private int TIS_OBRCOM;

    /**
     * Leaves every field at its default: ints zero, Strings null.
     */
    public TipoServ() {}

    /**
     * Sets only TIS_CODIGO and TIS_SISTEM; the other two ints stay zero and both Strings null, so
     * toString then gives "null - null".
     */
    public TipoServ(int tIS_CODIGO, int tIS_SISTEM) {
        this.TIS_CODIGO = tIS_CODIGO;
        this.TIS_SISTEM = tIS_SISTEM;
    }

    public int getTIS_CODIGO() {
        return TIS_CODIGO;
    }
    public void setTIS_CODIGO(int TIS_CODIGOa) {
        this.TIS_CODIGO = TIS_CODIGOa;
    }

    public String getTIS_CODUSU() {
        return TIS_CODUSU;
    }
    public void setTIS_CODUSU(String TIS_CODUSUa) {
        this.TIS_CODUSU = TIS_CODUSUa;
    }

    public String getTIS_DESCRI() {
        return TIS_DESCRI;
    }
    public void setTIS_DESCRI(String TIS_DESCRIa) {
        this.TIS_DESCRI = TIS_DESCRIa;
    }

    public int getTIS_SISTEM() {
        return TIS_SISTEM;
    }
    public void setTIS_SISTEM(int TIS_SISTEMa) {
        this.TIS_SISTEM = TIS_SISTEMa;
    }

    public int getTIS_OBRFAL() { return TIS_OBRFAL; }
    public void setTIS_OBRFAL(int TIS_OBRFALa) { this.TIS_OBRFAL = TIS_OBRFALa; }

    public int getTIS_OBRCOM() { return TIS_OBRCOM; }
    public void setTIS_OBRCOM(int TIS_OBRCOMa) { this.TIS_OBRCOM = TIS_OBRCOMa; }

    @Override
    public String toString() {
        return TIS_CODUSU + " - " + TIS_DESCRI;
    }

    @Override
    public String getTitle() {
        return TIS_CODUSU + " - " + TIS_DESCRI;
    }

}
