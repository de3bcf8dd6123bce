/*
 * Holds one record for both Gson and Java serialization. Six fields take their JSON keys from
 * @SerializedName, while the rest use their field names, and the bytes in FILE are kept by
 * reference.
 */
package br.com.calraren.Data.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApontamentoValidacaoAssina implements Serializable {
    private int SOL_CODIGO, DIV_CODIGO, OSCORRETIVA, USU_CODIGO;
    /**
     * Under Gson's default handling a byte[] is written as a JSON array of numbers, and the setter
     * and getter pass the same array reference.
     */
    private byte[] FILE;
    @SerializedName("ASS_CPF")
    private String CPF;
    @SerializedName("ASS_MATRIC")
    private String MATRICULA;
    @SerializedName("ASS_NOME")
    private String NOME;
    @SerializedName("ASS_DTHRCA")
    private String DATA_ASSINATURA;
    /**
     * VA_ID reads and writes the JSON key ASS_CODIGO, and the other annotated fields likewise map
     * ASS_ keys onto different field names.
     */
    @SerializedName("ASS_CODIGO")
    private int VA_ID;

    public int getVA_ID() {
        return VA_ID;
    }

    public void setVA_ID(int VA_ID) {
        this.VA_ID = VA_ID;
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

    public String getCPF() {
        return CPF;
    }

    public void setCPF(String CPF) {
        this.CPF = CPF;
    }

    public String getMATRICULA() {
        return MATRICULA;
    }

    public void setMATRICULA(String MATRICULA) {
        this.MATRICULA = MATRICULA;
    }

    public String getNOME() {
        return NOME;
    }

    public void setNOME(String NOME) {
        this.NOME = NOME;
    }

    public String getDATA_ASSINATURA() {
        return DATA_ASSINATURA;
    }

    public void setDATA_ASSINATURA(String DATA_ASSINATURA) {
        this.DATA_ASSINATURA = DATA_ASSINATURA;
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

    /**
     * This field is public and has no accessors, so callers read and write it directly; it maps to
     * the JSON key ASS_ANEXO.
     */
    @SerializedName("ASS_ANEXO")
    public String ASS_ANEXO;

}
