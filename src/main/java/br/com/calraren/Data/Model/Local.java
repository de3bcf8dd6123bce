/*
 * Holds the same LOC_ fields and RGI_CODIGO as JsonLocal, with DIV_CODIGO in place of AGR_CODIGO,
 * and implements the searchdialog library's Searchable interface so instances can be offered in
 * its search dialog. Accessors store and return values unchanged; the two overrides at the end
 * build display text from LOC_CODUSU and LOC_DESCRI.
 */
package br.com.calraren.Data.Model;

import ir.mirrajabi.searchdialog.core.Searchable;

public class Local implements Searchable {

    private int LOC_CODIGO;
    private String LOC_CODUSU;
    private String LOC_DESCRI;
    private int DIV_CODIGO;
    private int RGI_CODIGO;
    private int LOC_CODASC;
    private String LOC_ENDERE;
    private String LOC_COMPLE;
    private String LOC_CIDADE;
    private String LOC_ESTADO;
    private String LOC_CEP;


    public int getLOC_CODIGO() {
        return LOC_CODIGO;
    }

    public void setLOC_CODIGO(int LOC_CODIGO) {
        this.LOC_CODIGO = LOC_CODIGO;
    }

    public String getLOC_CODUSU() {
        return LOC_CODUSU;
    }

    public void setLOC_CODUSU(String LOC_CODUSU) {
        this.LOC_CODUSU = LOC_CODUSU;
    }

    public String getLOC_DESCRI() {
        return LOC_DESCRI;
    }

    public void setLOC_DESCRI(String LOC_DESCRI) {
        this.LOC_DESCRI = LOC_DESCRI;
    }

    public int getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(int DIV_CODIGO) {
        this.DIV_CODIGO = DIV_CODIGO;
    }

    public int getRGI_CODIGO() {
        return RGI_CODIGO;
    }

    public void setRGI_CODIGO(int RGI_CODIGO) {
        this.RGI_CODIGO = RGI_CODIGO;
    }

    public int getLOC_CODASC() {
        return LOC_CODASC;
    }

    public void setLOC_CODASC(int LOC_CODASC) {
        this.LOC_CODASC = LOC_CODASC;
    }

    public String getLOC_ENDERE() {
        return LOC_ENDERE;
    }

    public void setLOC_ENDERE(String LOC_ENDERE) {
        this.LOC_ENDERE = LOC_ENDERE;
    }

    public String getLOC_COMPLE() {
        return LOC_COMPLE;
    }

    public void setLOC_COMPLE(String LOC_COMPLE) {
        this.LOC_COMPLE = LOC_COMPLE;
    }

    public String getLOC_CIDADE() {
        return LOC_CIDADE;
    }

    public void setLOC_CIDADE(String LOC_CIDADE) {
        this.LOC_CIDADE = LOC_CIDADE;
    }

    public String getLOC_ESTADO() {
        return LOC_ESTADO;
    }

    public void setLOC_ESTADO(String LOC_ESTADO) {
        this.LOC_ESTADO = LOC_ESTADO;
    }

    public String getLOC_CEP() {
        return LOC_CEP;
    }

    public void setLOC_CEP(String LOC_CEP) {
        this.LOC_CEP = LOC_CEP;
    }

    /**
     * Yields only LOC_CODUSU, so anything that renders this object through toString shows that
     * value alone, and gets null when it is unset.
     */
    @Override
    public String toString() {
        return LOC_CODUSU;
    }

    /**
     * Supplies the Searchable text by joining two fields with " || ", e.g. LOC_CODUSU "A10" and
     * LOC_DESCRI "Sala 2" give "A10 || Sala 2"; string concatenation turns a null part into the
     * text "null".
     */
    @Override
    public String getTitle() {
        return LOC_CODUSU +" || " + LOC_DESCRI;
    }
}
