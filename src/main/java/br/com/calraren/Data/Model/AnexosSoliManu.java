/*
 * Has the same shape as AnexosSolProati, but it is keyed by SOL_CODIGO instead of SPA_CODIGO,
 * keeps its path in a field named sPath, and returns the caption from toString.
 */
package br.com.calraren.Data.Model;

public class AnexosSoliManu {
    private int AXOS_CODIGO, SOL_CODIGO, DEVICE;
    /**
     * setFILE and getFILE store and hand back the same array reference without making a copy.
     */
    private byte[] FILE;

    /**
     * getPath and setPath work on sPath, so anything that maps this class by field name sees sPath
     * rather than Path.
     */
    private String Legenda, SOX_DTHRTI, sPath;

    public int getAXOS_CODIGO() {
        return AXOS_CODIGO;
    }

    public void setAXOS_CODIGO(int AXOS_CODIGO) {
        this.AXOS_CODIGO = AXOS_CODIGO;
    }

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int SOL_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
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

    public String getPath() {
        return sPath;
    }

    public void setPath(String sPath) {
        this.sPath = sPath;
    }

    public String getSOX_DTHRTI() {
        return SOX_DTHRTI;
    }

    public void setSOX_DTHRTI(String SOX_DTHRTI) {
        this.SOX_DTHRTI = SOX_DTHRTI;
    }

    /**
     * Returns Legenda, which stays null until setLegenda runs, so anything shown through toString
     * has no caption before then.
     */
    @Override
    public String toString() {
        return Legenda;
    }
}
