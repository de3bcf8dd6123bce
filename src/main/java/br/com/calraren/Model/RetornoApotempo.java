/*
 * Public fields only: an int code, two texts and a boxed Double that may be null.
 */
package br.com.calraren.Model;

public class RetornoApotempo {
    public int SOL_CODIGO;
    public String ATE_DTHRPA;
    public String ATE_DTHRRP;
    public Double SIN_PERDA;
}
