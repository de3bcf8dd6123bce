/*
 * Mutable holder of seven fields with a getter and setter each. Alongside the int and String
 * values it carries a boolean selection flag that is separate from all the other fields.
 */
package br.com.calraren.Data.Model;

public class FichaInspecaoResposta {

    /**
     * selected starts false and is independent of every other field, so toggling it changes
     * nothing else in the object. Its getter is isSelected, following the bean naming used for
     * booleans.
     */
    private boolean selected;
    private int FCR_CODIGO;
    private int FCA_CODIGO;
    private int FCR_USUMANU;
    private int FCR_USUTERC;
    /**
     * FCR_DTHRINI and FCR_DTHRTER are raw Strings that stay null until set. Nothing here parses
     * them or checks that the end comes after the start.
     */
    private String FCR_DTHRINI;
    private String FCR_DTHRTER;
    

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getFCR_CODIGO() {
        return FCR_CODIGO;
    }

    public void setFCR_CODIGO(int FCR_CODIGO) {
        this.FCR_CODIGO = FCR_CODIGO;
    }

    public int getFCA_CODIGO() {
        return FCA_CODIGO;
    }

    public void setFCA_CODIGO(int FCA_CODIGO) {
        this.FCA_CODIGO = FCA_CODIGO;
    }

    public int getFCR_USUMANU() {
        return FCR_USUMANU;
    }

    public void setFCR_USUMANU(int FCR_USUMANU) {
        this.FCR_USUMANU = FCR_USUMANU;
    }

    public int getFCR_USUTERC() {
        return FCR_USUTERC;
    }

    public void setFCR_USUTERC(int FCR_USUTERC) {
        this.FCR_USUTERC = FCR_USUTERC;
    }

    public String getFCR_DTHRINI() {
        return FCR_DTHRINI;
    }

    public void setFCR_DTHRINI(String FCR_DTHRINI) {
        this.FCR_DTHRINI = FCR_DTHRINI;
    }

    public String getFCR_DTHRTER() {
        return FCR_DTHRTER;
    }

    public void setFCR_DTHRTER(String FCR_DTHRTER) {
        this.FCR_DTHRTER = FCR_DTHRTER;
    }
}
