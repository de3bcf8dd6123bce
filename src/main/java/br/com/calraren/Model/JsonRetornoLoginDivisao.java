/*
 * Holds one division entry as strings and substitutes defaults for null flag values.
 */
package br.com.calraren.Model;

public class JsonRetornoLoginDivisao {
    private String DIV_CODIGO;
    private String DIV_CODUSU;
    private String DIV_ESTOQU;
    private String DIV_INDUST;

    public String getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(String valor) {
        this.DIV_CODIGO = valor;
    }

    public String getDIV_CODUSU() {
        return DIV_CODUSU;
    }

    public void setDIV_CODUSU(String valor) {
        this.DIV_CODUSU = valor;
    }

    public String getDIV_ESTOQU() {
        // The field is null only if no setter has run, because setDIV_ESTOQU turns null into "N".
        // In that case this getter reports "S".
        return DIV_ESTOQU != null ? DIV_ESTOQU : "S";
    }

    public void setDIV_ESTOQU(String valor) {
        this.DIV_ESTOQU = valor != null ? valor : "N";
    }

    public String getDIV_INDUST() {
        // Unlike DIV_ESTOQU, there is no fallback on read, so this returns null if the value was
        // never set.
        return DIV_INDUST;
    }

    public void setDIV_INDUST(String valor) {
        this.DIV_INDUST = valor != null ? valor : "N";
    }
}
