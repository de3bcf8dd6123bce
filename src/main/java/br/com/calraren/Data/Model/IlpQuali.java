/*
 * Mutable holder of five fields with a getter and setter each. Its toString returns the
 * description, so it can be placed directly in list views or spinners that label items that way.
 */
package br.com.calraren.Data.Model;

public class IlpQuali {
    private int IQL_CODIGO;
    private int VAR_CODIGO;
    private String IQL_DESCRI;
    /**
     * IQL_VALOR is an int stored as given, with no range check, and IQL_TIPO is free text. Both
     * are left to the caller to interpret.
     */
    private int IQL_VALOR;
    private String IQL_TIPO;

    public int getIQL_CODIGO() {
        return IQL_CODIGO;
    }

    public void setIQL_CODIGO(int IQL_CODIGO) {
        this.IQL_CODIGO = IQL_CODIGO;
    }

    public int getVAR_CODIGO() {
        return VAR_CODIGO;
    }

    public void setVAR_CODIGO(int VAR_CODIGO) {
        this.VAR_CODIGO = VAR_CODIGO;
    }

    public String getIQL_DESCRI() {
        return IQL_DESCRI;
    }

    public void setIQL_DESCRI(String IQL_DESCRI) {
        this.IQL_DESCRI = IQL_DESCRI;
    }

    public int getIQL_VALOR() {
        return IQL_VALOR;
    }

    public void setIQL_VALOR(int IQL_VALOR) {
        this.IQL_VALOR = IQL_VALOR;
    }

    public String getIQL_TIPO() {
        return IQL_TIPO;
    }

    public void setIQL_TIPO(String IQL_TIPO) {
        this.IQL_TIPO = IQL_TIPO;
    }

    /**
     * Returns IQL_DESCRI alone, which is null until setIQL_DESCRI runs.
     */
    @Override
    public String toString() {
        return this.IQL_DESCRI;
    }
}
