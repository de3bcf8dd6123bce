/*
 * Mutable holder with getters and setters for its int, String and byte-array fields. It repeats
 * equipment code, description and type alongside the numeric ids, so a row can be shown without
 * another lookup, but nothing here keeps those copies matched to their ids.
 */
package br.com.calraren.Data.Model;

import java.util.ArrayList;

public class FichaInspecaoRespostaItem {
    private int FRI_CODIGO;
    private int FCR_CODIGO;
    /**
     * FCI_CODIGO and FCR_CODIGO are plain ints set by the caller, and each reads 0 until set.
     */
    private int FCI_CODIGO;
    private int FCI_CODEQUIPAMENTO;
    private String FCI_CODUSUEQUIP;
    /**
     * FCI_CODUSUEQUIP, FCI_EQUIPDESCRI and FCI_TIPOEQUIPDESCRI are display text stored beside
     * FCI_CODEQUIPAMENTO and FCI_TIPOEQUIPAMENTO. Changing an id leaves the matching text as it
     * was, so update both together.
     */
    private String FCI_EQUIPDESCRI;
    private int FCI_TIPOEQUIPAMENTO;
    private String FCI_TIPOEQUIPDESCRI;
    /**
     * FRI_RESPOSTA reads 0 until set, and that cannot be told apart from an explicit 0. FRI_OBS
     * stays null until set.
     */
    private int FRI_RESPOSTA;
    private String FRI_OBS;
    /**
     * FRI_IMAGEM is stored and returned by reference with no copy, so changes to the array a
     * caller passed in, or got back, show up here.
     */
    private byte[] FRI_IMAGEM;
    private ArrayList<FichaInspecaoResposta> listaRespondida;
    public byte[] getFRI_IMAGEM() {
        return FRI_IMAGEM;
    }

    public void setFRI_IMAGEM(byte[] FRI_IMAGEM) {
        this.FRI_IMAGEM = FRI_IMAGEM;
    }

    public int getFCI_CODEQUIPAMENTO() {
        return FCI_CODEQUIPAMENTO;
    }

    public void setFCI_CODEQUIPAMENTO(int FCI_CODEQUIPAMENTO) {
        this.FCI_CODEQUIPAMENTO = FCI_CODEQUIPAMENTO;
    }

    public String getFCI_CODUSUEQUIP() {
        return FCI_CODUSUEQUIP;
    }

    public void setFCI_CODUSUEQUIP(String FCI_CODUSUEQUIP) {
        this.FCI_CODUSUEQUIP = FCI_CODUSUEQUIP;
    }

    public String getFCI_EQUIPDESCRI() {
        return FCI_EQUIPDESCRI;
    }

    public void setFCI_EQUIPDESCRI(String FCI_EQUIPDESCRI) {
        this.FCI_EQUIPDESCRI = FCI_EQUIPDESCRI;
    }

    public int getFCI_TIPOEQUIPAMENTO() {
        return FCI_TIPOEQUIPAMENTO;
    }

    public void setFCI_TIPOEQUIPAMENTO(int FCI_TIPOEQUIPAMENTO) {
        this.FCI_TIPOEQUIPAMENTO = FCI_TIPOEQUIPAMENTO;
    }

    public String getFCI_TIPOEQUIPDESCRI() {
        return FCI_TIPOEQUIPDESCRI;
    }

    public void setFCI_TIPOEQUIPDESCRI(String FCI_TIPOEQUIPDESCRI) {
        this.FCI_TIPOEQUIPDESCRI = FCI_TIPOEQUIPDESCRI;
    }

    public int getFRI_CODIGO() {
        return FRI_CODIGO;
    }

    public void setFRI_CODIGO(int FRI_CODIGO) {
        this.FRI_CODIGO = FRI_CODIGO;
    }

    public int getFCR_CODIGO() {
        return FCR_CODIGO;
    }

    public void setFCR_CODIGO(int FCR_CODIGO) {
        this.FCR_CODIGO = FCR_CODIGO;
    }

    public int getFCI_CODIGO() {
        return FCI_CODIGO;
    }

    public void setFCI_CODIGO(int FCI_CODIGO) {
        this.FCI_CODIGO = FCI_CODIGO;
    }

    public int getFRI_RESPOSTA() {
        return FRI_RESPOSTA;
    }

    public void setFRI_RESPOSTA(int FRI_RESPOSTA) {
        this.FRI_RESPOSTA = FRI_RESPOSTA;
    }

    public String getFRI_OBS() {
        return FRI_OBS;
    }

    public void setFRI_OBS(String FRI_OBS) {
        this.FRI_OBS = FRI_OBS;
    }
}
