/*
 * Gathers the values for one generated OS, set field by field; only SOM_CODIGO, LOC_CODIGO and
 * NAT_CODIGO can be read back. Unset int fields stay 0 and the two String fields stay null.
 */
package br.com.calraren.Model;

/**
 * OS to be generated on the server from a pending SS (GeraOsOnLine). It is sent as JSON, so the
 * field names are the keys the server reads.
 */
public class ListaGerarOs {

    /**
     * DSB_CODIGO, WAC_CODIGO and WFL_CODUSU have setters only; no method here reads them back.
     */
    private int DSB_CODIGO;
    private int WAC_CODIGO;
    private String WFL_CODUSU;
    private int SOM_CODIGO;
    private int LOC_CODIGO;
    private int TSO_CODIGO;
    private int SER_CODIGO;
    private String SOL_DESCRI;
    private int USU_CODSOL;
    private int EQU_CODIGO;
    private int TIS_CODIGO;
    private int IMP_CODIGO;
    private int EQP_CODIGO;
    private int SOL_CODRES;
    private int DIV_CODIGO;
    private int NAT_CODIGO;
    private int PRI_CODIGO;

    public void setDSB_CODIGO(int valor) {
        this.DSB_CODIGO = valor;
    }

    public void setWAC_CODIGO(int valor) {
        this.WAC_CODIGO = valor;
    }

    /**
     * Stores whatever is passed, null included, without trimming or checks.
     */
    public void setWFL_CODUSU(String valor) {
        this.WFL_CODUSU = valor;
    }

    /**
     * One of the three getters, so calling code can read these fields back before sending.
     */
    public int getSOM_CODIGO() {
        return SOM_CODIGO;
    }

    public void setSOM_CODIGO(int valor) {
        this.SOM_CODIGO = valor;
    }

    public int getLOC_CODIGO() {
        return LOC_CODIGO;
    }

    public void setLOC_CODIGO(int valor) {
        this.LOC_CODIGO = valor;
    }

    public void setTSO_CODIGO(int valor) {
        this.TSO_CODIGO = valor;
    }

    public void setSER_CODIGO(int valor) {
        this.SER_CODIGO = valor;
    }

    public void setSOL_DESCRI(String valor) {
        this.SOL_DESCRI = valor;
    }

    public void setUSU_CODSOL(int valor) {
        this.USU_CODSOL = valor;
    }

    public void setEQU_CODIGO(int valor) {
        this.EQU_CODIGO = valor;
    }

    public void setTIS_CODIGO(int valor) {
        this.TIS_CODIGO = valor;
    }

    public void setIMP_CODIGO(int valor) {
        this.IMP_CODIGO = valor;
    }

    public void setEQP_CODIGO(int valor) {
        this.EQP_CODIGO = valor;
    }

    public void setSOL_CODRES(int valor) {
        this.SOL_CODRES = valor;
    }

    public void setDIV_CODIGO(int valor) {
        this.DIV_CODIGO = valor;
    }

    public int getNAT_CODIGO() {
        return NAT_CODIGO;
    }

    public void setNAT_CODIGO(int valor) {
        this.NAT_CODIGO = valor;
    }

    /**
     * PRI_CODIGO has no getter and stays 0 unless this is called.
     */
    public void setPRI_CODIGO(int valor) {
        this.PRI_CODIGO = valor;
    }

}
