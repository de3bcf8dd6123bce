package br.com.calraren.Model;

/**
 * Equipment to be created on the server (GeraEquipamentoOnLine). It is sent as JSON, so the field
 * names are the keys the server reads.
 */
public class ListaGerarEquipamento {

    private String EQU_CODUSU;
    private String EQU_DESCRI;
    private String EQU_MODELO;
    private String EQU_NUMSER;
    private String EQU_PATRIM;
    private String EQU_TAG;
    private int LOC_CODIGO;
    private int TEQ_CODIGO;

    public void setEQU_CODUSU(String valor) {
        this.EQU_CODUSU = valor;
    }

    public void setEQU_DESCRI(String valor) {
        this.EQU_DESCRI = valor;
    }

    public void setEQU_MODELO(String valor) {
        this.EQU_MODELO = valor;
    }

    public void setEQU_NUMSER(String valor) {
        this.EQU_NUMSER = valor;
    }

    public void setEQU_PATRIM(String valor) {
        this.EQU_PATRIM = valor;
    }

    public void setEQU_TAG(String valor) {
        this.EQU_TAG = valor;
    }

    public void setLOC_CODIGO(int valor) {
        this.LOC_CODIGO = valor;
    }

    public void setTEQ_CODIGO(int valor) {
        this.TEQ_CODIGO = valor;
    }

}
