/*
 * Plain data holder for one record of int codes and text fields, with one getter and one setter
 * per field and no other logic. Local carries the same LOC_ fields and RGI_CODIGO, but has
 * DIV_CODIGO where this class has AGR_CODIGO, and it also implements a search interface. Nothing
 * here checks ranges or consistency between fields, so any value passed to a setter is stored as
 * given and returned unchanged by its getter.
 */
package br.com.calraren.Data.Model;

public class JsonLocal {
	
    /**
     * The int fields start at 0 and the String fields at null, so an unset code reads as 0 and
     * cannot be told apart from a stored code of 0.
     */
    private int LOC_CODIGO;
    private String LOC_CODUSU;
    private String LOC_DESCRI;
    private int RGI_CODIGO;
    private int LOC_CODASC;
    private String LOC_ENDERE;
    private String LOC_COMPLE;
    private String LOC_CIDADE;
    private String LOC_ESTADO;
    private int AGR_CODIGO;
    /**
     * Held as a String, so any leading zeros in the value are kept exactly as written.
     */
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

    public int getAGR_CODIGO() {
        return AGR_CODIGO;
    }

    public void setAGR_CODIGO(int AGR_CODIGO) {
        this.AGR_CODIGO = AGR_CODIGO;
    }

    public String getLOC_CEP() {
        return LOC_CEP;
    }

    public void setLOC_CEP(String LOC_CEP) {
        this.LOC_CEP = LOC_CEP;
    }
}
