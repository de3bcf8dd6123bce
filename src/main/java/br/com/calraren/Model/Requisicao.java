/*
 * Groups several int codes, a comment, a date kept as text and a list of ItemRequisicao items into
 * one request object filled through setters.
 */
package br.com.calraren.Model;

import br.com.calraren.Data.Model.ItemRequisicao;

import java.util.ArrayList;
import java.util.List;

public class Requisicao {

    private int AGR_CODIGO;
    private int SOL_CODIGO;
    private int DIV_CODIGO;
    private String REQ_COMENTARIO;
    private String REQ_DTDESE;
    private int USU_CODSOL;
    /**
     * itens starts as an empty ArrayList, so getItens returns a usable list on a new instance;
     * getItens hands back this same list, so adding to it changes the request.
     */
    private List<ItemRequisicao> itens = new ArrayList<>();


    public int getAGR_CODIGO() {
        return AGR_CODIGO;
    }

    public void setAGR_CODIGO(int AGR_CODIGO) {
        this.AGR_CODIGO = AGR_CODIGO;
    }

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int SOL_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
    }

    public int getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(int DIV_CODIGO) {
        this.DIV_CODIGO = DIV_CODIGO;
    }

    public String getREQ_COMENTARIO() {
        return REQ_COMENTARIO;
    }

    public void setREQ_COMENTARIO(String REQ_COMENTARIO) {
        this.REQ_COMENTARIO = REQ_COMENTARIO;
    }

    public String getREQ_DTDESE() {
        return REQ_DTDESE;
    }

    public void setREQ_DTDESE(String REQ_DTDESE) {
        this.REQ_DTDESE = REQ_DTDESE;
    }

    public int getUSU_CODSOL() {
        return USU_CODSOL;
    }

    public void setUSU_CODSOL(int USU_CODSOL) {
        this.USU_CODSOL = USU_CODSOL;
    }

    public List<ItemRequisicao> getItens() {
        return itens;
    }

    /**
     * Stores the given list reference as is, with no copy or null check; passing null makes later
     * getItens calls return null.
     */
    public void setItens(List<ItemRequisicao> itens) {
        this.itens = itens;
    }

}
