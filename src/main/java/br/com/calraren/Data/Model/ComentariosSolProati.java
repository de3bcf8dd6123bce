/*
 * Pairs the string COM_COMENTARIO with the int codes COM_CODIGO and SPA_CODIGO, stored as given.
 * It has no toString override, so it prints with Object's default class-and-hash text.
 */
package br.com.calraren.Data.Model;

public class ComentariosSolProati {
    private int COM_CODIGO, SPA_CODIGO;
    private String COM_COMENTARIO;

    public int getCOM_CODIGO() {
        return COM_CODIGO;
    }

    public void setCOM_CODIGO(int COM_CODIGO) {
        this.COM_CODIGO = COM_CODIGO;
    }

    public String getCOM_COMENTARIO() {
        return COM_COMENTARIO;
    }

    public void setCOM_COMENTARIO(String COM_COMENTARIO) {
        this.COM_COMENTARIO = COM_COMENTARIO;
    }

    public int getSPA_CODIGO() {
        return SPA_CODIGO;
    }

    public void setSPA_CODIGO(int SPA_CODIGO) {
        this.SPA_CODIGO = SPA_CODIGO;
    }
}
