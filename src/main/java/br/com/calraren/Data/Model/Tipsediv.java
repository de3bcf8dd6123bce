/*
 * Mutable holder for three int values with plain getters and setters; each reads as zero until set
 * and no value is checked.
 */
package br.com.calraren.Data.Model;

public class Tipsediv {

    private int DIV_CODIGO;
    private int TSD_STATUS;
    private int TIS_CODIGO;

    public int getTIS_CODIGO() {
        return TIS_CODIGO;
    }
    public void setTIS_CODIGO(int TIS_CODIGOa) {
        this.TIS_CODIGO = TIS_CODIGOa;
    }

    public int getDIV_CODIGO() {
        return DIV_CODIGO;
    }
    public void setDIV_CODIGO(int DIV_CODIGOa) {
        this.DIV_CODIGO = DIV_CODIGOa;
    }

    public int getTSD_STATUS() {
        return TSD_STATUS;
    }
    public void setTSD_STATUS(int TSD_STATUSa) {
        this.TSD_STATUS = TSD_STATUSa;
    }
}
