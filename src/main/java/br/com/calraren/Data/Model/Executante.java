/*
 * Mutable holder of three fields with a getter and setter each, whose toString joins two of them
 * for display.
 */
package br.com.calraren.Data.Model;

public class Executante {
    private int USU_CODIGO;
    private String USU_CODUSU;
    private String USU_NOME;

    public int getUSU_CODIGO() {
        return USU_CODIGO;
    }

    public void setUSU_CODIGO(int USU_CODIGO) {
        this.USU_CODIGO = USU_CODIGO;
    }

    public String getUSU_CODUSU() {
        return USU_CODUSU;
    }

    public void setUSU_CODUSU(String USU_CODUSU) {
        this.USU_CODUSU = USU_CODUSU;
    }

    public String getUSU_NOME() {
        return USU_NOME;
    }

    public void setUSU_NOME(String USU_NOME) {
        this.USU_NOME = USU_NOME;
    }

    /**
     * Gives, for example, "ab - Ana" for USU_CODUSU "ab" and USU_NOME "Ana". An unset part prints
     * as null.
     */
    @Override
    public String toString() {
        return USU_CODUSU + " - " + USU_NOME;
    }
}
