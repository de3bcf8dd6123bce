package br.com.calraren.Model;

import br.com.calraren.Data.Model.FichaInspecao;

/**
 * Inspection-sheet row of the execution list: the FCA record plus its location and item counts,
 * as FichaInspecaoDAO.getAllFichaInspecao builds it. isSelected marks the sheets that the send
 * task has transmitted.
 */
public class ListaFichaInspecao extends FichaInspecao {

    private String LOC_DESCRICAO;
    private String LOC_CODUSU;
    private int TOTALITENS;
    private int TOTALITENSRESPONDIDOS;
    private boolean isSelected;

    public String getLOC_DESCRICAO() {
        return LOC_DESCRICAO;
    }

    public void setLOC_DESCRICAO(String valor) {
        this.LOC_DESCRICAO = valor;
    }

    public String getLOC_CODUSU() {
        return LOC_CODUSU;
    }

    public void setLOC_CODUSU(String valor) {
        this.LOC_CODUSU = valor;
    }

    public int getTOTALITENS() {
        return TOTALITENS;
    }

    public void setTOTALITENS(int valor) {
        this.TOTALITENS = valor;
    }

    public int getTOTALITENSRESPONDIDOS() {
        return TOTALITENSRESPONDIDOS;
    }

    public void setTOTALITENSRESPONDIDOS(int valor) {
        this.TOTALITENSRESPONDIDOS = valor;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
