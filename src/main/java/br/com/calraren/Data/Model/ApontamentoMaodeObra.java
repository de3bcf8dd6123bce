/*
 * Holds one record that Gson can read from or write to JSON. Three fields are bound to JSON keys
 * by @SerializedName, and the rest are keyed by their own field names under Gson's default naming.
 * It also implements Serializable, so the whole object can go through Java serialization. Dates
 * and times stay as strings, and the HORA_ fields are separate from the DATA_ fields, with nothing
 * here keeping them consistent.
 */
package br.com.calraren.Data.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApontamentoMaodeObra implements Serializable {
    private int AMO_CODIGO, SOL_CODIGO, IMP_CODIGO, SPA_CODIGO, AMO_TIPO;
    /**
     * The annotation names the same key as the field, so it only pins that key against any naming
     * policy the Gson instance may use.
     */
    @SerializedName("USU_CODIGO")
    private int USU_CODIGO;
    private String USU_CODUSU, AMO_DTHR, TIPO, HORA_INICIAL, HORA_FINAL;
    /**
     * The JSON key AMO_DTHRIN fills DATA_INICIAL, and AMO_DTHRTE below fills DATA_FINAL, so
     * renaming these fields does not change the keys.
     */
    @SerializedName("AMO_DTHRIN")
    private String DATA_INICIAL;
    @SerializedName("AMO_DTHRTE")
    private String DATA_FINAL;

    /**
     * Uses Boolean rather than boolean, so it has three states: null when never set, true or
     * false. getbPreenchido can therefore return null.
     */
    private Boolean bPreenchido;

    public int getAMO_CODIGO() {
        return AMO_CODIGO;
    }

    public void setAMO_CODIGO(int AMO_CODIGO) {
        this.AMO_CODIGO = AMO_CODIGO;
    }

    public String getDATA_INICIAL() {
        return DATA_INICIAL;
    }

    public void setDATA_INICIAL(String DATA_INICIAL) {
        this.DATA_INICIAL = DATA_INICIAL;
    }

    public String getDATA_FINAL() {
        return DATA_FINAL;
    }

    public void setDATA_FINAL(String DATA_FINAL) {
        this.DATA_FINAL = DATA_FINAL;
    }

    public String getHORA_INICIAL() {
        return HORA_INICIAL;
    }

    public void setHORA_INICIAL(String HORA_INICIAL) {
        this.HORA_INICIAL = HORA_INICIAL;
    }

    public String getHORA_FINAL() {
        return HORA_FINAL;
    }

    public void setHORA_FINAL(String HORA_FINAL) {
        this.HORA_FINAL = HORA_FINAL;
    }

    public int getIMP_CODIGO() {
        return IMP_CODIGO;
    }

    public void setIMP_CODIGO(int IMP_CODIGO) {
        this.IMP_CODIGO = IMP_CODIGO;
    }

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int SOL_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
    }

    public String getTIPO() {
        return TIPO;
    }

    public void setTIPO(String TIPO) {
        this.TIPO = TIPO;
    }

    public int getSPA_CODIGO() {
        return SPA_CODIGO;
    }

    public void setSPA_CODIGO(int SPA_CODIGO) {
        this.SPA_CODIGO = SPA_CODIGO;
    }

    public String getUSU_CODUSU() {
        return USU_CODUSU;
    }

    public void setUSU_CODUSU(String USU_CODUSU) {
        this.USU_CODUSU = USU_CODUSU;
    }

    public String getAMO_DTHR() {
        return AMO_DTHR;
    }

    public void setAMO_DTHR(String AMO_DTHR) {
        this.AMO_DTHR = AMO_DTHR;
    }

    public int getAMO_TIPO() {
        return AMO_TIPO;
    }

    public void setAMO_TIPO(int AMO_TIPO) {
        this.AMO_TIPO = AMO_TIPO;
    }

    public Boolean getbPreenchido() {
        return bPreenchido;
    }

    public void setbPreenchido(Boolean bPreenchido) {
        this.bPreenchido = bPreenchido;
    }

    public int getUSU_CODIGO() {
        return USU_CODIGO;
    }

    public void setUSU_CODIGO(int USU_CODIGO) {
        this.USU_CODIGO = USU_CODIGO;
    }
}
