/*
 * Mutable record with the same seven fields as Usuario, implementing the search-dialog library's
 * Searchable interface; its label joins USU_CODUSU and USU_NOME. Equality and hashing rest on
 * USU_CODIGO and USU_CODUSU only.
 */
package br.com.calraren.Data.Model;

import ir.mirrajabi.searchdialog.core.Searchable;

import java.util.Objects;

public class UsuarioResponsavel implements Searchable {
    private int USU_CODIGO;
    private String USU_CODUSU;
    private String USU_NOME;
    private String USU_SENHA;
    private int DIV_CODIGO;
    private String DIV_ESTOQU;
    private String DIV_INDUST;

    public int getDIV_CODIGO(){ return DIV_CODIGO; }
    public void setDIV_CODIGO(int DIV_CODIGOa) { this.DIV_CODIGO = DIV_CODIGOa; }

    public int getUSU_CODIGO(){ return USU_CODIGO; }
    public void setUSU_CODIGO(int USU_CODIGOa) { this.USU_CODIGO = USU_CODIGOa; }

    public String getUSU_CODUSU() { return USU_CODUSU; }
    public void setUSU_CODUSU(String USU_CODUSUa) { this.USU_CODUSU = USU_CODUSUa; }

    public String getUSU_NOME() { return USU_NOME; }
    public void setUSU_NOME(String USU_NOMEa) { this.USU_NOME = USU_NOMEa; }

    public String getUSU_SENHA() { return USU_SENHA; }
    public void setUSU_SENHA(String USU_SENHAa) { this.USU_SENHA = USU_SENHAa; }

    public String getDIV_ESTOQU() { return DIV_ESTOQU; }
    public void setDIV_ESTOQU(String DIV_ESTOQUa) { this.DIV_ESTOQU = DIV_ESTOQUa; }

    public String getDIV_INDUST() { return DIV_INDUST; }
    public void setDIV_INDUST(String DIV_INDUSTa) { this.DIV_INDUST = DIV_INDUSTa; }

    @Override
    public String toString() {
        // Example: USU_CODUSU "U01" and USU_NOME "Operador" give "U01 - Operador"; an unset field
        // appears as "null".
        return USU_CODUSU + " - " + USU_NOME;
    }

    @Override
    public String getTitle() {
        return USU_CODUSU + " - " + USU_NOME;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, a Usuario holding identical values is never equal to a
        // UsuarioResponsavel.
        if (o == null || getClass() != o.getClass()) return false;
        UsuarioResponsavel usuarioResponsavel = (UsuarioResponsavel) o;
        // Name, USU_SENHA and the DIV_ fields play no part, so objects differing only there are
        // equal.
        return USU_CODIGO == usuarioResponsavel.USU_CODIGO &&
                Objects.equals(USU_CODUSU, usuarioResponsavel.USU_CODUSU);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, so equal objects share a hash; mutating either
        // after insertion into a hash-based collection leaves the entry under its old hash.
        return Objects.hash(USU_CODIGO, USU_CODUSU);
    }
}
