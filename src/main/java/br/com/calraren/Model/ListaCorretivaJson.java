/*
 * Carries one corrective request as plain fields, each with a getter and a setter that only store
 * or return the value; nothing here converts or checks input.
 */
package br.com.calraren.Model;

/**
 * A corrective OS with its failure data, as SoliManuCorretivaDAO.findOsCompleta reads it, for
 * sending to the server (CriarOsCorretiva) and for the closing screen.
 */
public class ListaCorretivaJson {

    /**
     * The int fields read 0 until set, so a caller cannot tell an unset code from a stored 0.
     */
    private int SOL_CODIGO;
    private String SOL_DESCRI;
    private int IMP_CODIGO;
    private int NAT_CODIGO;
    private int TIS_CODIGO;
    private int TSO_CODIGO;
    /**
     * Date and time values are kept as text, as they were read; nothing here parses them.
     */
    private String SOL_DTHRCA;
    private int EQU_CODIGO;
    private int LOC_CODIGO;
    /**
     * Boxed, unlike the other codes, so it can hold null when no value was read.
     */
    private Integer SOL_LEENONS;
    /**
     * Text like the other date fields; an empty or null value gets no special handling here.
     */
    private String SOL_DTHREN;
    private String ACO_TEXTO;
    /**
     * CLASSIFICACAO and its justification are free text; no fixed set of values is enforced here.
     */
    private String CLASSIFICACAO;
    private String JUSTIFICATIVA_CLASSIFICACAO;
    /**
     * An int, so it reads 0 when no classifying user was set.
     */
    private int USU_CODIGO_CLASSIFICACAO;
    private int CodigoSistema;
    private int CMP_CODIGO;
    private int CAU_CODIGO;
    private int SNT_CODIGO;
    private int INT_CODIGO;
    private int EQP_CODIGO;
    private int SOL_CODRES;
    /**
     * ATE_DTHRPA and ATE_DTHRRP are text, like the request dates above.
     */
    private String ATE_DTHRPA;
    private String ATE_DTHRRP;
    /**
     * Boxed, so a missing loss value stays null instead of becoming 0.0.
     */
    private Double SIN_PERDA;

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int valor) {
        this.SOL_CODIGO = valor;
    }

    public String getSOL_DESCRI() {
        return SOL_DESCRI;
    }

    public void setSOL_DESCRI(String valor) {
        this.SOL_DESCRI = valor;
    }

    public int getIMP_CODIGO() {
        return IMP_CODIGO;
    }

    public void setIMP_CODIGO(int valor) {
        this.IMP_CODIGO = valor;
    }

    public int getNAT_CODIGO() {
        return NAT_CODIGO;
    }

    public void setNAT_CODIGO(int valor) {
        this.NAT_CODIGO = valor;
    }

    public int getTIS_CODIGO() {
        return TIS_CODIGO;
    }

    public void setTIS_CODIGO(int valor) {
        this.TIS_CODIGO = valor;
    }

    public int getTSO_CODIGO() {
        return TSO_CODIGO;
    }

    public void setTSO_CODIGO(int valor) {
        this.TSO_CODIGO = valor;
    }

    public String getSOL_DTHRCA() {
        return SOL_DTHRCA;
    }

    public void setSOL_DTHRCA(String valor) {
        this.SOL_DTHRCA = valor;
    }

    public int getEQU_CODIGO() {
        return EQU_CODIGO;
    }

    public void setEQU_CODIGO(int valor) {
        this.EQU_CODIGO = valor;
    }

    public int getLOC_CODIGO() {
        return LOC_CODIGO;
    }

    public void setLOC_CODIGO(int valor) {
        this.LOC_CODIGO = valor;
    }

    /**
     * Returns null when the value was never set, so unboxing it into an int would throw.
     */
    public Integer getSOL_LEENONS() {
        return SOL_LEENONS;
    }

    public void setSOL_LEENONS(Integer valor) {
        this.SOL_LEENONS = valor;
    }

    public String getSOL_DTHREN() {
        return SOL_DTHREN;
    }

    public void setSOL_DTHREN(String valor) {
        this.SOL_DTHREN = valor;
    }

    public String getACO_TEXTO() {
        return ACO_TEXTO;
    }

    public void setACO_TEXTO(String valor) {
        this.ACO_TEXTO = valor;
    }

    public String getCLASSIFICACAO() {
        return CLASSIFICACAO;
    }

    public void setCLASSIFICACAO(String valor) {
        this.CLASSIFICACAO = valor;
    }

    public String getJUSTIFICATIVA_CLASSIFICACAO() {
        return JUSTIFICATIVA_CLASSIFICACAO;
    }

    public void setJUSTIFICATIVA_CLASSIFICACAO(String valor) {
        this.JUSTIFICATIVA_CLASSIFICACAO = valor;
    }

    public int getUSU_CODIGO_CLASSIFICACAO() {
        return USU_CODIGO_CLASSIFICACAO;
    }

    public void setUSU_CODIGO_CLASSIFICACAO(int valor) {
        this.USU_CODIGO_CLASSIFICACAO = valor;
    }

    public int getCodigoSistema() {
        return CodigoSistema;
    }

    public void setCodigoSistema(int valor) {
        this.CodigoSistema = valor;
    }

    public int getCMP_CODIGO() {
        return CMP_CODIGO;
    }

    public void setCMP_CODIGO(int valor) {
        this.CMP_CODIGO = valor;
    }

    public int getCAU_CODIGO() {
        return CAU_CODIGO;
    }

    public void setCAU_CODIGO(int valor) {
        this.CAU_CODIGO = valor;
    }

    public int getSNT_CODIGO() {
        return SNT_CODIGO;
    }

    public void setSNT_CODIGO(int valor) {
        this.SNT_CODIGO = valor;
    }

    public int getINT_CODIGO() {
        return INT_CODIGO;
    }

    public void setINT_CODIGO(int valor) {
        this.INT_CODIGO = valor;
    }

    public int getEQP_CODIGO() {
        return EQP_CODIGO;
    }

    public void setEQP_CODIGO(int valor) {
        this.EQP_CODIGO = valor;
    }

    public int getSOL_CODRES() {
        return SOL_CODRES;
    }

    public void setSOL_CODRES(int valor) {
        this.SOL_CODRES = valor;
    }

    public String getATE_DTHRPA() {
        return ATE_DTHRPA;
    }

    public void setATE_DTHRPA(String valor) {
        this.ATE_DTHRPA = valor;
    }

    public String getATE_DTHRRP() {
        return ATE_DTHRRP;
    }

    public void setATE_DTHRRP(String valor) {
        this.ATE_DTHRRP = valor;
    }

    /**
     * May return null; a caller doing arithmetic with it must check first.
     */
    public Double getSIN_PERDA() {
        return SIN_PERDA;
    }

    public void setSIN_PERDA(Double valor) {
        this.SIN_PERDA = valor;
    }

}
