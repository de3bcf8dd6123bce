/*
 * Mutable record of two ints and five Strings that implements the search-dialog library's
 * Searchable interface and labels itself by USU_CODUSU alone. Equality and hashing use only
 * USU_CODIGO and USU_CODUSU, so two objects differing only in name, USU_SENHA or the DIV_ fields
 * count as equal.
 */
package br.com.calraren.Data.Model;

import ir.mirrajabi.searchdialog.core.Searchable;

import java.util.Objects;

public class Usuario implements Searchable {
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
        // Returns null while USU_CODUSU is unset.
        return USU_CODUSU ;
    }

    @Override
    public String getTitle() {
        return USU_CODUSU ;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares getClass rather than using instanceof, so a subclass instance is never equal to
        // a plain Usuario.
        if (o == null || getClass() != o.getClass()) return false;
        Usuario usuario = (Usuario) o;
        return USU_CODIGO == usuario.USU_CODIGO &&
                Objects.equals(USU_CODUSU, usuario.USU_CODUSU);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields equals compares, keeping equal objects at equal hashes;
        // changing either field after insertion into a hash-based collection leaves the entry
        // under its old hash.
        return Objects.hash(USU_CODIGO, USU_CODUSU);
    }

}
