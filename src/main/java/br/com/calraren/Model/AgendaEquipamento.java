/*
 * Plain data holder for one scheduling row that combines SOL, EQU, TIS and USU columns. Every
 * field is public, so callers may read or write it directly or through the matching getter and
 * setter. Both routes touch the same field, with no conversion or checks.
 */
package br.com.calraren.Model;

public class AgendaEquipamento {
    /**
     * Primitive int, so an unset instance reports 0 rather than null.
     */
    public int SOL_CODIGO;
    /**
     * The String fields start as null, and setters accept null without substituting anything.
     */
    public String SOL_CODUSU;
    public String SOL_DESCRI;
    public String EQU_CODUSU;
    public String EQU_DESCRI;
    public String TIS_CODUSU;
    public String TIS_DESCRI;
    public String USU_CODUSU;
    public String USU_NOME;
    /**
     * Kept as text rather than a number, and null until it is set.
     */
    public String FREQUENCIA;
    /**
     * SOL_DTHRPL and SOL_DTHRPR hold text exactly as assigned; nothing here parses or validates
     * them, so any formatting is up to the caller.
     */
    public String SOL_DTHRPL;
    public String SOL_DTHRPR;

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int SOL_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
    }

    public String getSOL_CODUSU() {
        return SOL_CODUSU;
    }

    public void setSOL_CODUSU(String SOL_CODUSU) {
        this.SOL_CODUSU = SOL_CODUSU;
    }

    public String getSOL_DESCRI() {
        return SOL_DESCRI;
    }

    public void setSOL_DESCRI(String SOL_DESCRI) {
        this.SOL_DESCRI = SOL_DESCRI;
    }

    public String getEQU_CODUSU() {
        return EQU_CODUSU;
    }

    public void setEQU_CODUSU(String EQU_CODUSU) {
        this.EQU_CODUSU = EQU_CODUSU;
    }

    public String getEQU_DESCRI() {
        return EQU_DESCRI;
    }

    public void setEQU_DESCRI(String EQU_DESCRI) {
        this.EQU_DESCRI = EQU_DESCRI;
    }

    public String getTIS_CODUSU() {
        return TIS_CODUSU;
    }

    public void setTIS_CODUSU(String TIS_CODUSU) {
        this.TIS_CODUSU = TIS_CODUSU;
    }

    public String getTIS_DESCRI() {
        return TIS_DESCRI;
    }

    public void setTIS_DESCRI(String TIS_DESCRI) {
        this.TIS_DESCRI = TIS_DESCRI;
    }

    public String getUSU_CODUSU() {
        return USU_CODUSU;
    }

    public void setUSU_CODUSU(String USU_CODUSU) {
        this.USU_CODUSU = USU_CODUSU;
    }

    public String getUSU_NOME() {
        return USU_NOME;
    }

    public void setUSU_NOME(String USU_NOME) {
        this.USU_NOME = USU_NOME;
    }

    public String getFREQUENCIA() {
        return FREQUENCIA;
    }

    public void setFREQUENCIA(String FREQUENCIA) {
        this.FREQUENCIA = FREQUENCIA;
    }

    public String getSOL_DTHRPL() {
        return SOL_DTHRPL;
    }

    public void setSOL_DTHRPL(String SOL_DTHRPL) {
        this.SOL_DTHRPL = SOL_DTHRPL;
    }

    public String getSOL_DTHRPR() {
        return SOL_DTHRPR;
    }

    public void setSOL_DTHRPR(String SOL_DTHRPR) {
        this.SOL_DTHRPR = SOL_DTHRPR;
    }
}
