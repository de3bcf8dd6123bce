/*
 * Carries two int codes and three text fields with accessors; the one getter with logic is
 * getCLASSIFICACAO, which substitutes a default for null.
 */
package br.com.calraren.Data.Model;

public class Justificativa {

    private static final long serialVersionUID = 1L;

    private int SOL_CODIGO;

    private String CLASSIFICACAO;
    private String JUSTIFICATIVA_CLASSIFICACAO;
    private int USU_CODIGO_CLASSIFICACAO;
    private String STF_JUSTIF;

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int SOL_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
    }

    public String getCLASSIFICACAO() {
        // Returns "0" in place of null, so callers get a non-null String: unset or set to null
        // yields "0", while set to "2" yields "2".
        return CLASSIFICACAO == null ? "0" : CLASSIFICACAO;
    }


    public void setCLASSIFICACAO(String CLASSIFICACAO) {
        this.CLASSIFICACAO = CLASSIFICACAO;
    }

    public String getJUSTIFICATIVA_CLASSIFICACAO() {
        return JUSTIFICATIVA_CLASSIFICACAO;
    }

    public void setJUSTIFICATIVA_CLASSIFICACAO(String JUSTIFICATIVA_CLASSIFICACAO) {
        this.JUSTIFICATIVA_CLASSIFICACAO = JUSTIFICATIVA_CLASSIFICACAO;
    }

    public int getUSU_CODIGO_CLASSIFICACAO() {
        return USU_CODIGO_CLASSIFICACAO;
    }

    public void setUSU_CODIGO_CLASSIFICACAO(int USU_CODIGO_CLASSIFICACAO) {
        this.USU_CODIGO_CLASSIFICACAO = USU_CODIGO_CLASSIFICACAO;
    }

    public String getSTF_JUSTIF() {
        return STF_JUSTIF;
    }

    public void setSTF_JUSTIF(String STF_JUSTIF) {
        this.STF_JUSTIF = STF_JUSTIF;
    }
}
