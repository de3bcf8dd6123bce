/*
 * Holds one record of four int codes, three strings and five boxed Double amounts, each stored and
 * returned as given. No amount is computed from another here: quantities and costs are separate
 * fields, and the MTD_, MAT_ and MOS_ values have no link kept between them.
 */
package br.com.calraren.Data.Model;

public class ApontamentoMaterial {
    /**
     * Unset ints read as 0, the same as a stored 0.
     */
    private int MOS_CODIGO, SOL_CODIGO, MAT_CODIGO, MOS_ITEM;
    private String MAT_CODUSU, MAT_DESCRI, MOS_DTHR;
    /**
     * All five start as null. For example, getMOS_QUANTI() * getMOS_CUSTO() throws
     * NullPointerException if either setter never ran; with 2.0 and 3.5 set, it gives 7.0.
     */
    private Double MTD_CUSTO, MAT_CUSTO, MTD_QUANTI, MOS_CUSTO, MOS_QUANTI;

    public int getMOS_CODIGO() {
        return MOS_CODIGO;
    }

    public void setMOS_CODIGO(int MOS_CODIGO) {
        this.MOS_CODIGO = MOS_CODIGO;
    }

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int SOL_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
    }

    public int getMAT_CODIGO() {
        return MAT_CODIGO;
    }

    public void setMAT_CODIGO(int MAT_CODIGO) {
        this.MAT_CODIGO = MAT_CODIGO;
    }

    public String getMAT_CODUSU() {
        return MAT_CODUSU;
    }

    public void setMAT_CODUSU(String MAT_CODUSU) {
        this.MAT_CODUSU = MAT_CODUSU;
    }

    public String getMAT_DESCRI() {
        return MAT_DESCRI;
    }

    public void setMAT_DESCRI(String MAT_DESCRI) {
        this.MAT_DESCRI = MAT_DESCRI;
    }

    public Double getMTD_CUSTO() {
        return MTD_CUSTO;
    }

    public void setMTD_CUSTO(Double MTD_CUSTO) {
        this.MTD_CUSTO = MTD_CUSTO;
    }

    public Double getMAT_CUSTO() {
        return MAT_CUSTO;
    }

    public void setMAT_CUSTO(Double MAT_CUSTO) {
        this.MAT_CUSTO = MAT_CUSTO;
    }

    public Double getMTD_QUANTI() {
        return MTD_QUANTI;
    }

    public void setMTD_QUANTI(Double MTD_QUANTI) {
        this.MTD_QUANTI = MTD_QUANTI;
    }

    public String getMOS_DTHR() {
        return MOS_DTHR;
    }

    public void setMOS_DTHR(String MOS_DTHR) {
        this.MOS_DTHR = MOS_DTHR;
    }

    public Double getMOS_CUSTO() {
        return MOS_CUSTO;
    }

    public void setMOS_CUSTO(Double MOS_CUSTO) {
        this.MOS_CUSTO = MOS_CUSTO;
    }

    public Double getMOS_QUANTI() {
        return MOS_QUANTI;
    }

    public void setMOS_QUANTI(Double MOS_QUANTI) {
        this.MOS_QUANTI = MOS_QUANTI;
    }

    public int getMOS_ITEM() {
        return MOS_ITEM;
    }

    public void setMOS_ITEM(int MOS_ITEM) {
        this.MOS_ITEM = MOS_ITEM;
    }
}
