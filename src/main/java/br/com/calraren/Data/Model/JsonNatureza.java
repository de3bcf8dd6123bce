/*
 * Holds one int code and two text fields, each with a getter and a setter; the int starts at 0 and
 * the Strings at null until set, and no value is validated.
 */
package br.com.calraren.Data.Model;

public class JsonNatureza {
    
    private int NAT_CODIGO;
    private String NAT_CODUSU;
    private String NAT_DESCRI;

    public int getNAT_CODIGO() {
        return NAT_CODIGO;
    }

    public void setNAT_CODIGO(int NAT_CODIGO) {
        this.NAT_CODIGO = NAT_CODIGO;
    }

    public String getNAT_CODUSU() {
        return NAT_CODUSU;
    }

    public void setNAT_CODUSU(String NAT_CODUSU) {
        this.NAT_CODUSU = NAT_CODUSU;
    }

    public String getNAT_DESCRI() {
        return NAT_DESCRI;
    }

    public void setNAT_DESCRI(String NAT_DESCRI) {
        this.NAT_DESCRI = NAT_DESCRI;
    }
}
