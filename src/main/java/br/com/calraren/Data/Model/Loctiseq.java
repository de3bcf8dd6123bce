/*
 * Groups four int codes in one record through getters and setters, with no other logic. All four
 * default to 0, so a field never set reads as 0 and looks the same as a stored code of 0.
 */
package br.com.calraren.Data.Model;

public class Loctiseq {

    private int LTE_CODIGO;
    private int LOC_CODIGO;
    private int TSO_CODIGO;
    private int EQP_CODIGO;

    public int getLTE_CODIGO() {
        return LTE_CODIGO;
    }

    public int getLOC_CODIGO() {
        return LOC_CODIGO;
    }

    public int getTSO_CODIGO() {
        return TSO_CODIGO;
    }

    public int getEQP_CODIGO() {
        return EQP_CODIGO;
    }

    public void setLTE_CODIGO(int LTE_CODIGO) {
        this.LTE_CODIGO = LTE_CODIGO;
    }

    public void setLOC_CODIGO(int LOC_CODIGO) {
        this.LOC_CODIGO = LOC_CODIGO;
    }

    public void setTSO_CODIGO(int TSO_CODIGO) {
        this.TSO_CODIGO = TSO_CODIGO;
    }

    public void setEQP_CODIGO(int EQP_CODIGO) {
        this.EQP_CODIGO = EQP_CODIGO;
    }
}
