/*
 * Same three fields as JsonMatCustoRegiao but public, so they can be written directly without the
 * setters; MTD_CUSTO is a boxed Double and stays null until assigned.
 */
package br.com.calraren.Data.Model;

public class Materegi {
    public int MAT_CODIGO;
    public int RGI_CODIGO;
    public Double MTD_CUSTO;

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
