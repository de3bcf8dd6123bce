/*
 * Holds six int codes and one nullable Integer for a single record, with plain getters and setters
 * and no logic linking the fields.
 */
package br.com.calraren.Data.Model;

public class ApontamentoFalha {
    /**
     * Unset ints read as 0, so a caller can't tell a missing code from a stored 0.
     */
    private int AFO_CODIGO, SOL_CODIGO, CAU_CODIGO, CMP_CODIGO, SNT_CODIGO, INT_CODIGO;
    /**
     * Uses Integer rather than int so it can hold null when no value was given. getCodigoSistema
     * then returns null, and auto-unboxing it throws NullPointerException.
     */
    private Integer codigoSistema;

    public int getAFO_CODIGO() {
        return AFO_CODIGO;
    }

    public void setAFO_CODIGO(int AFO_CODIGO) {
        this.AFO_CODIGO = AFO_CODIGO;
    }

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int SOL_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
    }

    public int getCAU_CODIGO() {
        return CAU_CODIGO;
    }

    public void setCAU_CODIGO(int CAU_CODIGO) {
        this.CAU_CODIGO = CAU_CODIGO;
    }

    public int getCMP_CODIGO() {
        return CMP_CODIGO;
    }

    public void setCMP_CODIGO(int CMP_CODIGO) {
        this.CMP_CODIGO = CMP_CODIGO;
    }

    public int getSNT_CODIGO() {
        return SNT_CODIGO;
    }

    public void setSNT_CODIGO(int SNT_CODIGO) {
        this.SNT_CODIGO = SNT_CODIGO;
    }

    public int getINT_CODIGO() {
        return INT_CODIGO;
    }

    public void setINT_CODIGO(int INT_CODIGO) {
        this.INT_CODIGO = INT_CODIGO;
    }

    public Integer getCodigoSistema() {
        return codigoSistema;
    }

    public void setCodigoSistema(Integer codigoSistema) {
        this.codigoSistema = codigoSistema;
    }
}
