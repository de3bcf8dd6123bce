/*
 * Holds one entry of four int codes, two strings and a boxed Double. Each value is stored as
 * given, with no checks and no derived values.
 */
package br.com.calraren.Data.Model;

public class ApontamentoDespesa {
    /**
     * These ints read as 0 when never set, so PREENCHIDO and ADE_QTDDES can't tell "unset" apart
     * from a stored 0.
     */
    private int ADE_CODIGO, SOL_CODIGO, ADE_QTDDES, PREENCHIDO;
    private String ADE_DTHR, ADE_DESCRI;

    /**
     * This is a boxed Double, so getADE_CUSTO returns null until it is set, and unboxing that null
     * into a double throws NullPointerException.
     */
    private Double ADE_CUSTO;

    public int getADE_CODIGO() {
        return ADE_CODIGO;
    }

    public void setADE_CODIGO(int ADE_CODIGO) {
        this.ADE_CODIGO = ADE_CODIGO;
    }

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int SOL_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
    }

    public String getADE_DTHR() {
        return ADE_DTHR;
    }

    public void setADE_DTHR(String ADE_DTHR) {
        this.ADE_DTHR = ADE_DTHR;
    }

    public String getADE_DESCRI() {
        return ADE_DESCRI;
    }

    public void setADE_DESCRI(String ADE_DESCRI) {
        this.ADE_DESCRI = ADE_DESCRI;
    }

    public Double getADE_CUSTO() {
        return ADE_CUSTO;
    }

    public void setADE_CUSTO(Double ADE_CUSTO) {
        this.ADE_CUSTO = ADE_CUSTO;
    }

    public int getADE_QTDDES() {
        return ADE_QTDDES;
    }

    public void setADE_QTDDES(int ADE_QTDDES) {
        this.ADE_QTDDES = ADE_QTDDES;
    }

    public int getPREENCHIDO() {
        return PREENCHIDO;
    }

    public void setPREENCHIDO(int PREENCHIDO) {
        this.PREENCHIDO = PREENCHIDO;
    }
}
