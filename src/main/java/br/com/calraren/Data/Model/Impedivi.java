/*
 * Plain mutable holder of three fields with a getter and setter each, used as the element type of
 * Impedime's array.
 */
package br.com.calraren.Data.Model;

public class Impedivi {

    private int IMP_CODIGO;
    /**
     * DIV_CODIGO is a String here, while Contacon, Deposito and other classes here hold a field of
     * that name as an int. Matching across them needs an explicit conversion.
     */
    private String DIV_CODIGO;
    private String IMD_DESATI;

    public int getIMP_CODIGO() {
        return IMP_CODIGO;
    }

    public void setIMP_CODIGO(int IMP_CODIGO) {
        this.IMP_CODIGO = IMP_CODIGO;
    }

    public String getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(String DIV_CODIGO) {
        this.DIV_CODIGO = DIV_CODIGO;
    }

    public String getIMD_DESATI() {
        return IMD_DESATI;
    }

    public void setIMD_DESATI(String IMD_DESATI) {
        this.IMD_DESATI = IMD_DESATI;
    }
}
