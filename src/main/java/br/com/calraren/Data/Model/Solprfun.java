/*
 * Mutable holder for three Integer values, each with an unchecked getter and setter.
 */
package br.com.calraren.Data.Model;

public class Solprfun {

    /**
     * Boxed Integer, so each field starts as null and may stay null, unlike the primitive int
     * fields used elsewhere.
     */
    private Integer SOL_CODIGO;
    private Integer SPF_CODIGO;
    private Integer USU_CODIGO;

    public Integer getSOL_CODIGO() { return SOL_CODIGO; }
    public void setSOL_CODIGO(Integer SOL_CODIGOa) { this.SOL_CODIGO = SOL_CODIGOa; }

    public Integer getSPF_CODIGO() { return SPF_CODIGO; }
    public void setSPF_CODIGO(Integer SPF_CODIGOa) { this.SPF_CODIGO = SPF_CODIGOa; }

    public Integer getUSU_CODIGO() { return USU_CODIGO; }
    public void setUSU_CODIGO(Integer USU_CODIGOa) { this.USU_CODIGO = USU_CODIGOa; }

}
