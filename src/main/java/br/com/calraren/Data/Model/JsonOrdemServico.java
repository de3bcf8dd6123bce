/*
 * Carries one record's scalar fields, mostly int codes plus text and date-time strings, behind
 * private getters and setters. Attached to them are public fields with no accessors:
 * ApontamentoValidacaoFoto and ApontamentoValidacaoAssina objects, a RetornoApotempo, lists of
 * ApontamentoMaterial, ApontamentoMaodeObra and ApontamentoDespesa, and a DadosEquipamento, all
 * read and written directly. Implementing Serializable lets the whole object, including those
 * attached objects and lists, go through Java serialization. That requires the runtime class of
 * every non-null, non-transient field to be Serializable as well, or writing fails with
 * NotSerializableException.
 */
package br.com.calraren.Data.Model;

import br.com.calraren.Model.RetornoApotempo;

import java.io.Serializable;
import java.util.List;

/**
 * With no explicit serialVersionUID, Java derives one from the class structure, so adding,
 * removing or retyping a field makes bytes serialized before the change fail to deserialize with
 * InvalidClassException.
 */
public class JsonOrdemServico implements Serializable {

    private int SOL_CODIGO;
    private int SOL_CODUSU;
    private int USU_CODSOL;
    private String SOL_DESCRI;
    /**
     * A String here, unlike the int LOC_CODIGO of JsonLocal, Local and JsonOrdemServicoAtividade,
     * so copying between them needs Integer.parseInt or String.valueOf.
     */
    private String LOC_CODIGO;
    private int EQU_CODIGO;
    private int NAT_CODIGO;
    private int SNT_CODIGO;
    private int IMP_CODIGO;
    private int INT_CODIGO;
    private int CAU_CODIGO;
    private int EQP_CODIGO;
    private int TIS_CODIGO;
    /**
     * Both date-time values are kept as raw Strings; no format is enforced, so parsing and
     * comparing them is left to callers.
     */
    private String SOL_DTHRPR;
    private String SOL_DTHREN;
    private int SOL_ILP;
    private String SON_NOTA;
    private int CMP_CODIGO;
    private int SOL_ANEXO;
    private String SOL_TEXTO;
    private String ACO_TEXTO;
    private String SOL_TELEXT;
    private String SOL_EMAEXT;
    private String SOL_USUEXT;
    private int SOL_CODRES;
    /**
     * The one boxed Integer among these codes, so it can be null, and unboxing it to int then
     * throws NullPointerException.
     */
    private Integer CodigoSistema;
    /**
     * Public int with no accessors; it reads 0 until assigned.
     */
    public int POSSUI_SS;
    /**
     * Each attached object stays null until assigned, so callers must check before dereferencing
     * it.
     */
    public ApontamentoValidacaoFoto retornoValidacaoFoto;

    //apontamentos
    public RetornoApotempo retornoApotempo;
    public ApontamentoValidacaoAssina retornoValidacaoAssinatura;
    /**
     * The three lists stay null until assigned, so iterating them needs a null check; an assigned
     * empty list simply yields no items.
     */
    public List<ApontamentoMaterial> retornoMaterial;
    public List<ApontamentoMaodeObra> retornoMaoObra;
    public List<ApontamentoDespesa> retornoDespesa;
    public DadosEquipamento dadosEquipamento;


    public String getSOL_DTHREN() {
        return SOL_DTHREN;
    }

