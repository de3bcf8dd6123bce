/*
 * Holds one record of raw bytes, four int codes and five strings. Unlike
 * ApontamentoValidacaoAssina, it has no @SerializedName annotations and is not Serializable, so
 * any Gson keys follow the field names.
 */
package br.com.calraren.Data.Model;

public class ApontamentoValidacaoFoto {
    /**
     * Unset ints read as 0.
     */
    private int VF_ID, SOL_CODIGO, DIV_CODIGO, OSCORRETIVA;
    /**
     * The array is stored and returned by reference, so edits to it after setFILE show in this
     * object.
     */
    private byte[] FILE;
    /**
     * Coordinates and times are plain strings and nothing here parses them, so "-23.5" and an
     * unparseable value are both accepted as they are.
     */
    private String LATITUDE, LONGITUDE, DATA_LOCALIZACAO, MELHOR_LOCALIZACAO, AFG_DTHRTI;

    public int getVF_ID() {
        return VF_ID;
    }

    public void setVF_ID(int VF_ID) {
        this.VF_ID = VF_ID;
    }

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int SOL_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
    }

    public byte[] getFILE() {
        return FILE;
    }

    public void setFILE(byte[] FILE) {
        this.FILE = FILE;
    }

    public String getLATITUDE() {
        return LATITUDE;
    }

    public void setLATITUDE(String LATITUDE) {
        this.LATITUDE = LATITUDE;
    }

    public String getLONGITUDE() {
        return LONGITUDE;
    }

    public void setLONGITUDE(String LONGITUDE) {
        this.LONGITUDE = LONGITUDE;
    }

    public String getDATA_LOCALIZACAO() {
        return DATA_LOCALIZACAO;
    }

    public void setDATA_LOCALIZACAO(String DATA_LOCALIZACAO) {
        this.DATA_LOCALIZACAO = DATA_LOCALIZACAO;
    }

    public String getMELHOR_LOCALIZACAO() {
        return MELHOR_LOCALIZACAO;
    }

    public void setMELHOR_LOCALIZACAO(String MELHOR_LOCALIZACAO) {
        this.MELHOR_LOCALIZACAO = MELHOR_LOCALIZACAO;
    }

    public int getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(int DIV_CODIGO) {
        this.DIV_CODIGO = DIV_CODIGO;
    }

    public int getOSCORRETIVA() {
        return OSCORRETIVA;
    }

    public void setOSCORRETIVA(int OSCORRETIVA) {
        this.OSCORRETIVA = OSCORRETIVA;
    }

    public String getAFG_DTHRTI() {
        return AFG_DTHRTI;
    }

    public void setAFG_DTHRTI(String AFG_DTHRTI) {
        this.AFG_DTHRTI = AFG_DTHRTI;
    }
}
