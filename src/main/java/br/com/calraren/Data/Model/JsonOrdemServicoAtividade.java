/*
 * Flat record of twenty-two scalar values: int codes, one float quantity and text fields, each
 * behind a getter and a setter that store and return values unchanged, with no checks. Int fields
 * default to 0 and String fields to null, so an unset code reads as 0. Some keys shared with other
 * classes here change type: LOC_CODIGO is an int in this class but a String in JsonOrdemServico,
 * so moving a value between them needs a conversion, while SOL_CODIGO is an int in both.
 */
package br.com.calraren.Data.Model;

public class JsonOrdemServicoAtividade {

    private int SOL_CODIGO;
    private int SPA_CODIGO;
    /**
     * An int here, whereas the _CODUSU fields of JsonLocal, JsonMateriais, JsonNatureza, JsonPonto
     * and Local are Strings.
     */
    private int SPA_CODUSU;
    private String SPA_DESCRI;
    private int PSS_CODIGO;
    private int LOC_CODIGO;
    private int EQU_CODIGO;
    private int PNT_CODIGO;
    private int SPA_ANEXO;
    private String SPA_TEXTO;
    private int SPA_CARTA;
    private int VAR_CODIGO;
    /**
     * The three PNA_QT values are Strings, so any numeric use needs parsing first:
     * Double.parseDouble("2.5") gives 2.5, while text that is not a number throws
     * NumberFormatException.
     */
    private String PNA_QTMINI;
    private String PNA_QTMAXI;
    private String PNA_QTREFE;
    private String PNA_UNIDAD;
    /**
     * A float keeps about seven significant digits, so 1234567.89 is stored as the nearest float,
     * 1234567.875, which prints as 1234567.9.
     */
    private float AMT_QUANTI;
    private String UNI_SIGLA;
    private String MAT_DESCRI;
    private int PNA_EQPAR;
    private int PNA_CODIGO;
    private String SIT_COMENT;

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int SOL_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
    }

    public int getSPA_CODIGO() {
        return SPA_CODIGO;
    }

    public void setSPA_CODIGO(int SPA_CODIGO) {
        this.SPA_CODIGO = SPA_CODIGO;
    }

    public int getSPA_CODUSU() {
        return SPA_CODUSU;
    }

    public void setSPA_CODUSU(int SPA_CODUSU) {
        this.SPA_CODUSU = SPA_CODUSU;
    }

    public String getSPA_DESCRI() {
        return SPA_DESCRI;
    }

    public void setSPA_DESCRI(String SPA_DESCRI) {
        this.SPA_DESCRI = SPA_DESCRI;
    }

    public int getPSS_CODIGO() {
        return PSS_CODIGO;
    }

    public void setPSS_CODIGO(int PSS_CODIGO) {
        this.PSS_CODIGO = PSS_CODIGO;
    }

    public int getLOC_CODIGO() {
        return LOC_CODIGO;
    }

    public void setLOC_CODIGO(int LOC_CODIGO) {
        this.LOC_CODIGO = LOC_CODIGO;
    }

    public int getEQU_CODIGO() {
        return EQU_CODIGO;
    }

    public void setEQU_CODIGO(int EQU_CODIGO) {
        this.EQU_CODIGO = EQU_CODIGO;
    }

    public int getPNT_CODIGO() {
        return PNT_CODIGO;
    }

    public void setPNT_CODIGO(int PNT_CODIGO) {
        this.PNT_CODIGO = PNT_CODIGO;
    }

    public int getSPA_ANEXO() {
        return SPA_ANEXO;
    }

    public void setSPA_ANEXO(int SPA_ANEXO) {
        this.SPA_ANEXO = SPA_ANEXO;
    }

    public String getSPA_TEXTO() {
        return SPA_TEXTO;
    }

    public void setSPA_TEXTO(String SPA_TEXTO) {
        this.SPA_TEXTO = SPA_TEXTO;
    }

    public int getSPA_CARTA() {
        return SPA_CARTA;
    }

    public void setSPA_CARTA(int SPA_CARTA) {
        this.SPA_CARTA = SPA_CARTA;
    }

    public int getVAR_CODIGO() {
        return VAR_CODIGO;
    }

    public void setVAR_CODIGO(int VAR_CODIGO) {
        this.VAR_CODIGO = VAR_CODIGO;
    }

    public int getPNA_EQPAR() {
        return PNA_EQPAR;
    }

    public void setPNA_EQPAR(int PNA_EQPAR) {
        this.PNA_EQPAR = PNA_EQPAR;
    }

    public String getPNA_QTMINI() {
        return PNA_QTMINI;
    }

    public void setPNA_QTMINI(String PNA_QTMINI) {
        this.PNA_QTMINI = PNA_QTMINI;
    }

    public String getPNA_QTMAXI() {
        return PNA_QTMAXI;
    }

    public void setPNA_QTMAXI(String PNA_QTMAXI) {
        this.PNA_QTMAXI = PNA_QTMAXI;
    }

    public String getPNA_QTREFE() {
        return PNA_QTREFE;
    }

    public void setPNA_QTREFE(String PNA_QTREFE) {
        this.PNA_QTREFE = PNA_QTREFE;
    }

    public String getPNA_UNIDAD() {
        return PNA_UNIDAD;
    }

    public void setPNA_UNIDAD(String PNA_UNIDAD) {
        this.PNA_UNIDAD = PNA_UNIDAD;
    }

    public float getAMT_QUANTI() {
        return AMT_QUANTI;
    }

    public void setAMT_QUANTI(float AMT_QUANTI) {
        this.AMT_QUANTI = AMT_QUANTI;
    }

    public String getUNI_SIGLA() {
        return UNI_SIGLA;
    }

    public void setUNI_SIGLA(String UNI_SIGLA) {
        this.UNI_SIGLA = UNI_SIGLA;
    }

    public String getMAT_DESCRI() {
        return MAT_DESCRI;
    }

    public void setMAT_DESCRI(String MAT_DESCRI) {
        this.MAT_DESCRI = MAT_DESCRI;
    }

    public int getPNA_CODIGO() {
        return PNA_CODIGO;
    }

    public void setPNA_CODIGO(int PNA_CODIGO) {
        this.PNA_CODIGO = PNA_CODIGO;
    }

    public String getSIT_COMENT() {
        return SIT_COMENT;
    }

    public void setSIT_COMENT(String SIT_COMENT) {
        this.SIT_COMENT = SIT_COMENT;
    }
}
