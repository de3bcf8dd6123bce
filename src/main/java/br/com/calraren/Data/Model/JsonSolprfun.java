/*
 * Holds three Integer codes behind getters and setters. Because they are boxed, each getter
 * returns null until its setter runs, and assigning that null result to an int throws
 * NullPointerException.
 */
package br.com.calraren.Data.Model;

public class JsonSolprfun {

    private Integer SPF_CODIGO;
    private Integer SOL_CODIGO;
    private Integer USU_CODIGO;

    public Integer getSOL_CODIGO() {
        return SOL_CODIGO ;
    }

    public Integer getSPF_CODIGO() {
        return SPF_CODIGO;
    }

    public Integer getUSU_CODIGO() {
        return USU_CODIGO;
    }

    public void setSOL_CODIGO(Integer SOL_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
    }

    public void setSPF_CODIGO(Integer SPF_CODIGO) {
        this.SPF_CODIGO = SPF_CODIGO;
    }
    public void setUSU_CODIGO(Integer USU_CODIGO) {
        this.USU_CODIGO = USU_CODIGO;
    }

}
