/*
 * Serializable holder pairing an int with a String; setters store values unchecked, so the int
 * starts at zero and the String at null.
 */
package br.com.calraren.Data.Model;

import java.io.Serializable;

public class Soltexto implements Serializable {

    private int SOL_CODIGO;
    private String SOL_TEXTO;

    public int getSOL_COGIGO() {
        return SOL_CODIGO;
    }
    public void setSOL_CODIGO(int SOL_CODIGOa) { this.SOL_CODIGO = SOL_CODIGOa; }

    public String getSOL_TEXTO() {
        return SOL_TEXTO;
    }
    public void setSOL_TEXTO(String SOL_TEXTOa) { this.SOL_TEXTO = SOL_TEXTOa; }

}
