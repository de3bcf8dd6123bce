/*
 * Carries a single string flag, WFvalido, kept as plain text.
 */
package br.com.calraren.Data.Model;

public class JasonWebServiceValido {

    private String WFvalido;

    public String getWFvalido(){
        return WFvalido;
    }

    public void setWFvalido(String value){
        this.WFvalido = value;
    }

}
