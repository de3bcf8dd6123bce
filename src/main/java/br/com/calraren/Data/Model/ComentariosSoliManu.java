/*
 * Has the same layout as ComentariosSolProati except that the second code is SOL_CODIGO. It has no
 * toString override either, and unset ints read as 0.
 */
package br.com.calraren.Data.Model;

public class ComentariosSoliManu {
    private int COM_CODIGO, SOL_CODIGO;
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

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int SOL_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
    }
}
