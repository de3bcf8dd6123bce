/*
 * Mutable holder for three ints and one String with plain getters and setters, each storing the
 * value unchanged.
 */
package br.com.calraren.Data.Model;

public class ValorQuantitativo {

    private int VQ_ID;
    /**
     * Kept as raw text: nothing here parses or checks its format, so any string, including null,
     * is accepted.
     */
    private String SPA_DTHRAT;
    private int SPA_VALOR;
    private int PNA_CODIGO;

    public int getPNA_CODIGO(){
        return PNA_CODIGO;
    }
    public void setPNA_CODIGO(int PNA_CODIGOa){
        this.PNA_CODIGO = PNA_CODIGOa;
    }

    public String getSPA_DTHRAT(){
        return SPA_DTHRAT;
    }
    public void setSPA_DTHRAT(String SPA_DTHRATa){
        this.SPA_DTHRAT= SPA_DTHRATa;
    }

    public int getSPA_VALOR(){ return SPA_VALOR; }
    public void setSPA_VALOR(int SPA_VALORa) { this.SPA_VALOR = SPA_VALORa; }

    public int getVQ_ID() {
        return VQ_ID;
    }
    public void setVQ_ID(int VQ_IDa) {
        this.VQ_ID = VQ_IDa;
    }

}
