/*
 * Pairs a code and a description, both strings, with plain accessors and no defaults, so either
 * may stay null.
 */
package br.com.calraren.Model;

public class JsonRetornoLoginErroLog {
    private String Codigo;
    private String Descricao;

    public String getCodigo() {
        return Codigo;
    }

    public void setCodigo(String valor) {
        this.Codigo = valor;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String valor) {
        this.Descricao = valor;
    }
}
