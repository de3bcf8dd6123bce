/*
 * Carries one attachment as raw bytes, with a caption, a time string, a path and three int codes.
 * It only stores what its setters receive and converts nothing.
 */
package br.com.calraren.Data.Model;

public class AnexosSolProati {
    private int AXAT_CODIGO, SPA_CODIGO, DEVICE;
    /**
     * Both accessors pass the same array reference through, so changes to the array after setFILE,
     * or to the array getFILE returns, show in this object.
     */
    private byte[] FILE;

    private String Legenda;

    /**
     * SOX_DTHRTI is kept as text, and no date parsing happens here.
     */
    private String SOX_DTHRTI, Path;

    public int getAXAT_CODIGO() {
        return AXAT_CODIGO;
    }

    public void setAXAT_CODIGO(int AXAT_CODIGO) {
        this.AXAT_CODIGO = AXAT_CODIGO;
    }

    public int getSPA_CODIGO() {
        return SPA_CODIGO;
    }

    public void setSPA_CODIGO(int SPA_CODIGO) {
        this.SPA_CODIGO = SPA_CODIGO;
    }

    public byte[] getFILE() {
        return FILE;
    }

    public void setFILE(byte[] FILE) {
        this.FILE = FILE;
    }

    public String getLegenda() {
        return Legenda;
    }

    public void setLegenda(String legenda) {
        Legenda = legenda;
    }

    public int getDEVICE() {
        return DEVICE;
    }

    public void setDEVICE(int DEVICE) {
        this.DEVICE = DEVICE;
    }

    public String getSOX_DTHRTI() {
        return SOX_DTHRTI;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public void setSOX_DTHRTI(String SOX_DTHRTI) {
        this.SOX_DTHRTI = SOX_DTHRTI;
    }
}
