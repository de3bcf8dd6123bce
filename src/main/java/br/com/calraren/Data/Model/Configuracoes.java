/*
 * Pairs an int REG_CODIGO with a String REG_VALOR. The value is kept as text, so any numeric or
 * boolean meaning must be parsed by the caller.
 */
package br.com.calraren.Data.Model;

public class Configuracoes {
    private int REG_CODIGO;
    private String REG_VALOR;

    public int getREG_CODIGO() {
        return REG_CODIGO;
    }

    public void setREG_CODIGO(int REG_CODIGO) {
        this.REG_CODIGO = REG_CODIGO;
    }

    public String getREG_VALOR() {
        return REG_VALOR;
    }

    public void setREG_VALOR(String REG_VALOR) {
        this.REG_VALOR = REG_VALOR;
    }
}
