/*
 * Mutable holder of seven int fields with a getter and setter each. It has no validation, no
 * toString override and no link to other objects beyond the int values it stores.
 */
package br.com.calraren.Data.Model;

public class FichaInspecaoItem {
    private int FCI_CODIGO;
    /**
     * FCI_CODFCA and FCI_CODEQUIPAMENTO hold whatever int the caller sets. No lookup or existence
     * check happens here, and each reads 0 until set.
     */
    private int FCI_CODFCA;
    private int FCI_CODEQUIPAMENTO;
    private int FCI_TIPOEQUIPAMENTO;
    /**
     * FCI_PESO and FCI_ORDEM are stored as given, and this class never sorts or weighs anything
     * with them. Any ordering or weighting must be applied by the code that uses a collection of
     * these objects.
     */
    private int FCI_PESO;
    private int FCI_ORDEM;
    private int FCI_USUCODINSPETOR;

    public int getFCI_CODIGO() {
        return FCI_CODIGO;
    }

    public void setFCI_CODIGO(int FCI_CODIGO) {
        this.FCI_CODIGO = FCI_CODIGO;
    }

    public int getFCI_CODFCA() {
        return FCI_CODFCA;
    }

    public void setFCI_CODFCA(int FCI_CODFCA) {
        this.FCI_CODFCA = FCI_CODFCA;
    }

    public int getFCI_CODEQUIPAMENTO() {
        return FCI_CODEQUIPAMENTO;
    }

    public void setFCI_CODEQUIPAMENTO(int FCI_CODEQUIPAMENTO) {
        this.FCI_CODEQUIPAMENTO = FCI_CODEQUIPAMENTO;
    }

    public int getFCI_TIPOEQUIPAMENTO() {
        return FCI_TIPOEQUIPAMENTO;
    }

    public void setFCI_TIPOEQUIPAMENTO(int FCI_TIPOEQUIPAMENTO) {
        this.FCI_TIPOEQUIPAMENTO = FCI_TIPOEQUIPAMENTO;
    }

    public int getFCI_PESO() {
        return FCI_PESO;
    }

    public void setFCI_PESO(int FCI_PESO) {
        this.FCI_PESO = FCI_PESO;
    }

    public int getFCI_ORDEM() {
        return FCI_ORDEM;
    }

    public void setFCI_ORDEM(int FCI_ORDEM) {
        this.FCI_ORDEM = FCI_ORDEM;
    }

    public int getFCI_USUCODINSPETOR() {
        return FCI_USUCODINSPETOR;
    }

    public void setFCI_USUCODINSPETOR(int FCI_USUCODINSPETOR) {
        this.FCI_USUCODINSPETOR = FCI_USUCODINSPETOR;
    }
}
