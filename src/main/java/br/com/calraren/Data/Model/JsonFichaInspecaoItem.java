/*
 * Holds one item of an inspection sheet as seven int fields. These are its own code, FCI_CODFCA,
 * the equipment code and type, a weight, an order and an inspector user code. Getters and setters
 * store the values as given.
 */
package br.com.calraren.Data.Model;

public class JsonFichaInspecaoItem {

    /**
     * All seven fields read 0 until they are set. Weight and order are not range-checked, so
     * duplicate or negative orders are kept as given.
     */
    private int FCI_CODIGO, FCI_CODFCA, FCI_CODEQUIPAMENTO, FCI_TIPOEQUIPAMENTO, FCI_PESO, FCI_ORDEM, FCI_USUCODINSPETOR ;

    public int getFCI_CODIGO () {
        return FCI_CODIGO;
    }

    public void setFCI_CODIGO (int value) {
        this.FCI_CODIGO = value;
    }

    public int getFCI_CODFCA () {
        return FCI_CODFCA;
    }

    public void setFCI_CODFCA (int value) {
        this.FCI_CODFCA = value;
    }

    public int getFCI_CODEQUIPAMENTO () {
        return FCI_CODEQUIPAMENTO;
    }

    public void setFCI_CODEQUIPAMENTO (int value) {
        this.FCI_CODEQUIPAMENTO = value;
    }

    public int getFCI_TIPOEQUIPAMENTO () {
        return FCI_TIPOEQUIPAMENTO;
    }

    public void setFCI_TIPOEQUIPAMENTO (int value) {
        this.FCI_TIPOEQUIPAMENTO = value;
    }

    public int getFCI_PESO () {
        return FCI_PESO;
    }

    public void setFCI_PESO (int value) {
        this.FCI_PESO = value;
    }

    public int getFCI_ORDEM () {
        return FCI_ORDEM;
    }

    public void setFCI_ORDEM (int value) {
        this.FCI_ORDEM = value;
    }

    public int getFCI_USUCODINSPETOR () {
        return FCI_USUCODINSPETOR;
    }

    public void setFCI_USUCODINSPETOR (int value) {
        this.FCI_USUCODINSPETOR = value;
    }


}
