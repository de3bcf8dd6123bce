/*
 * Mutable holder for one attachment record: ids, description, file name, path and raw bytes, with
 * a getter and setter per field. Its toString exposes only the description for display.
 */
package br.com.calraren.Data.Model;

public class EquAnexo {
    private int EQX_CODIGO;
    private int EQU_CODIGO;
    private String EQX_DESCRI;
    private String EQX_FILE;
    private String EQX_PATH;
    /**
     * The setter stores the caller's array as is, and the getter hands back that same array. A
     * change made through either side therefore shows up in this object.
     */
    private byte[] EQX_ANEXO;

    public int getEQX_CODIGO() {
        return EQX_CODIGO;
    }

    public int getEQU_CODIGO() {
        return EQU_CODIGO;
    }

    public String getEQX_DESCRI() {
        return EQX_DESCRI;
    }

    public String getEQX_FILE() {
        return EQX_FILE;
    }

    public String getEQX_PATH() {
        return EQX_PATH;
    }

    public byte[] getEQX_ANEXO() {
        return EQX_ANEXO;
    }

    public void setEQX_CODIGO(int EQX_CODIGO) {
        this.EQX_CODIGO = EQX_CODIGO;
    }

    public void setEQU_CODIGO(int EQU_CODIGO) {
        this.EQU_CODIGO = EQU_CODIGO;
    }

    public void setEQX_DESCRI(String EQX_DESCRI) {
        this.EQX_DESCRI = EQX_DESCRI;
    }

    public void setEQX_FILE(String EQX_FILE) {
        this.EQX_FILE = EQX_FILE;
    }

    public void setEQX_PATH(String EQX_PATH) {
        this.EQX_PATH = EQX_PATH;
    }

    public void setEQX_ANEXO(byte[] EQX_ANEXO) {
        this.EQX_ANEXO = EQX_ANEXO;
    }

    /**
     * Lists that label items through toString show EQX_DESCRI alone, which is null until
     * setEQX_DESCRI runs.
     */
    @Override
    public String toString() {
        return EQX_DESCRI;
    }
}
