/*
 * Pairs two int codes with a Double value, exposed only through getters and setters; Materegi
 * holds the same three fields as public members.
 */
package br.com.calraren.Data.Model;

public class JsonMatCustoRegiao {

    private int MAT_CODIGO;
    private int RGI_CODIGO;
    /**
     * Boxed Double, so it is null until set, and unboxing it to double while null throws
     * NullPointerException.
     */
    private Double MTD_CUSTO;

    public int getMAT_CODIGO() {
        return MAT_CODIGO;
    }

    public void setMAT_CODIGO(int MAT_CODIGO) {
        this.MAT_CODIGO = MAT_CODIGO;
    }

    public int getRGI_CODIGO() {
        return RGI_CODIGO;
    }

    public void setRGI_CODIGO(int RGI_CODIGO) {
        this.RGI_CODIGO = RGI_CODIGO;
    }

    public Double getMTD_CUSTO() {
        return MTD_CUSTO;
    }

    public void setMTD_CUSTO(Double MTD_CUSTO) {
        this.MTD_CUSTO = MTD_CUSTO;
    }
}