    public void setSOL_DTHREN(String SOL_DTHREN) {
        this.SOL_DTHREN = SOL_DTHREN;
    }

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int SOL_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
    }

    public int getSOL_CODUSU() {
        return SOL_CODUSU;
    }

    public void setSOL_CODUSU(int SOL_CODUSU) {
        this.SOL_CODUSU = SOL_CODUSU;
    }

    public String getSOL_DESCRI() {
        return SOL_DESCRI;
    }

    public void setSOL_DESCRI(String SOL_DESCRI) {
        this.SOL_DESCRI = SOL_DESCRI;
    }

    public String  getLOC_CODIGO() {
        return LOC_CODIGO;
    }

    public void setLOC_CODIGO(String LOC_CODIGO) {
        this.LOC_CODIGO = LOC_CODIGO;
    }

    public int getEQU_CODIGO() {
        return EQU_CODIGO;
    }

    public void setEQU_CODIGO(int EQU_CODIGO) {
        this.EQU_CODIGO = EQU_CODIGO;
    }

    public int getNAT_CODIGO() {
        return NAT_CODIGO;
    }

    public void setNAT_CODIGO(int NAT_CODIGO) {
        this.NAT_CODIGO = NAT_CODIGO;
    }

    public String getSOL_DTHRPR() {
        return SOL_DTHRPR;
    }

    public void setSOL_DTHRPR(String SOL_DTHRPR) {
        this.SOL_DTHRPR = SOL_DTHRPR;
    }

    public int getSOL_ILP() {
        return SOL_ILP;
    }

    public void setSOL_ILP(int SOL_ILP) {
        this.SOL_ILP = SOL_ILP;
    }

    public int getSOL_ANEXO() {
        return SOL_ANEXO;
    }

    public void setSOL_ANEXO(int SOL_ANEXO) {
        this.SOL_ANEXO = SOL_ANEXO;
    }

    public String getSOL_TEXTO() {
        return SOL_TEXTO;
    }

    public void setSOL_TEXTO(String SOL_TEXTO) {
        this.SOL_TEXTO = SOL_TEXTO;
    }

    public String getSON_NOTA() {
        return SON_NOTA;
    }

    public void setSON_NOTA(String SON_NOTA) {
        this.SON_NOTA = SON_NOTA;
    }


    public int getSNT_CODIGO() {
        return SNT_CODIGO;
    }

    public void setSNT_CODIGO(int SNT_CODIGO) {
        this.SNT_CODIGO = SNT_CODIGO;
    }


    public int getCMP_CODIGO() {
        return CMP_CODIGO;
    }

    public void setCMP_CODIGO(int CMP_CODIGO) {
        this.CMP_CODIGO = CMP_CODIGO;
    }

    public int getIMP_CODIGO() {
        return IMP_CODIGO;
    }

    public void setIMP_CODIGO(int IMP_CODIGO) {
        this.IMP_CODIGO = IMP_CODIGO;
    }

    public String getACO_TEXTO() {
        return ACO_TEXTO;
    }

    public void setACO_TEXTO(String ACO_TEXTO) {
        this.ACO_TEXTO = ACO_TEXTO;
    }

    public int getCAU_CODIGO() {
        return CAU_CODIGO;
    }

    public void setCAU_CODIGO(int CAU_CODIGO) {
        this.CAU_CODIGO = CAU_CODIGO;
    }

    public int getINT_CODIGO() {
        return INT_CODIGO;
    }

    public void setINT_CODIGO(int INT_CODIGO) {
        this.INT_CODIGO = INT_CODIGO;
    }

    public int getEQP_CODIGO() {
        return EQP_CODIGO;
    }

    public void setEQP_CODIGO(int EQP_CODIGO) {
        this.EQP_CODIGO = EQP_CODIGO;
    }

    public int getTIS_CODIGO() {
        return TIS_CODIGO;
    }

    public void setTIS_CODIGO(int TIS_CODIGO) {
        this.TIS_CODIGO = TIS_CODIGO;
    }

    public int getUSU_CODSOL() {
        return USU_CODSOL;
    }

    public void setUSU_CODSOL(int USU_CODSOL) {
        this.USU_CODSOL = USU_CODSOL;
    }

    public String getSOL_EMAEXT() {
        return SOL_EMAEXT;
    }

    public void setSOL_EMAEXT(String SOL_EMAEXT) {
        this.SOL_EMAEXT = SOL_EMAEXT;
    }

    public String getSOL_TELEXT() {
        return SOL_TELEXT;
    }

    public void setSOL_TELEXT(String SOL_TELEXT) {
        this.SOL_TELEXT = SOL_TELEXT;
    }

    public String getSOL_USUEXT() {
        return SOL_USUEXT;
    }

    public void setSOL_USUEXT(String SOL_USUEXT) {
        this.SOL_USUEXT = SOL_USUEXT;
    }

    public int getSOL_CODRES() {
        return SOL_CODRES;
    }

    public void setSOL_CODRES(int SOL_CODRES) {
        this.SOL_CODRES = SOL_CODRES;
    }

    public Integer getCodigoSistema() {
        return CodigoSistema;
    }

    public void setSOL_CODRES(Integer codigoSistema) {
        CodigoSistema = codigoSistema;
    }

}
