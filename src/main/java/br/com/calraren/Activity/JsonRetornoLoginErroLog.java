/*
 * Holds the error part of a login reply: a code and a description, both plain strings with getters
 * and setters.
 */
package br.com.calraren.Activity;

class JsonRetornoLoginErroLog {
    private String Codigo;
    private String Descricao;

    public String getCodigo () {
        return Codigo;
    }

    public void setCodigo (String valor) {
        Codigo = valor;
    }

    public String getDescricao () {
        return Descricao;
    }

    public void setDescricao (String valor) {
        Descricao = valor;
    }

}
