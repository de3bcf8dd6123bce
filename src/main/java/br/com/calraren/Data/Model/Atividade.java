/*
 * Holds two int codes and a description, and builds its display text from them in toString.
 */
package br.com.calraren.Data.Model;

public class Atividade {
    private int SPA_CODIGO, SPA_CODUSU;
    private String SPA_DESCRI;

    public int getSPA_CODIGO() {
        return SPA_CODIGO;
    }

    public void setSPA_CODIGO(int SPA_CODIGO) {
        this.SPA_CODIGO = SPA_CODIGO;
    }

    public int getSPA_CODUSU() {
        return SPA_CODUSU;
    }

    public void setSPA_CODUSU(int SPA_CODUSU) {
        this.SPA_CODUSU = SPA_CODUSU;
    }

    public String getSPA_DESCRI() {
        return SPA_DESCRI;
    }

    public void setSPA_DESCRI(String SPA_DESCRI) {
        this.SPA_DESCRI = SPA_DESCRI;
    }
    /**
     * Joins SPA_CODUSU and SPA_DESCRI with " - ": 12 and "Pump" give "12 - Pump", and a fresh
     * object gives "0 - null".
     */
    @Override
    public String toString() {
        return SPA_CODUSU + " - " + SPA_DESCRI;
    }
}
