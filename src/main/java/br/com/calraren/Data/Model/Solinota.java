package br.com.calraren.Data.Model;

import java.io.Serializable;

/**
 * Notes of one OS (table SOLINOTA). SON_NOTA holds the whole text and starts as "", which the
 * screens read as "no note"; NotaInseridaPeloUsuario holds only what the user added on the device.
 */
public class Solinota implements Serializable {

    private int SOL_CODIGO;
    private String SON_NOTA = "";
    private String NotaInseridaPeloUsuario;

    public int getSOL_COGIGO() {
        return SOL_CODIGO;
    }
    public void setSOL_CODIGO(int SOL_CODIGOa) { this.SOL_CODIGO = SOL_CODIGOa; }

    public String getSON_NOTA() {
        return SON_NOTA;
    }
    public void setSON_NOTA(String SON_NOTAa) { this.SON_NOTA = SON_NOTAa; }

    public String getNotaInseridaPeloUsuario() {
        return NotaInseridaPeloUsuario;
    }
    public void setNotaInseridaPeloUsuario(String NotaInseridaPeloUsuarioa) { this.NotaInseridaPeloUsuario = NotaInseridaPeloUsuarioa; }

}
