/*
 * Holds one JsonImpedivis entry as three strings: IMP_CODIGO, DIV_CODIGO and IMD_DESATI.
 */
package br.com.calraren.Data.Model;

public class JsonImpedivis {

    /**
     * DIV_CODIGO is a String here although other classes keep it as an int, so comparing them
     * needs a conversion.
     */
    private String IMP_CODIGO, DIV_CODIGO, IMD_DESATI;

    public String getIMP_CODIGO() { return IMP_CODIGO; }
    public void setIMP_CODIGO(String value) {
        this.IMP_CODIGO = value;
    }

    public String getDIV_CODIGO() { return DIV_CODIGO; }
    public void setDIV_CODIGO(String value) {
        this.DIV_CODIGO = value;
    }

    public String getIMD_DESATI() { return IMD_DESATI; }
    public void setIMD_DESATI(String value) {this.IMD_DESATI = value;}
}
